/*
 * Recolors pixels by mapping them from source colors onto paired target colors, one pixel per
 * filter call, in one of two modes fixed when the parameters are initialized. In hue mode the
 * pixel's nearest source hue is found, and possibly a second one on the other side. The source and
 * target colors are interpolated, and the pixel's saturation and brightness relative to the
 * matched source are transferred onto the replacement. Masked mode applies when the first source
 * is nearly unsaturated; it splits the pixel into a gray base and a colored overlay and rebuilds
 * it from the first target. ColorReplacementParams precomputes the color tables and holds scratch
 * buffers, which replicateForThread clones so threads don't share them.
 */
package de.torrito.cezanne.image.filter;

import static de.torrito.cezanne.color.CezanneColorUtil.*;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFColorReplacement34 extends CIFColorPairFilter<CIFColorReplacement34.ColorReplacementParams>
{
	/**
	 * Seven labels built once in the static initializer; declareParameters uses them to name debug
	 * image slots 0 to 6.
	 */
	private static final String[] parameterNames;

	static {
		String[] arr = new String[6+1];
		String s = "";
		int i = -1;
		// Each pass fills one slot chosen by i: -1 fills slot 0, then cases 0 to 5 fill slots 1 to
		// 6, and case 5 leaves the loop after the seventh entry.
		for ( ; ; ) {
			char[] cs = s.toCharArray();
			for (int j = 0, n = cs.length; n > j; ++j) {
				char c = cs[j];
				int key;
				switch (j % 5) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 45;
						break;
					case 2:
						key = 109;
						break;
					case 3:
						key = 48;
						break;
					default:
						key = 55;
						break;
				}
				// Each char is XORed with a key selected by its position modulo 5.
				cs[j] = (char)(c ^ key);
			}
			String result = (new String(cs)).intern();
			switch (i) {
				case 0:
					arr[1] = result;
					s = "";
					i = 1;
					continue;
				case 1:
					arr[2] = result;
					s = "";
					i = 2;
					continue;
				case 2:
					arr[3] = result;
					s = "";
					i = 3;
					continue;
				case 3:
					arr[4] = result;
					s = "";
					i = 4;
					continue;
				case 4:
					arr[5] = result;
					s = "";
					i = 5;
					continue;
				case 5:
					arr[6] = result;
					break;
				default:
					arr[0] = result;
					s = "";
					i = 0;
					continue;
			}
			break;
		}
		parameterNames = arr;
	}

	@Override
	protected boolean isValid(ColorReplacementParams parameters)
	{
		// All parameter sets pass here; constraint violations are instead thrown from
		// ColorReplacementParams.initialize.
		return true;
	}

	@Override
	public void declareParameters()
	{
		// Slot numbers must match those passed to setDebugImagePixel in the filter methods; the
		// names are taken out of array order, so changing either side relabels the debug images.
		debugImage.createDebugImage(0, parameterNames[4]);
		debugImage.createDebugImage(1, parameterNames[1]);
		debugImage.createDebugImage(2, parameterNames[0]);
		debugImage.createDebugImage(3, parameterNames[2]);
		debugImage.createDebugImage(4, parameterNames[3]);
		debugImage.createDebugImage(5, parameterNames[6]);
		debugImage.createDebugImage(6, parameterNames[5]);
	}

	@Override
	protected ColorReplacementParams createParameters(Color[] sources, Color[] targets)
	{
		return new ColorReplacementParams(sources,targets);
	}

	@Override
	protected int filter(int argb32, ColorReplacementParams p, int offset)
	{
		// an unsaturated first source color selects the masked mode
		if (p.maskedMode)
			return filterMasked(argb32,p,offset);
		return filterNormal(argb32,p,offset);
	}

	/**
	 * Maps the pixel onto the replacement of its nearest source hue and
	 * transfers the pixel's saturation and brightness relative to the source.
	 */
	protected int filterNormal(int argb32, ColorReplacementParams p, int offset)
	{
		float[] argb = intToARGB(argb32,p.srcBuffer);
		float[] ahsb = argbToAHSB(argb,p.srcHsbBuffer);
		float S = ahsb[2], B = ahsb[3];
		// Near-gray or near-black pixels have no usable hue to match, so they are returned
		// unchanged.
		if (S < 1/256f || B < 1/256f) {
			return argb32;
		}
		float[] matched, replacement;
		// With matchAllHues the matched color is the pixel's own hue at full saturation and
		// brightness, so only S and B drive the transfer below.
		if (p.matchAllHues) {
			//every hue is replaced by targets[0]
			float[] hueAHSB = set(1,ahsb[1], 1,1, p.dstBuffer1);
			matched = ahsbToARGB(hueAHSB,hueAHSB);
			replacement = copy(p.targetsArgb[0],p.dstBuffer2);
		} else {
			matched = p.dstBuffer1;
			replacement = p.dstBuffer2;
			if (!computeReplacement(argb,ahsb,p,offset,matched,replacement))
				return argb32;
		}
		if (debugImage != null) {
			debugImage.setDebugImagePixel(3,offset,argbToInt(matched));
			debugImage.setDebugImagePixel(4,offset,argbToInt(replacement));
		}
		float[] map = replacement;
		float matchedSat = saturation(matched), matchedBright = brightness(matched);
		// Ratios of the pixel to the matched source: a pixel with S 0.4 matched to a source with
		// saturation 0.8 gives dS 0.5, so the replacement gets desaturated.
		float dS = S / matchedSat, dB = B / matchedBright;
		if (dS < 1) {
			//desaturate by blending white over the replacement
			float factor = (matchedSat - S) / (S / matchedBright - S + matchedSat);
			dB /= (matchedBright + (1 - matchedBright) * factor) / matchedBright;
			blendSourceOver(map,factor,1,1,1);
			if (debugImage != null) debugImage.setDebugImagePixel(5,offset,argbToInt(factor,1,1,1));
		}
		if (dB < 1) {
			//darken by blending black over the replacement
			float factor = clip(1 - dB);
			blendSourceOver(map,factor,0,0,0);
			if (debugImage != null) debugImage.setDebugImagePixel(6,offset,argbToInt(factor,0,0,0));
		}
		if (dS > 1) {
			//saturate pixel
			float s = saturation(map);
			float b = brightness(map);
			// Each channel becomes c·factor + (1−factor)·b, which keeps the maximum channel at b
			// while spreading the others; capping at 1/s keeps saturation at most 1.
			float factor = Math.min(1/s, dS);
			multiplyAndAdd(map,factor, (1-factor)*b,false);
		}
		if (dB > 1) {
			//brighten pixel
			multiply(map,Math.min(1/brightness(map), dB),false);
		}
		// The result's alpha is the replacement's alpha scaled by the pixel's alpha.
		map[0] *= ahsb[0];
		return argbToInt(map);
	}

	/**
	 * @param argb original color
	 * @param ahsb original color (AHSB)
	 * @param p prepared parameters
	 * @param debugoffset pixel offset for debug images
	 * @param dst output buffer for the matched source color
	 * @param dstB output buffer for the replacement color
	 * @return false if no source color is close enough in hue
	 */
	protected boolean computeReplacement(float[] argb,
		float[] ahsb,
		ColorReplacementParams p, 
		int debugoffset,
		float[] dst,float[] dstB)
	{
		float[][] sourcesAhsb = p.colorsAhsb;
		float[] hueDiffs = p.hueDiffs;
		float hue = ahsb[1];
		//find closest source hue
		int nearestIndex = -1;
		// Only sources within a third of the hue circle qualify; null sources get difference 1 and
		// can never win.
		float e = 1f/3;
		for (int i = 0, l2 = sourcesAhsb.length; l2 > i; ++i) {
			float[] h = sourcesAhsb[i];
			float d = h == null ? 1 : hueDifference(h[1],hue);
			// The signed difference is kept for the second pass, which needs to know on which side
			// of the pixel each source lies.
			hueDiffs[i] = d;
			if (d < 0) d = -d;
			if (d < e) {
				nearestIndex = i;
				e = d;
			}
		}
		if (nearestIndex == -1) {
			return false;
		}
		float[] nearestSource = p.colorsArgb[nearestIndex];
		float[] nearestTarget = p.targetsArgb[nearestIndex];
		float[] otherSource, otherTarget;
		float weight;
		if (e == 0) {
			//exact hue match
			otherSource=otherTarget=null;
			weight = 1;
		} else {
			//find the closest source hue on the other side
			float a = hueDiffs[nearestIndex];
			int l2 = sourcesAhsb.length;
			int otherIndex = -1;
			// The partner must lie on the opposite side (a·b < 0) and be closest by total spread
			// a−b; a null source has b = 1, so its spread exceeds 1 and it is never chosen.
			e = 0.3472222f;
			for (int i = 0; l2 > i; ++i) {
				if (i == nearestIndex) continue;
				float b = hueDiffs[i];
				if (a * b < 0) {
					float d = a-b;
					if (d < 0) d = -d;
					if (d < e) {
						e = d;
						otherIndex = i;
					}
				}
			}
			if (otherIndex == -1) {
				//no such color: use one shifted by a third of the hue circle
				otherSource = copy(sourcesAhsb[nearestIndex],p.hsbBuffer);
				e = otherSource[0 + 1];
				e += 1f/3 * Math.signum(a);
				if (e >= 1) e--; else if (e < 0) e++;
				otherSource[0+1] = e;
				otherSource = ahsbToARGB(otherSource,otherSource);
				otherTarget = otherSource;
			} else {
				otherSource = p.colorsArgb[otherIndex];
				otherTarget = p.targetsArgb[otherIndex];
			}
			//weight of nearestSource in a mix of nearestSource and otherSource matching the pixel
			weight = solveMixFactor(nearestSource,otherSource,argb);
		}
		if (debugImage != null) {
			debugImage.setDebugImagePixel(0,debugoffset,argbToInt(nearestSource));
			if (otherSource!=null) debugImage.setDebugImagePixel(1,debugoffset,argbToInt(otherSource));
			debugImage.setDebugImagePixel(2,debugoffset,ahsbToInt(1,0,0,weight));
		}
		// Weight 1 comes from an exact hue match or from solveMixFactor finding the pixel exactly
		// on nearestSource.
		if (weight == 1) {
			//use nearestSource and nearestTarget unchanged
			copy(nearestSource,dst);
			copy(nearestTarget,dstB);
		} else {
			//interpolate otherSource-nearestSource with weight
			copy(otherSource,dst);
			blendSourceOver(dst,weight,nearestSource[1],nearestSource[2],nearestSource[3]);
			copy(otherTarget,dstB);
			// The channel blend runs on an opaque copy; alpha is set afterwards as the weighted
			// mix of both target alphas.
			dstB[0] = 1;
			blendSourceOver(dstB,weight,nearestTarget[1],nearestTarget[2],nearestTarget[3]);
			//interpolate alpha
			if (otherTarget == null)
				throw new java.lang.InternalError();
			dstB[0] = weight*nearestTarget[0] + (1-weight)*otherTarget[0];
		}
		return true;
	}
	
	/**
	 * Solves for the weight of <code>c</code> in a mix of <code>c</code> and
	 * <code>d</code> that reproduces the channel ratio of <code>e</code>.
	 */
	protected float solveMixFactor(float[] c, float[] d, float[] e)
	{
		// A, B, C are rearranged so that C indexes e's smallest channel, e.g. red becomes C when
		// it is below both others.
		int A=1,B=2,C=3;
		if (e[1] < e[2]) {
			if (e[1] < e[3]) {
				A = 2;
				B = 3;
				C = 1;
			}
		} else if (e[2] < e[3]) {
			A = 3;
			B = 1;
			C = 2;
		}
		// mixPos is the hue-like position (eA−eC)/((eA−eC)+(eB−eC)); for e = (0.8, 0.4, 0.2) it is
		// 0.6/0.8 = 0.75. Gray pixels would give 0/0 but filterNormal drops them earlier.
		float mixPos = e[A] - e[C];
		e: {
			float mixRange = mixPos + (e[B] - e[C]);
			mixPos = mixPos / mixRange;
		}
		float f = c[A] - c[C];
		float g = c[B] - c[C];
		float h = d[A] - d[C];
		float i = d[B] - d[C];
		// Solving (w·f+(1−w)·h) / (w·(f+g)+(1−w)·(h+i)) = mixPos for w gives this expression.
		return (mixPos*(h+i)-h)/(mixPos*(-f+h-g+i)+f-h);
	}

	/**
	 * signed hue difference, wrapped around the hue circle
	 * @param h1 first hue
	 * @param h2 second hue
	 * @return <code>h2 - h1, coerced to [-0.5..0.5]</code>
	 */
	protected float hueDifference(float h1, float h2)
	{
		// Example: h1 0.9 and h2 0.1 give −0.8, which the loops turn into 0.2.
		float dist = h2 - h1;
		for (;dist>.5f;dist--);
		for (;dist<-.5f;dist++);
		return dist;
	}

	/**
	 * Treats the pixel as a gray base, read against the first source, possibly covered by a
	 * colored layer, and rebuilds it from the first target.
	 */
	protected int filterMasked(int argb32, ColorReplacementParams p, int offset)
	{
		float[] argb = intToARGB(argb32,p.srcBuffer);
		float bright;
		float[] pixel0 = copy(argb,p.srcHsbBuffer);
		float[] blend = null;
		float brightnessFactor = 1;
		float[] pixel = intToAHSB(argb32,p.dstBuffer1);
		//check uncovered-ness
		if (pixel[2] > 1/256f) {
			bright = pixel[3];
			//not fully uncovered, extract pure color
			blend = set(pixel[2]*bright,pixel[1],1,1, p.dstBuffer1);
			blend = ahsbToARGB(blend,blend);
			if (debugImage != null) debugImage.setDebugImagePixel(1,offset,argbToInt(blend));
			//reverse-alpha-mix pixel
			for (int i = 1; i < 4; ++i)
				pixel0[i] = (argb[i] - blend[0] * blend[i]) / (1 - blend[0]);
			//match palette brightness
			/*-change palette brightness-*/{
				pixel = copy(p.targetsAhsb[0],p.dstBuffer2);
				pixel[3] = pixel0[3];
				pixel = ahsbToARGB(pixel,pixel);
				blendSourceOver(pixel,blend);
				pixel = argbToAHSB(pixel,pixel);
				float replBright = pixel[3];
				// Ratio of the pixel's brightness to that of the recolored overlay result; values
				// within 1/256 of 1 are snapped to 1 to skip the HSB round trip later.
				brightnessFactor = bright/replBright;
				if (Math.abs(brightnessFactor-1) < 1/256f)
					brightnessFactor = 1;
			}
			if (debugImage != null)
			/*-debug: palbright/bright-*/{
				pixel = copy(pixel0,p.dstBuffer2);
				blendSourceOver(pixel,blend);
				pixel[0] = pixel0[0];
				debugImage.setDebugImagePixel(2,offset,argbToInt(pixel));
			}
		} else {
			if (debugImage != null) debugImage.setDebugImagePixel(2,offset,argbToInt(pixel0));
		}
		if (debugImage != null) debugImage.setDebugImagePixel(0,offset,argbToInt(pixel0));
		//start from the target color
		pixel = copy(p.targetsArgb[0],p.dstBuffer2);
		//darken by how far the pixel stays below the source brightness
		bright = 1-clip(max(pixel0,false)/p.colorsAhsb[0][3]);
		if (bright > 1/256f) {
			blendSourceOver(pixel, bright,0,0,0);
			// The black part counts as opaque, so alpha rises from the target's toward 1.
			pixel[0] = bright + (1-bright)*p.targetsArgb[0][0];
			if (debugImage != null) {
				debugImage.setDebugImagePixel(3,offset,argbToInt(bright,0,0,0));
				copy(p.colorsArgb[0],null);
				float[] pixel1 = p.targetsArgb[0].clone();
				blendSourceOver(pixel1, bright,0,0,0);
				pixel1[0] = argb[0];
				debugImage.setDebugImagePixel(4,offset,argbToInt(pixel1));
			}
		} else {
			if (debugImage != null) debugImage.setDebugImagePixel(4,offset,argbToInt(pixel));
		}
		//replace black with blend
		if (blend != null)
			blendSourceOver(pixel,blend);
		// The original pixel's alpha scales the result.
		pixel[0] *= argb[0];
		if (brightnessFactor != 1) {
			//rescale brightness
			pixel = argbToAHSB(pixel,pixel);
			pixel[3] = clip(pixel[3] * brightnessFactor);
			pixel = ahsbToARGB(pixel,pixel);
		}
		return argbToInt(pixel);
	}

	/**
	 * Per-run state: color tables in ARGB and AHSB form, with null entries where a color is null,
	 * plus scratch buffers that filter methods overwrite on every pixel.
	 */
	protected static class ColorReplacementParams 
		extends ColorPairRunParameters
	{
		public boolean maskedMode;
		public float[][] colorsAhsb;
		public float[][] colorsArgb;
		public float[][] targetsAhsb;
		public float[][] targetsArgb;
		public float[] srcBuffer, srcHsbBuffer, dstBuffer1, dstBuffer2,
				hsbBuffer, hueDiffs;

		public ColorReplacementParams(Color[] sources, Color[] targets)
		{
			super(sources,targets);
		}
		
		@Override
		protected void initialize()
		{
			super.initialize();
			if (! active )return;
			float[] tmp;
			{
				int l = sourceColors.length;
				colorsAhsb = new float[l][];
				colorsArgb = new float[l][];
				int i = 0;
				while (l > i) {
					Color c_ = sourceColors[i];
					if (c_!=null) {
						colorsArgb[i] = tmp = colorToARGB(c_,null);
						colorsAhsb[i] = argbToAHSB(tmp,null);
					}
					++i;
				}
				l = targetColors.length;
				targetsAhsb = new float[l][];
				targetsArgb = new float[l][];
				i = 0;
				while (l > i) {
					Color d_ = targetColors[i];
					if (d_ != null) {
						targetsArgb[i] = tmp = colorToARGB(d_,null);
						targetsAhsb[i] = argbToAHSB(tmp,null);
					}
					++i;
				}
			}
			// Masked mode is chosen when the first source's saturation is below 1/128.
			maskedMode = 
				colorsAhsb[0] != null
				&&
				colorsAhsb[0][2]< 1/128f;
			if (maskedMode) {
				// Masked mode needs a first target and forbids the second and third source and
				// target pairs.
				if (targetColors[0] == null) {
					throw new IllegalArgumentException(messages[0]);
				}
				if (
					sourceColors[1] != null || sourceColors[2] != null
					||
					targetColors[1] != null || targetColors[2] != null)
					throw new IllegalArgumentException(messages[1]);
			}
			//per-thread work buffers
			srcBuffer = intToARGB(0,null);
			srcHsbBuffer = intToARGB(0,null);
			dstBuffer1 = intToARGB(0,null);
			dstBuffer2 = intToARGB(0,null);
			hsbBuffer = intToARGB(0,null);
			hueDiffs = new float[3];
		}
		
		@Override
		public CIFAbstract.FilterRunParameters replicateForThread()
		{
			// Only the scratch buffers are cloned here; the filter methods only read the color
			// tables.
			ColorReplacementParams p 
				= (ColorReplacementParams)super.replicateForThread();
			p.srcBuffer = p.srcBuffer.clone();
			p.srcHsbBuffer = p.srcHsbBuffer.clone();
			p.dstBuffer1 = p.dstBuffer1.clone();
			p.dstBuffer2 = p.dstBuffer2.clone();
			p.hsbBuffer = p.hsbBuffer.clone();
			p.hueDiffs = p.hueDiffs.clone();
			return p;
		}
				
		/**
		 * Two error messages thrown from initialize, built the same way as parameterNames.
		 */
		private static final String[] messages;

		static {
			String[] arr = new String[0+2];
			String s = "";
			int i = -1;
			// The first pass fills slot 0 and sets i to 0; the second fills slot 1 and exits.
			for ( ; ; ) {
				char[] cs = s.toCharArray();
				for (int j = 0, n = cs.length; n > j; ++j) {
					char c = cs[j];
					int key;
					switch (j % 5) {
						case 0:
							key = 57;
							break;
						case 1:
							key = 4;
							break;
						case 2:
							key = 43;
							break;
						case 3:
							key = 26;
							break;
						default:
							key = 117;
							break;
					}
					cs[j] = (char)(c ^ key);
				}
				String result = (new String(cs)).intern();
				switch (i) {
					case 0:
						arr[1] = result;
						break;
					default:
						arr[0] = result;
						s = "";
						i = 0;
						continue;
				}
				break;
			}
			messages = arr;
		}

	} 
}
