package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Image filter for applying themes to the target image.
 * <p>Each pixel gets the hue of the first replacement target. Its
 * saturation and brightness are derived from how the pixel blends
 * with the first source color and the first target color.</p>
 * <p>If a second source color is given and a pixel is closer in hue to
 * it than to the first one, the saturation is reduced and the brightness
 * is increased.</p>
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFTheme24 extends CIFTheme {

	/**
	 * Replaces the input color using the color replacement targets list
	 * specified by the filter parameters.
	 */
	@Override
	protected int filterNormal(int colorValue,
			CIFColorReplacement34.ColorReplacementParams p, int offset) {
		return applyTheme(colorValue, p);
	}

	/**
	 * Takes over the alpha channel.
	 */
	public int applyTheme(int colorValue, CIFColorReplacement34.ColorReplacementParams p) {
		float[] color = p.srcBuffer = CezanneColorUtil.intToAHSB(colorValue, p.srcBuffer);
		float fromBrightness = p.colorsAhsb[0][3];
		float fromBrightness0 = fromBrightness * (1.0f - p.colorsAhsb[0][2]);
		float toBrightness = p.targetsAhsb[0][3];
		float toBrightness0 = toBrightness * (1.0f - p.targetsAhsb[0][2]);
		float pixelBrightness = color[3];
		float pixelBrightness0 = pixelBrightness * (1.0f - color[2]);
		float split = pixelBrightness0 > fromBrightness0 ? 1.0f : 0.0f;
		float alpha0 = 1.0f - (pixelBrightness0 - split) / (fromBrightness0 - split);
		if(alpha0 > 0.999f) {
			alpha0 = 0.999f;
		}
		float fraction = ((pixelBrightness - alpha0 * split) / (1.0f - alpha0) - fromBrightness0) / (fromBrightness - fromBrightness0);
		if(alpha0 == 1.0f) {
			fraction = 0.0f;
		}
		float newBrightness = (1.0f - alpha0) * (fraction * (toBrightness - toBrightness0) + toBrightness0) + alpha0 * split;
		float newBrightness0 = (1.0f - alpha0) * toBrightness0 + alpha0 * split;
		float brightness = CezanneColorUtil.clip(newBrightness);
		float brightness0 = CezanneColorUtil.clip(newBrightness0);
		float alpha = color[0];
		float saturation = (brightness - brightness0) / brightness;
		if(p.colorsAhsb[1] == null) {
			float hueShift = p.targetsAhsb[0][1] - p.colorsAhsb[0][1];
			float hue = color[1] + hueShift;
			float shiftedHue = hue - (float)Math.floor(hue);
		} else {
			float hueDiff0 = hueDifference(color[1], p.colorsAhsb[0][1]);
			if(hueDiff0 < 0) {
				hueDiff0 = -hueDiff0;
			}
			float hueDiff1 = hueDifference(color[1], p.colorsAhsb[1][1]);
			if(hueDiff1 < 0) {
				hueDiff1 = -hueDiff1;
			}
			if(hueDiff1 < hueDiff0) {
				float grayThemeQuot = color[2] / p.colorsAhsb[1][2];
				saturation *= 1.0f - grayThemeQuot * 0.635f;
				brightness *= 1.0f + grayThemeQuot * 0.400f;
				if(brightness > 1.0f) {
					brightness = 1.0f;
				}
			}
		}
		return CezanneColorUtil.ahsbToInt(alpha, p.targetsAhsb[0][1], saturation, brightness);
	}
}
