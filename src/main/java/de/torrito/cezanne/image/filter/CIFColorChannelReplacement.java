/*
 * Applies a 3×3 channel matrix to every pixel, built from three optional colors. setParameters
 * stores the configured colors. createRunParameters resolves them against the context and packs
 * their RGB components into one ChannelRunParameters. filter reads those components for each
 * pixel: each source channel adds its own color's RGB, scaled by the channel's intensity, to the
 * output. populateCacheKey reads the same resolved colors back from the produced image, so the
 * cache key depends on the colors as resolved, not on the configured settings.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs an inter-channel conversion. Depending on the configuration, this may be a matrix
 * conversion, a rearrangement, or anything in between.
 * <p>
 * The R, G and B values of the three channel parameter colors are used for matrix multiplication
 * with the source's R, G and B values. Each target pixel's alpha value equals the source pixel's
 * alpha value.
 */

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFColorChannelReplacement extends CIFMultithreaded<CIFColorChannelReplacement.ChannelRunParameters> {

	/**
	 * Assigned in the static initializer from the decoded parameterNames array, which is why the
	 * field can be final without an initializer here.
	 */
	public static final Setting<CezanneColor> colorOneParam;
	public static final Setting<CezanneColor> colorTwoParam;
	public static final Setting<CezanneColor> colorThreeParam;

	/**
	 * Unresolved colors as configured; any of them may be null, and each run resolves them again
	 * against its own context.
	 */
	protected CezanneColor colorOne;
	protected CezanneColor colorTwo;
	protected CezanneColor colorThree;

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);
		colorOne = parameters.getTypedProperty(colorOneParam);
		colorTwo = parameters.getTypedProperty(colorTwoParam);
		colorThree = parameters.getTypedProperty(colorThreeParam);
	}

	@Override
	public List<Setting<?>> getParameterInfos() {
		List<Setting<?>> list = new ArrayList<Setting<?>>();
		list.add(colorOneParam);
		list.add(colorTwoParam);
		list.add(colorThreeParam);
		return list;
	}

	@Override
	protected ChannelRunParameters createRunParameters(CezanneContext<?> context) {
		// A null color stays null, so that source channel's weights in ChannelRunParameters stay 0
		// and filter skips it.
		Color colorOneResolved = colorOne == null ? null : colorOne.getColor(context);
		Color colorTwoResolved = colorTwo == null ? null : colorTwo.getColor(context);
		Color colorThreeResolved = colorThree == null ? null : colorThree.getColor(context);
		return new ChannelRunParameters(colorOneResolved, colorTwoResolved, colorThreeResolved);
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
		super.populateCacheKey(producedImage, cacheKey);
		// The cast only holds while the produced image's source is the ChannelRunParameters this
		// filter created; the key then carries the resolved colors, or nulls.
		ChannelRunParameters parameters = (ChannelRunParameters) producedImage.getSource();
		cacheKey.addColorParameter(parameters.firstColor);
		cacheKey.addColorParameter(parameters.secondColor);
		cacheKey.addColorParameter(parameters.thirdColor);
	}

	@Override
	protected int filter(int argb, ChannelRunParameters params, int pixelIndex) {
		// Source channels are scaled to 0..1 while the weights stay in 0..255, so each product is
		// already in output units. For example, red 0x80 gives 128/255 ≈ 0.502, and with
		// firstColor (255, 0, 0) that adds about 128 to resultRed.
		float red = ((argb & 0xFF0000) >> 16) / 255f;
		float green = ((argb & 0xFF00) >> 8) / 255f;
		float blue = (argb & 0xFF) / 255f;

		float resultRed = 0f;
		float resultGreen = 0f;
		float resultBlue = 0f;
		// Row one: the source red channel spreads onto all three outputs in the proportions of the
		// first color's RGB.
		if (params.firstColor != null) {
			resultRed += red * params.firstRed;
			resultGreen += red * params.firstGreen;
			resultBlue += red * params.firstBlue;
		}
		if (params.secondColor != null) {
			resultRed += green * params.secondRed;
			resultGreen += green * params.secondGreen;
			resultBlue += green * params.secondBlue;
		}
		if (params.thirdColor != null) {
			resultRed += blue * params.thirdRed;
			resultGreen += blue * params.thirdGreen;
			resultBlue += blue * params.thirdBlue;
		}

		int alpha = argb & 0xFF000000;
		// Three weighted terms can add up to 765, so each channel is clamped to 0xFF after
		// truncation. No term is negative, so no lower clamp is needed. Shifted values stay below
		// 2^24, so storing them back in the float variables keeps them exact.
		resultRed = Math.min(0xFF, (int) resultRed) << 16;
		resultGreen = Math.min(0xFF, (int) resultGreen) << 8;
		resultBlue = Math.min(0xFF, (int) resultBlue);
		return alpha | (int)resultRed | (int)resultGreen | (int)resultBlue;
	}

	static {
		// the parameter names are stored XOR-encoded
		String[] names = { "", "", "" };
		// Each name is XOR-decoded in place with a key that cycles over five values by character
		// position, then interned.
		for (int index = 0; index < names.length; index++) {
			char[] chars = names[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 49;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 79;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			names[index] = new String(chars).intern();
		}
		parameterNames = names;
		// The three settings take their names by index from the decoded array and have a null
		// default.
		colorOneParam = new Setting<>(CIFColorChannelReplacement.parameterNames[0], CezanneColor.class, (CezanneColor) null, false);
		colorTwoParam = new Setting<>(CIFColorChannelReplacement.parameterNames[2], CezanneColor.class, (CezanneColor) null, false);
		colorThreeParam = new Setting<>(CIFColorChannelReplacement.parameterNames[1], CezanneColor.class, (CezanneColor) null, false);
	}

	/**
	 * Resolved colors plus their RGB components. The components are unpacked once per run, so
	 * filter reads plain ints for every pixel instead of calling Color getters.
	 */
	protected static class ChannelRunParameters extends FilterRunParameters {

		public Color firstColor;
		public Color secondColor;
		public Color thirdColor;

		public int firstRed;
		public int firstGreen;
		public int firstBlue;

		public int secondRed;
		public int secondGreen;
		public int secondBlue;

		public int thirdRed;
		public int thirdGreen;
		public int thirdBlue;

		/**
		 * A null color leaves its three component fields at their default 0 and keeps the null
		 * that filter checks.
		 */
		public ChannelRunParameters(Color firstColor, Color secondColor, Color thirdColor) {
			this.firstColor = firstColor;
			this.secondColor = secondColor;
			this.thirdColor = thirdColor;

			if (firstColor != null) {
				firstRed = firstColor.getRed();
				firstGreen = firstColor.getGreen();
				firstBlue = firstColor.getBlue();
			}

			if (secondColor != null) {
				secondRed = secondColor.getRed();
				secondGreen = secondColor.getGreen();
				secondBlue = secondColor.getBlue();
			}

			if (thirdColor != null) {
				thirdRed = thirdColor.getRed();
				thirdGreen = thirdColor.getGreen();
				thirdBlue = thirdColor.getBlue();
			}
		}

		/**
		 * All threads share this instance; filter only reads its fields.
		 */
		@Override
		public ChannelRunParameters replicateForThread() {
			return this;
		}

	}

	/**
	 * Decoded setting names, filled in by the static initializer before the settings that use
	 * them.
	 */
	private static final String[] parameterNames;

}
