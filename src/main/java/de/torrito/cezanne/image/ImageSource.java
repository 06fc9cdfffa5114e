package de.torrito.cezanne.image;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

/**
 * A source of image data that can turn itself into an AWT image of a given {@link ImageType}.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ImageSource {

	/**
	 * Creates an AWT image of this source.
	 *
	 * @param type The image type.
	 * @param graphicsConfiguration The graphics configuration, may be <code>null</code>.
	 * @param imageUtil The image utility creating the image.
	 * @return The image.
	 */
	Image toAwtImage(ImageType type, GraphicsConfiguration graphicsConfiguration, CezanneImageUtil imageUtil);
}
