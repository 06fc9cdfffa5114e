package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * An {@link CezanneImageFilter} blending the replacement color over the source image, fully over
 * gray dark colors and fading out with saturation and above a brightness limit.
 * 
 * @see CIFAbstract
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFGrayColorReplacement extends CIFColorReplacement {

	@Override
	protected int filter(int argb, CIFColorReplacement34.ColorReplacementParams runParameters, int pixelNr) {

		final float brightnessLimit = runParameters.colorsAhsb[0][3];
		final float[] srcValues = CezanneColorUtil.intToAHSB(argb, null);
		final float brightness = srcValues[3];
		float opacity = brightness < brightnessLimit ? 1.0f : 1.0f - (brightness - brightnessLimit) / (1.0f - brightnessLimit);
		opacity *= 1.0f - srcValues[2];

		final int replColor = super.filter(argb, runParameters, pixelNr);

		final float[] baseValues = CezanneColorUtil.intToAHSB(argb, null);
		float[] replValues = CezanneColorUtil.intToAHSB(replColor, null);
		baseValues[0] = 1f;
		replValues[0] = opacity;

		CezanneColorUtil.blendSourceOver(baseValues, replValues);

		baseValues[0] = srcValues[0];

		return CezanneColorUtil.ahsbToInt(baseValues);
	}
}
