package de.torrito.cezanne.theme.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

import javax.swing.plaf.UIResource;

/**
 * A default {@link CezanneThemeFilter} implementation.
 * <p>
 * It forwards image and color filtering to the configured image filter.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class DefaultThemeFilter implements CezanneThemeFilter {

	// *********************************************************************
	// ** Fields
	// *********************************************************************

	protected int revision=1;
	protected CezanneImageFilter imageFilter;

	// *********************************************************************
	// ** Constructors
	// *********************************************************************

	/**
	 * Creates a {@link DefaultThemeFilter} instance.
	 */
	@PrivateAPI
	public DefaultThemeFilter() {}

	// *********************************************************************
	// ** Interface CezanneThemeFilter methods
	// *********************************************************************

	@Override
	public void setImageFilter(CezanneImageFilter filter) {

		if (filter==imageFilter) return;

		imageFilter=filter;
		nextRevision();
	}

	@Override
	public int getRevision() {

		return revision;
	}

	@Override
	public void nextRevision() {

		revision++;
	}

	@Override
	public Image filterImage(CezanneContext<?> cezanneContext,ImageType imageType,Boolean enablement,Image image,URL imageUrl,CezanneScaling scaling,CezanneImageCache imageCache,boolean immutable,Insets size) throws ImageContentsLostException {

		if ((imageFilter==null) || (image==null)) return image;

		ScaledImage scaledImage=new ScaledImage(image);
		scaledImage=filterScaledImage(cezanneContext,imageType,enablement,scaledImage,imageUrl,scaling,imageCache,immutable,size);
		if (scaledImage==null) return null;

		return scaledImage.getImage();
	}

	/**
	 * Filters a scaled image with the configured image filter.
	 *
	 * @param cezanneContext A context object.
	 * @param imageType An image type determining the purpose (type) of the image to filter.
	 * @param enablement An enablement flag, or {@code null}.
	 * @param scaledImage The scaled image to filter.
	 * @param imageUrl The URL from which the image has been loaded, or {@code null}.
	 * @param scaling The scaling strategy that is used for this image.
	 * @param imageCache An image cache object.
	 * @param immutable An immutability flag passed to the image filter.
	 * @param size The insets passed to the image filter.
	 * @return The filtered image, or the given image if no image filter is set.
	 * @throws ImageContentsLostException If the image contents have been lost.
	 */
	public ScaledImage filterScaledImage(CezanneContext<?> cezanneContext,ImageType imageType,Boolean enablement,ScaledImage scaledImage,URL imageUrl,CezanneScaling scaling,CezanneImageCache imageCache,boolean immutable,Insets size) throws ImageContentsLostException {

		if ((imageFilter==null) || (scaledImage==null)) return scaledImage;
		else return imageFilter.filterImage(cezanneContext,imageType,enablement,scaledImage,imageUrl,scaling,imageCache,immutable,size);
	}

	/**
	 * Delegates color filtering to the image filter. If no image filter is set, the original color is
	 * returned unchanged.
	 *
	 * @param context A context object.
	 * @param color The color that will be filtered.
	 * @param name The name of the color.
	 * @param usage The usage of the color.
	 * @return The filtered color.
	 */
	public int filterColor(CezanneContext<?> context,int color,String name,ColorUsage usage) {

		if (imageFilter==null) return color;
		else return imageFilter.filterColor(context,color,name,usage);
	}

	/**
	 * Creates a {@link FilteredColor} for a specified {@link Color}, with respect to an eventual
	 * {@link UIResource} marker.
	 *
	 * @param color The original Color.
	 * @param colorName The name of the color.
	 * @param usage The usage of the color.
	 * @return The filtered color, or {@code null} if the color is {@code null}.
	 */
	@Override
	public FilteredColor createFilteredColor(Color color,String colorName,ColorUsage usage) {

		if (color==null) return null;

		if (color instanceof UIResource) return new UIResourceFilteredColor(this,color,colorName,usage);
		else return new de.torrito.cezanne.theme.filter.FilteredColor(this,color,colorName,usage);
	}
}
