package de.torrito.cezanne.image;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.IconUIResource;

/**
 * Applies {@link CezanneImageFilter}s to icons.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public final class ImageFilters {

	/**
	 * Static methods only; no instances.
	 */
	private ImageFilters() {
	}

	/**
	 * Creates an icon showing an icon's image passed through a filter.
	 *
	 * @param filter The filter.
	 * @param context The context the filter runs in, may be <code>null</code>.
	 * @param icon The icon.
	 * @return The filtered icon (a UI resource), or <code>null</code> if the icon has no image or the filter
	 *         produced none.
	 */
	public static Icon createFilteredIcon(CezanneImageFilter filter, CezanneContext<?> context, ImageIcon icon) {
		Image image = icon == null ? null : icon.getImage();
		if (image == null) {
			return null;
		}
		try {
			// The image type follows ImagePurpose.Icon, so an override of that purpose applies
			// here.
			ScaledImage filtered = filter.filterImage(context, ImagePurpose.Icon.getType(), null, new ScaledImage(image), null, null);
			// Wrapped as IconUIResource so Swing treats it as set by the look and feel and
			// replaces it when the look and feel changes.
			return filtered == null || filtered.getImage() == null ? null : new IconUIResource(new ImageIcon(filtered.getImage()));
		} catch (ImageContentsLostException e) {
			return null;
		}
	}
}
