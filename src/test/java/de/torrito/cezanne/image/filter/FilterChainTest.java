/*
 * Tests the image filters on tiny ARGB images. Each filter runs through filterImage on a
 * ScaledImage, and the output pixels are compared with values worked out from the filter's rule.
 * Grayscale and brightness inversion are checked alone and then chained, both as a CIFComposition
 * and through a CezanneImage holding two filters. Colour mapping, an inactive mapping and two
 * colour replacements follow. Filters are set up by writing their public fields directly.
 */
package de.torrito.cezanne.image.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.color.CezanneColorRegular;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;

class FilterChainTest {

	/** Draws a 2x1 image: a dark blue pixel and a light yellow one. */
	private static BufferedImage drawn() {
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0, 0, 64));
		g.fillRect(0, 0, 1, 1);
		g.setColor(new Color(255, 255, 200));
		g.fillRect(1, 0, 1, 1);
		g.dispose();
		return image;
	}

	/**
	 * Passes null for every argument except the target type and the source. The result is read
	 * back as ARGB ints in row order, so index 0 is the left pixel.
	 */
	private static int[] run(CIFAbstract<?> filter, BufferedImage image) throws Exception {
		ScaledImage result = filter.filterImage(null, ImageType.BUFFERED_INT_ARGB, null, new ScaledImage(image), null, null);
		BufferedImage out = (BufferedImage)result.getImage();
		return out.getRGB(0, 0, out.getWidth(), out.getHeight(), null, 0, out.getWidth());
	}

	@Test
	void grayscaleWeighsTheChannels() throws Exception {
		int[] pixels = run(new CIFGrayscale(), drawn());
		// (0*77 + 0*151 + 64*28) >> 8 = 7; (255*77 + 255*151 + 200*28) >> 8 = 248
		assertEquals(0xff070707, pixels[0]);
		assertEquals(0xfff8f8f8, pixels[1]);
	}

	@Test
	void brightnessBelowTheThresholdIsInverted() throws Exception {
		CIFBrightnessInversion filter = new CIFBrightnessInversion();
		// The threshold is a fraction of full brightness; 0.5 falls between the dark pixel
		// (64/255) and the light one.
		filter.threshold = 0.5f;
		int[] pixels = run(filter, drawn());
		// the dark blue (brightness 64/255) becomes bright blue (191/255), the light pixel stays
		assertEquals(0xff0000bf, pixels[0]);
		assertEquals(0xffffffc8, pixels[1]);
		// colours pass the same rule
		assertEquals(0xff0000bf, filter.filterColor(null, 0xff000040, null, null));
	}

	/** An inversion of the colours darker than half brightness. */
	private static CIFBrightnessInversion inversion() {
		CIFBrightnessInversion inversion = new CIFBrightnessInversion();
		inversion.threshold = 0.5f;
		return inversion;
	}

	@Test
	void aCompositionRunsItsFiltersInOrder() throws Exception {
		CIFComposition chain = new CIFComposition();
		chain.addFilter(new CIFGrayscale());
		// The order matters. Inverting first would turn the dark blue into blue 0xbf, and
		// grayscale would then give (191*28) >> 8 = 20, not 248.
		chain.addFilter(inversion());
		int[] pixels = run(chain, drawn());
		// gray 7 is inverted to 248, gray 248 stays
		assertEquals(0xfff8f8f8, pixels[0]);
		assertEquals(0xfff8f8f8, pixels[1]);
	}

	@Test
	void anImageGivenTwoFiltersComposesThem() throws Exception {
		CezanneImage image = new CezanneImage();
		image.addFilter(new CIFGrayscale());
		// The result of 248 shows the two filters run in the order they were added, as in the
		// chain above.
		image.addFilter(inversion());
		// the factory gives the composition: the dark blue turns gray 7, then is inverted to 248
		assertEquals(0xfff8f8f8, run((CIFAbstract<?>)image.getFilter(), drawn())[0]);
	}

	@Test
	void colourMappingReplacesExactColoursOnly() throws Exception {
		CIFColorMapping mapping = new CIFColorMapping();
		// alphaPreserved keeps the pixel's own alpha of 0xff, which the 24-bit table entries lack,
		// so the result is 0xffff0000.
		mapping.alphaPreserved = true;
		// Row 0 of the table maps the dark blue's RGB 0x000040 to pure red. The test sets the
		// entry count and the flag as well as the entry itself.
		mapping.mappingTable[0][0] = 0x000040;
		mapping.mappingTable[0][1] = 0xff0000;
		mapping.mappingCount = 1;
		mapping.hasMapping = true;
		int[] pixels = run(mapping, drawn());
		assertEquals(0xffff0000, pixels[0]);
		// The light pixel 0xffffc8 has no entry and comes out unchanged.
		assertEquals(0xffffffc8, pixels[1]);
	}

	@Test
	void anInactiveFilterPassesTheImageOn() throws Exception {
		BufferedImage image = drawn();
		ScaledImage source = new ScaledImage(image);
		// A fresh mapping has no entries, and the result must carry the very same BufferedImage
		// instance.
		ScaledImage result = new CIFColorMapping().filterImage(null, null, null, source, null, null);
		assertSame(image, result.getImage());
	}

	@Test
	void colourReplacementMapsTheSourceHueOntoTheTarget() throws Exception {
		CIFColorReplacement filter = new CIFColorReplacement();
		filter.sourceColors = Arrays.<CezanneColor>asList(new CezanneColorRegular(Color.RED));
		filter.targetColors = Arrays.<CezanneColor>asList(new CezanneColorRegular(Color.BLUE));
		BufferedImage image = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
		// The three pixels are opaque red, half-transparent red (alpha 0x80) and opaque green,
		// whose hue lies 120 degrees from red.
		image.setRGB(0, 0, 3, 1, new int[] { 0xffff0000, 0x80ff0000, 0xff00ff00 }, 0, 3);
		int[] pixels = run(filter, image);
		// the source hue becomes the target, keeping the pixel's alpha; a hue a third of the circle away stays
		assertEquals(0xff0000ff, pixels[0]);
		assertEquals(0x800000ff, pixels[1]);
		assertEquals(0xff00ff00, pixels[2]);
	}

	@Test
	void colourReplacementFromAGraySourceTreatsAFullySaturatedPixelLikeItsNeighbour() throws Exception {
		CIFColorReplacement29 filter = new CIFColorReplacement29();
		filter.sourceColors = Arrays.<CezanneColor>asList(new CezanneColorRegular(Color.GRAY));
		filter.targetColors = Arrays.<CezanneColor>asList(new CezanneColorRegular(Color.BLUE));
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		// Pure red sits next to a red with one unit of green and blue. The first is fully
		// saturated, the second just below it.
		image.setRGB(0, 0, 2, 1, new int[] { 0xffff0000, 0xffff0101 }, 0, 2);
		int[] pixels = run(filter, image);
		// Compares all four bytes, alpha included, and allows a difference of at most 2 in each.
		for (int shift = 0; shift < 32; shift += 8) {
			assertTrue(Math.abs((pixels[0] >>> shift & 0xff) - (pixels[1] >>> shift & 0xff)) <= 2,
					Integer.toHexString(pixels[0]) + " " + Integer.toHexString(pixels[1]));
		}
	}
}
