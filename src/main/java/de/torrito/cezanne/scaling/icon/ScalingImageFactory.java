/*
 * Image factory that ScalingIconListener shares among ScaledImageIcon wrappers; it takes its
 * defaults from the look and feel until reset clears them. scaleImage asks CezanneImageUtil for a
 * copy of an image resized by a scale factor and passes along the inherited color, sourceColor and
 * the look and feel's post-process filter.
 */
package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.image.CezanneBasicImageFactory;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

@CodeGroup("cezanne-core")
public class ScalingImageFactory extends CezanneBasicImageFactory {

	private static final String factoryKey;

	static {
		// Runs once at class load and assigns factoryKey before any constructor passes it to the
		// base class.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int state;
		if (length <= 1 && length > 0) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] current = buffer;
				int position = index;
				while (true) {
					char c = current[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 114;
							break;
						case 1:
							key = 48;
							break;
						case 2:
							key = 28;
							break;
						case 3:
							key = 87;
							break;
						default:
							key = 106;
							break;
					}
					current[position] = (char) (c ^ key);
					index++;
					if (limit != 0) {
						break;
					}
					current = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= index) {
				factoryKey = new String(buffer).intern();
				break;
			}
			state = 0;
		}
	}

	public ScalingImageFactory(CezanneLookAndFeel lookAndFeel) {
		super(factoryKey);
		setDefaults(lookAndFeel.getDefaults());
	}

	public void reset() {
		// Called by ScalingIconListener.uninstall to clear the defaults taken at construction.
		setDefaults(null);
	}

	public ScaledImage scaleImage(CezanneImageUtil imageUtil, float scale,
			ScaledImage image, int width, int height,
			ImageType imageType, GraphicsConfiguration gc)
			throws ImageContentsLostException {

		// The target size is width and height times the scale, each rounded, e.g. 24 by 16 at 1.5
		// becomes 36 by 24; a lost-contents exception passes through to the caller.
		return imageUtil.createScaledImage(image, new Dimension(Math
				.round(scale * width), Math.round(scale * height)), true,
				color, sourceColor,
				getLafPostProcessFilter(), imageType, gc);
	}
}
