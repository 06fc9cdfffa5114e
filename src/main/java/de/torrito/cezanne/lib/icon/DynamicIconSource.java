package de.torrito.cezanne.lib.icon;

import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

/**
 * The source of the icons of a {@link DynamicIconFactory}: it names, for an icon specifier, the image files of
 * the icon in their sizes or draws the icon itself, and may adjust the size and scale mode the factory chose.
 */
@API
@CodeGroup("cezanne-lib")
public interface DynamicIconSource {

	/**
	 * How an icon image is brought to the size wanted.
	 */
	@API
	enum ScaleMode {
		/**
		 * The image is scaled to the size.
		 */
		SCALE,
		/**
		 * The image keeps its size and is centred in the size.
		 */
		CENTER
	}

	/**
	 * Returns the source's current state; when it changes the factory's icons are made anew.
	 *
	 * @return The state, may be <code>null</code>.
	 */
	@API
	Object getSpecifier();

	/**
	 * Returns an image the source draws itself for an icon.
	 *
	 * @param specifier The icon specifier.
	 * @param width The width wanted, -1 for the icon's own size.
	 * @param height The height wanted, -1 for the icon's own size.
	 * @return The image, or <code>null</code> if the icon comes from image files.
	 */
	@API
	Image getIconImage(Object specifier, int width, int height);

	/**
	 * Returns the locations of the image files of an icon, one per size.
	 *
	 * @param specifier The icon specifier.
	 * @return The locations, maybe empty.
	 */
	@API
	URL[] getIconLocations(Object specifier);

	/**
	 * Adjusts the size an icon is scaled to.
	 *
	 * @param specifier The icon specifier.
	 * @param factor The scale factor.
	 * @param normalSize The unscaled size.
	 * @param scaledSize The size chosen by the factor.
	 * @return The size to use.
	 */
	@API
	default Dimension adjustScaledSize(Object specifier, float factor, Dimension normalSize, Dimension scaledSize) {
		// By default the size the factor gives is kept. The specifier and normalSize are passed
		// only for overrides that want to round or snap the size.
		return scaledSize;
	}

	/**
	 * Adjusts the scale mode of an icon.
	 *
	 * @param specifier The icon specifier.
	 * @param factor The scale factor.
	 * @param normalSize The unscaled size.
	 * @param adjustedSize The size used.
	 * @param scaleMode The mode chosen by the factory.
	 * @return The mode to use.
	 */
	@API
	default ScaleMode adjustScaleMode(Object specifier, float factor, Dimension normalSize, Dimension adjustedSize, ScaleMode scaleMode) {
		// By default the factory's mode is kept. A source may return CENTER to keep an image at
		// its own size and centre it rather than stretch it.
		return scaleMode;
	}
}
