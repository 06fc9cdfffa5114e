package de.torrito.cezanne.lib.icon;

import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.scaling.icon.AbstractScalingIcon;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Dimension;
import java.awt.Image;

/**
 * An icon of a {@link DynamicIconFactory}: it shows the factory's image of a specifier at the scale it is
 * painted with.
 */
@PrivateAPI
@CodeGroup("cezanne-lib")
public class DynamicFactoryIcon extends AbstractScalingIcon {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the factory is not serialized and is null in a deserialized icon.
	 */
	protected final transient DynamicIconFactory factory;
	protected final Object specifier;
	protected final int normalWidth;
	protected final int normalHeight;

	/**
	 * Creates an icon of a given unscaled size.
	 *
	 * @param factory The factory.
	 * @param specifier The icon specifier.
	 * @param normalWidth The unscaled width.
	 * @param normalHeight The unscaled height.
	 */
	public DynamicFactoryIcon(DynamicIconFactory factory, Object specifier, int normalWidth, int normalHeight) {
		this.factory = factory;
		this.specifier = specifier;
		this.normalWidth = normalWidth;
		this.normalHeight = normalHeight;
	}

	/**
	 * Creates an icon of the unscaled size the factory gives for the specifier.
	 *
	 * @param factory The factory.
	 * @param specifier The icon specifier.
	 */
	public DynamicFactoryIcon(DynamicIconFactory factory, Object specifier) {
		// The factory's size for the specifier, asked with a null second argument, becomes the
		// fixed unscaled size.
		this(factory, specifier, factory.getIconSize(specifier, null));
	}

	/**
	 * Lets the public constructor call getIconSize once and take width and height from the same
	 * Dimension, since this(...) must come first.
	 */
	private DynamicFactoryIcon(DynamicIconFactory factory, Object specifier, Dimension size) {
		this(factory, specifier, size.width, size.height);
	}

	@Override
	protected Image loadImage(ImageType type) {
		factory.getCacheId(); // takes up a changed state of the source before the image is looked up
		// The image is asked at the unscaled size plus the render state's scale; a missing image
		// gives null.
		ScaledImage image = factory.getScaledImage(specifier, normalWidth, normalHeight, renderState.getScale(), type, renderState.getGraphicsConfiguration());
		return image == null ? null : image.getImage();
	}

	@Override
	protected int getBaseWidth() {
		return normalWidth;
	}

	@Override
	protected int getBaseHeight() {
		return normalHeight;
	}
}
