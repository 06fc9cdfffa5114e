package de.torrito.cezanne.theme.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

/**
 * A theme filter, which can modify images and colors of a theme.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneThemeFilter {

	// *********************************************************************
	// ** Methods
	// *********************************************************************

	/**
	 * Sets an image filter to this theme filter.
	 * <p>
	 * This method also increments the revision, but only if the given image filter is different than the
	 * previous one.
	 *
	 * @param imageFilter A CezanneImageFilter object, which is used for filtering images of the theme.
	 */
	public void setImageFilter(CezanneImageFilter imageFilter);

	/**
	 * Returns the current rendering revision of this theme filter.
	 *
	 * @return A revision number.
	 */
	@PrivateAPI public int getRevision();

	/**
	 * Increments the theme filter's revision.
	 */
	@PrivateAPI public void nextRevision();

	/**
	 * Filters an image with respect to the theme's filter.
	 *
	 * @param context A context object.
	 * @param imageType An image type determining the purpose (type) of the image to filter.
	 * @param enablement An enablement flag, or {@code null}.
	 * @param image The image to filter.
	 * @param imageUrl The URL from which the image has been loaded, or {@code null}.
	 * @param scaling The scaling strategy that is used for this image.
	 * @param imageCache An image cache object.
	 * @param immutable An immutability flag passed to the image filter.
	 * @param size The insets passed to the image filter.
	 * @return The filtered image.
	 * @throws ImageContentsLostException If the image contents have been lost.
	 */
	public Image filterImage(CezanneContext<?> context,ImageType imageType,Boolean enablement,Image image,URL imageUrl,CezanneScaling scaling,CezanneImageCache imageCache,boolean immutable,Insets size) throws ImageContentsLostException;

	/**
	 * Creates a {@link FilteredColor}.
	 * <p>
	 * The color object is determined to decide whether the color is a UI resource or not. UI resources are
	 * translated into {@link UIResourceFilteredColor} objects.
	 *
	 * @param color The Color object to filter.
	 * @param string The name of the color to be filtered.
	 * @param usage An ColorUsage indicating how the color is used.
	 * @return The filtered color.
	 */
	public FilteredColor createFilteredColor(Color color,String string,ColorUsage usage);
}
