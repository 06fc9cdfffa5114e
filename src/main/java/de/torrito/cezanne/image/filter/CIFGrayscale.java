/*
 * Converts each pixel to gray as a weighted sum of its red, green and blue channels, keeping alpha
 * unchanged; it takes no parameters, so each run gets an empty run parameters object.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.Collections;
import java.util.List;

/**
 * An {@link CezanneImageFilter} producing a grayscale version of the image.
 * 
 * @see CIFAbstract
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFGrayscale extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

	/*
	 * (non-Javadoc)
	 * @see de.torrito.cezanne.image.CezanneImage#getParameterInfos()
	 */
	@Override
	public List<Setting<?>> getParameterInfos() {
		return Collections.emptyList();
	}


	// CIFAbstract implementation

	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
		return new FilterRunParameters();
	}

	@Override
	protected int filter(int argb, FilterRunParameters runParameters, int pixelNr) {
		int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;

		// The weights sum to 256, so shifting right by 8 keeps gray within 0 to 255; white gives
		// 255*256 >> 8 = 255.
		r *= 77; g *= 151; b *= 28;
		argb = argb & 0xff000000 | (r + g + b) >> 8;
		// The shifts copy gray into red and green; alpha's bits shift out past bit 31, so alpha
		// stays intact.
		argb |= (argb << 16) | (argb << 8);

		return argb;
	}
}
