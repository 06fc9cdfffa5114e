/*
 * Checked exception thrown when an image's contents are no longer available; it keeps the affected
 * image, which getImage returns.
 */
package de.torrito.cezanne.image;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Image;

/**
 * An exception where the image source became invalid.
 * 
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ImageContentsLostException extends Exception{

	private static final long serialVersionUID = 1L;
	
	protected Image image;
	
	@PrivateAPI
	public ImageContentsLostException(Image image) {
		this.image = image;
	}

	@PrivateAPI
	public Image getImage() {
		return image;
	}
}
