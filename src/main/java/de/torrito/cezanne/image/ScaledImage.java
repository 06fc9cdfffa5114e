/*
 * Pairs an AWT image with the scale factor it was rendered at. The single-argument constructor
 * uses a scale of 1.
 */
package de.torrito.cezanne.image;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Image;

@PrivateAPI
@CodeGroup("cezanne-core")
public class ScaledImage {

	@PrivateAPI
	public ScaledImage(Image image) {
		this(image, 1);
	}
	
	@PrivateAPI
	public ScaledImage(Image image, float scale) {
		this.image = image;
		this.scale = scale;
	}

	protected Image image;

	protected float scale;
	
	@PrivateAPI
	public Image getImage() {
		return image;
	}

	@PrivateAPI
	public float getScale() {
		return scale;
	}
}
