/*
 * Recolors pixels from the first source color to the first target color. For each pixel, it
 * reproduces the pixel's saturation and brightness relative to the source on the target, so
 * shading survives the swap. createParameters caches the source as AHSB and the target as ARGB and
 * picks one of two per-pixel paths. filterHsbPixel handles a colored source; it only touches
 * pixels within 1/6 of the source hue and blends a near-hue layer back in to keep hue gradients.
 * filterArgbPixel handles a gray source; it splits each pixel into a colored layer and a gray
 * remainder and maps only the remainder. Both paths reuse the same instance scratch arrays, so
 * each call must finish with them before the next one starts.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * Replaces a source color with a target color. Each pixel's saturation and brightness relative to
 * the source color are carried over to the target color. For a (nearly) gray source color the
 * replacement works on ARGB values, otherwise on the AHSB values of pixels whose hue is close to
 * the source hue.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFColorReplacement29 extends CIFColorPairFilter<CIFColorPairFilter.ColorPairRunParameters> {

	// reusable per-pixel buffers
	protected float[] whiteBuffer = CezanneColorUtil.set(1, 1, 1, 1, null);
	/**
	 * The scratch arrays are handed to whichever conversion needs them, whatever their names say.
	 * For example, scratchHsbB later holds ARGB values. Index 0 is always alpha; the other indices
	 * are R, G, B or H, S, B.
	 */
	protected float[] blackBuffer = CezanneColorUtil.set(1, 0, 0, 0, null);
	protected float[] scratchHsbA = CezanneColorUtil.intToARGB(0, null);
	protected float[] scratchArgbA = CezanneColorUtil.intToARGB(0, null);
	protected float[] scratchHsbB = CezanneColorUtil.intToARGB(0, null);
	protected float[] scratchArgbB = CezanneColorUtil.intToARGB(0, null);

	/**
	 * Source color as alpha, hue, saturation, brightness, and target color as ARGB, refreshed by
	 * each createParameters call that gets non-null run parameters.
	 */
	protected float[] sourceHsb;
	protected float[] targetArgb;

	// set when the source color is (nearly) unsaturated
	protected boolean useLowSaturationPath;

	@Override
	public void declareParameters() {
		// Debug slots 0 to 4 receive the decoded labels in the order 3, 1, 4, 2, 0. The
		// setDebugImagePixel calls below write by slot number.
		debugImage.createDebugImage(0, debugLabels[3]);
		debugImage.createDebugImage(1, debugLabels[1]);
		debugImage.createDebugImage(2, debugLabels[4]);
		debugImage.createDebugImage(3, debugLabels[2]);
		debugImage.createDebugImage(4, debugLabels[0]);
	}

	@Override
	protected ColorPairRunParameters createParameters(Color[] sourceColors, Color[] targetColors) {
		final ColorPairRunParameters params = super.createParameters(sourceColors, targetColors);
		if (params != null) {
			// Only the first source and the first target color are used.
			sourceHsb = CezanneColorUtil.colorToAHSB(sourceColors[0], sourceHsb);
			targetArgb = CezanneColorUtil.colorToARGB(targetColors[0], targetArgb);
			// A source saturation below 1/256 picks the gray path, because its hue carries no
			// usable information.
			useLowSaturationPath = sourceHsb[2] < (0.5f / 128);
		}
		return params;
	}

	@Override
	protected int filter(int argb, ColorPairRunParameters paramsDummy, int i) {
		if (useLowSaturationPath) {
			// the source is (nearly) gray, so its hue gives no usable HSB results
			return filterArgbPixel(argb, i);
		} else {
			return filterHsbPixel(argb, i);
		}
	}

	// transfers the pixel's saturation and brightness relative to the source color onto the
	// target color; pixels too far from the source hue are left unchanged
	protected int filterHsbPixel(int argb, int i) {
		// Pixels with saturation or brightness under 1/128 are returned unchanged.
		final float[] originalHsb = CezanneColorUtil.intToAHSB(argb, scratchHsbA);

		// nearly unsaturated or nearly black pixels are left unchanged
		if (originalHsb[2] < 0.5f / 64) {
			return argb;
		}
		if (originalHsb[3] < 0.5f / 64) {
			return argb;
		}

		float shadeOpacityFactor = 1;
		float shadeBrightnessFactor = 1;

		final float[] nearHueColorArgb = scratchHsbB;
		final float[] nearHueColorHsb = scratchArgbA;
		// nearHueColorArgb receives the border-hue layer and nearHueColorHsb the same layer as
		// AHSB. Pixels outside the hue window are returned as is.
		if (!computeHueMatch(originalHsb, nearHueColorArgb, nearHueColorHsb)) {
			return argb;
		}

		// A pixel exactly at the source hue gives the layer opacity 0, so it skips every near-hue
		// step.
		final boolean includeNearHueColor = nearHueColorArgb[0] > 0.5f / 128;
		if (includeNearHueColor && debugImage != null) {
			debugImage.setDebugImagePixel(0, i, CezanneColorUtil.argbToInt(nearHueColorArgb));
		}

		if (includeNearHueColor) {
			final float nearHueShadeOpacity = nearHueColorHsb[2];
			final float nearHueShadeBrightness = nearHueColorHsb[3];

			// Builds a shade with the source hue and the layer's saturation and brightness. It
			// then blends the layer over it and measures how far the blend moved saturation and
			// brightness. The ratios are used at the end to undo that drift, and values within
			// 1/256 of 1 are treated as 1.
			final float[] shadeHsb = CezanneColorUtil.set(1, sourceHsb[1], nearHueShadeOpacity,
					nearHueShadeBrightness, scratchArgbB);
			final float[] shade = CezanneColorUtil.ahsbToARGB(shadeHsb, shadeHsb);
			CezanneColorUtil.blendSourceOver(shade, nearHueColorArgb);
			final float[] processedShadeHsb = CezanneColorUtil.argbToAHSB(shade, shade);

			shadeOpacityFactor = nearHueShadeOpacity / processedShadeHsb[2];
			shadeBrightnessFactor = nearHueShadeBrightness / processedShadeHsb[3];
			if (Math.abs(shadeOpacityFactor - 1) < (0.5f / 128)) {
				shadeOpacityFactor = 1;
			}
			if (Math.abs(shadeBrightnessFactor - 1) < (0.5f / 128)) {
				shadeBrightnessFactor = 1;
			}
		}

		final float[] processedTargetArgb = CezanneColorUtil.copy(targetArgb, scratchArgbB);

		// These are the pixel's saturation and brightness as fractions of the source's. The
		// divisor is at least 1/256 here, because smaller values took the gray path.
		final float saturationFactor = originalHsb[2] / sourceHsb[2];
		float brightnessFactor = originalHsb[3] / sourceHsb[3];

		if (saturationFactor < 1) {
			final float sourceSaturation = sourceHsb[2];
			final float sourceBrightness = sourceHsb[3];
			// The white opacity is chosen so that a white layer over the target lowers its
			// saturation by saturationFactor. Example: source saturation 0.8 and brightness 1,
			// pixel saturation 0.4. That gives t = 0.4 and opacity 0.4 / (0.4 − 0.4 + 0.8) = 0.5.
			// Min 0.2 becomes 0.6 with max 1, so saturation is 0.4.
			final float targetRenewedSat = saturationFactor * sourceSaturation;
			// solve an equation to get the add-saturation
			final float addingSaturation = (sourceSaturation - targetRenewedSat)
					/ ((targetRenewedSat / sourceBrightness) - targetRenewedSat + sourceSaturation);
			// White also raises the maximum channel by (1 − brightness) × opacity. Dividing
			// brightnessFactor by the gained ratio keeps the next darkening step from counting
			// that gain twice.
			final float addingBrightness = (1 - sourceBrightness) * addingSaturation;

			// compensate for the brightness added by the gray overlay
			brightnessFactor /= (sourceBrightness + addingBrightness) / sourceBrightness;

			final float[] fullWhiteBuffer = whiteBuffer;
			fullWhiteBuffer[0] = addingSaturation;
			CezanneColorUtil.blendSourceOver(processedTargetArgb, fullWhiteBuffer);

			if (debugImage != null) {
				debugImage.setDebugImagePixel(1, i, CezanneColorUtil.argbToInt(fullWhiteBuffer));
			}
		}
		// A black layer with opacity 1 − factor scales brightness by the factor; a factor of 0.7
		// gives a 0.3 black overlay.
		if (brightnessFactor < 1) {
			final float[] fullBlackBuffer = blackBuffer;
			fullBlackBuffer[0] = CezanneColorUtil.clip(1 - brightnessFactor);

			CezanneColorUtil.blendSourceOver(processedTargetArgb, fullBlackBuffer);

			if (debugImage != null) {
				debugImage.setDebugImagePixel(2, i, CezanneColorUtil.argbToInt(fullBlackBuffer));
			}
		}
		// saturation and brightness can only be raised up to the limits of the color space
		if (saturationFactor > 1) {
			// Spreads the channels away from the maximum: min′ = max − f × (max − min). The cap
			// max / (max − min) is the largest factor that keeps min′ ≥ 0. Example: max 1, min 0.5
			// gives cap 2, so a factor of 3 is cut to 2 and min′ becomes 0.
			final float minimum = CezanneColorUtil.min(processedTargetArgb, false);
			final float maximum = CezanneColorUtil.max(processedTargetArgb, false);
			final float maximumCapSaturationFactor = 1 / ((maximum - minimum) / maximum);
			final float proximalSaturationFactor = Math.min(maximumCapSaturationFactor,
					saturationFactor);
			CezanneColorUtil.multiply(processedTargetArgb, proximalSaturationFactor, false);
			CezanneColorUtil.add(processedTargetArgb, maximum * (1 - proximalSaturationFactor),
					false);
		}
		if (brightnessFactor > 1) {
			// Brightening is capped at 1 / maximum so that the top channel ends at no more than 1.
			final float maximum = CezanneColorUtil.max(processedTargetArgb, false);
			final float minimumCapBrightnessFactor = 1 / maximum;
			final float proximalBrightnessFactor = Math.min(minimumCapBrightnessFactor,
					brightnessFactor);
			CezanneColorUtil.multiply(processedTargetArgb, proximalBrightnessFactor, false);
		}

		float[] finalArgb = processedTargetArgb;

		// compute the resulting opacity, keeping the original pixel's alpha
		if (includeNearHueColor) {
			// The layer's own opacity acts as a gray share. The result alpha is (targetAlpha × (1
			// − g) + g) × pixelAlpha, so the layer keeps showing even where the target is
			// transparent.
			final float targetGrayRatio = nearHueColorHsb[0];
			final float targetBaselineOpacity = originalHsb[0];

			final float targetShadeOpacity = finalArgb[0];
			final float targetShadeBlur = targetShadeOpacity * (1 - targetGrayRatio);
			final float targetProgressedOpacity = targetShadeBlur + targetGrayRatio;
			final float finalOpacity = (targetProgressedOpacity * targetBaselineOpacity);

			// The target is made opaque so the layer blends only over color, and then the computed
			// opacity replaces the alpha.
			finalArgb[0] = 1;
			CezanneColorUtil.blendSourceOver(finalArgb, nearHueColorArgb);
			finalArgb[0] = finalOpacity;

		} else {
			finalArgb[0] *= originalHsb[0];
		}

		// Multiplies saturation and brightness by the shade ratios measured earlier, clipped to
		// 0..1, to undo what blending the near-hue layer changed.
		if (includeNearHueColor && (shadeOpacityFactor != 1 || shadeBrightnessFactor != 1)) {
			// restore the saturation and brightness changed by blending in the near-hue color
			final float[] nowUnmixedHsb = CezanneColorUtil.argbToAHSB(finalArgb, finalArgb);
			nowUnmixedHsb[2] = CezanneColorUtil.clip(nowUnmixedHsb[2] * shadeOpacityFactor);
			nowUnmixedHsb[3] = CezanneColorUtil.clip(nowUnmixedHsb[3] * shadeBrightnessFactor);

			finalArgb = CezanneColorUtil.ahsbToARGB(nowUnmixedHsb, nowUnmixedHsb);
		}

		return CezanneColorUtil.argbToInt(finalArgb);
	}

	protected boolean computeHueMatch(float[] originalHsb, float[] resultArgb, float[] pixelShade) {
		final float sourceHue = sourceHsb[1];
		final float colorHue = originalHsb[1];
		// hue distance wrapped into [-0.5, 0.5]
		float distance = colorHue - sourceHue;
		if (distance < -0.5f) {
			distance += 1;
		} else if (distance > 0.5f) {
			distance -= 1;
		}

		final float adjustedHue = sourceHue + distance;
		// only hues within 1/6 of the source hue are matched
		if (Math.abs(distance) > (1f / 6)) {
			return false;
		}
		// The layer takes the hue at the window edge on the pixel's side. Its opacity grows
		// linearly with distance and reaches 0.96 at the edge. Example: source 0.5 and pixel 0.55
		// give coverage 0.3, opacity 0.288 and border hue 2/3.
		final float borderHue = sourceHue + Math.signum(distance) * (1f / 6);
		final float adjustedCoverage = Math.abs(sourceHue - adjustedHue) / (1f / 6);
		final float hueMatchOpacity = 0.96f * adjustedCoverage;
		float hueMatchSaturation = originalHsb[2];
		float hueMatchBrightness = originalHsb[3];
		// The layer keeps the pixel's own saturation and brightness. pixelShade receives it as
		// AHSB and resultArgb as ARGB.
		final float[] nearHueColorHsb = CezanneColorUtil.set(hueMatchOpacity, borderHue,
				hueMatchSaturation, hueMatchBrightness, pixelShade);
		CezanneColorUtil.ahsbToARGB(nearHueColorHsb, resultArgb);
		return true;
	}

	// separates the pixel's colored part from its gray part, maps the gray part onto the target
	// color and blends the colored part back over it
	protected int filterArgbPixel(int argb, int pixelIndex) {
		final float[] originalArgb = CezanneColorUtil.intToARGB(argb, scratchHsbA);
		final float[] normalizedOriginalArgb = CezanneColorUtil.copy(originalArgb,
				scratchArgbA);
		float[] alphaAdaption = null;
		float brightnessFactor = 1;
		final float[] expandHsb = CezanneColorUtil.intToAHSB(argb, scratchHsbB);

		// Only pixels with saturation above 1/256 have a colored layer; a gray pixel is mapped
		// whole.
		if (expandHsb[2] > 0.5f / 128) {
			final float brightest = expandHsb[3];
			// The colored layer is the pixel hue at full saturation and brightness, with opacity
			// equal to saturation × brightness.
			final float[] primaryExpandHsb = CezanneColorUtil.set(expandHsb[2] * brightest,
					expandHsb[1], 1, 1, scratchHsbB);
			alphaAdaption = CezanneColorUtil.ahsbToARGB(primaryExpandHsb, primaryExpandHsb);
			if (debugImage != null) {
				debugImage.setDebugImagePixel(1, pixelIndex, CezanneColorUtil.argbToInt(alphaAdaption));
			}

			// remove the colored part from the pixel; an opaque colored part leaves white, the limit of the removal
			for (int channel = 1; channel < 4; channel++) {
				// Solves source-over backwards: base = (pixel − a × layer) / (1 − a). Example:
				// pixel (1, 0.5, 0.5) has a 0.5 red layer, and removing it gives (1, 1, 1). A pure
				// red pixel has a = 1 and is set to white directly.
				normalizedOriginalArgb[channel] = alphaAdaption[0] < 1 ? (originalArgb[channel] - alphaAdaption[0]
						* alphaAdaption[channel]) / (1 - alphaAdaption[0]) : 1;
			}

			// Recomposes the target at the gray part's level (taken from channel 3) under the
			// colored layer. brightnessFactor then restores the pixel's original brightness after
			// the final blend, and ratios within 1/256 of 1 are treated as 1.
			final float[] alphaBuffer = targetArgb;
			final float[] alphaBufferHsb = CezanneColorUtil.argbToAHSB(alphaBuffer, scratchArgbB);
			alphaBufferHsb[3] = normalizedOriginalArgb[3];
			final float[] alphaBufferArgb = CezanneColorUtil
					.ahsbToARGB(alphaBufferHsb, alphaBufferHsb);

			CezanneColorUtil.blendSourceOver(alphaBufferArgb, alphaAdaption);
			final float[] alphaBufferComputedHsb = CezanneColorUtil.argbToAHSB(alphaBufferArgb,
					alphaBufferArgb);
			brightnessFactor = brightest / alphaBufferComputedHsb[3];
			if (Math.abs(brightnessFactor - 1) < (0.5f / 128)) {
				brightnessFactor = 1;
			}

			if (debugImage != null) {
				final float[] debugProcessed = CezanneColorUtil
						.copy(normalizedOriginalArgb, scratchArgbB);
				CezanneColorUtil.blendSourceOver(debugProcessed, alphaAdaption);
				debugProcessed[0] = originalArgb[0];
				debugImage.setDebugImagePixel(2, pixelIndex, CezanneColorUtil.argbToInt(debugProcessed));
			}

		} else {
			if (debugImage != null) {
				debugImage.setDebugImagePixel(2, pixelIndex, CezanneColorUtil
						.argbToInt(normalizedOriginalArgb));
			}
		}

		if (debugImage != null) {
			debugImage.setDebugImagePixel(0, pixelIndex, CezanneColorUtil.argbToInt(normalizedOriginalArgb));
		}

		float[] finalArgb = CezanneColorUtil.copy(targetArgb, scratchArgbB);
		final float maximum = CezanneColorUtil.max(normalizedOriginalArgb, false);

		// darken the target by the gray part's brightness relative to the source
		final float remainingBrightnessRatio = maximum / sourceHsb[3];
		final float remainingOpacity = 1 - CezanneColorUtil.clip(remainingBrightnessRatio);

		if (remainingOpacity > 0.5f / 128) {
			final float[] fullBlackBuffer = blackBuffer;
			fullBlackBuffer[0] = remainingOpacity;
			CezanneColorUtil.blendSourceOver(finalArgb, fullBlackBuffer);
			// Sets alpha to the source-over sum of the black overlay and the target's own alpha.
			finalArgb[0] = remainingOpacity + (1 - remainingOpacity) * targetArgb[0];

			if (debugImage != null) {
				debugImage.setDebugImagePixel(3, pixelIndex, CezanneColorUtil.argbToInt(fullBlackBuffer));
				CezanneColorUtil.ahsbToARGB(sourceHsb, null);
				final float[] debugProcessed = targetArgb.clone();
				CezanneColorUtil.blendSourceOver(debugProcessed, fullBlackBuffer);
				debugProcessed[0] = originalArgb[0];
				debugImage.setDebugImagePixel(4, pixelIndex, CezanneColorUtil.argbToInt(debugProcessed));
			}

		} else {
			if (debugImage != null) {
				debugImage.setDebugImagePixel(4, pixelIndex, CezanneColorUtil.argbToInt(finalArgb));
			}
		}

		// Puts the colored layer back over the recolored gray part, so the pixel's own tint
		// survives.
		if (alphaAdaption != null) {
			CezanneColorUtil.blendSourceOver(finalArgb, alphaAdaption);
		}

		// The pixel's alpha scales the result last, after all blends.
		finalArgb[0] *= originalArgb[0];
		if (brightnessFactor != 1) {
			final float[] hsb = CezanneColorUtil.argbToAHSB(finalArgb, finalArgb);
			hsb[3] = CezanneColorUtil.clip(hsb[3] * brightnessFactor);
			finalArgb = CezanneColorUtil.ahsbToARGB(hsb, hsb);
		}

		return CezanneColorUtil.argbToInt(finalArgb);
	}

	static {
		// the debug labels are stored XOR-encoded
		String[] labels = { "", "", "", "", "" };
		// Each label is XOR-decoded in place with a key that cycles over five values by character
		// position, then interned.
		for (int index = 0; index < labels.length; index++) {
			char[] chars = labels[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 16;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 56;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			labels[index] = new String(chars).intern();
		}
		debugLabels = labels;
	}

	/**
	 * Decoded debug labels, indexed by declareParameters when it creates the debug images.
	 */
	private static final String[] debugLabels;

}
