package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An {@link CezanneImageFilter} image composition which overlays multiple {@link CezanneImage}s.
 * 
 * <p>Applying this filter produces an additional {@link CezanneProducedImage} for each of the
 * overlaid images, if any.
 * 
 * @see CIFAbstract
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFImageOverlay extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

	/**
	 * The {@link CezanneImage}s added to this filter.
	 */
	protected List<CezanneImage> images;

	/**
	 * The parameter storing the list of images to be overlaid.
	 */
	public static final Setting<List<CezanneImage>> imagesParameter = new ListSetting<>(null, CezanneImage.class);

	/**
	 * Creates a new instance. Color filtering is not supported by this filter.
	 */
	public CIFImageOverlay() {
		colorFilterSupported = false;
	}


	// CezanneImage implementation

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);

		for (CezanneImage image : parameters.getTypedProperty(imagesParameter)) addImage(image);
	}

	@Override
	public List<Setting<?>> getParameterInfos() {
		return Collections.emptyList();
	}

	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
		return new FilterRunParameters();
	}


	// CIFAbstract implementation

	@Override
	protected int getThreadCount() { // pure image overlay - no own source code
		return 0;
	}


	// CIFImageOverlay implementation

	/**
	 * Adds a {@link CezanneImage} to the list of images to be overlaid. It will be displays on top
	 * of any images added previously.
	 * 
	 * @param image The image to be overlaid.
	 */
	public void addImage(CezanneImage image) {
		if (images == null) images = new ArrayList<>();
		images.add(image);
	}

	
	// CIFAbstract implementation

	@Override
	protected CezanneProducedImage createProducedImage(FilterRunParameters parameters, CezanneContext<?> context, CezanneProducedImage sourceImage, CezanneScaling scaling, CezanneImageCache imageCache) {
		OverlayProducedImage producedImage = new OverlayProducedImage(this, parameters, context, sourceImage, scaling, imageCache);

		// fill produced images
		if (images != null) for (CezanneImage overlayImage : images) {
			producedImage.addOverlay(overlayImage.createProducedImage(context, scaling, imageCache));
		}

		return producedImage;
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {

		// add parameters of all overlay images for caching purposes
		OverlayProducedImage opi = (OverlayProducedImage)producedImage;
		for (CezanneProducedImage pi : opi.getOverlays()) {
			cacheKey.addParameter(pi.getCacheKey());
		}
	}

	@Override
	protected ScaledImage getScaledImage(CezanneProducedImage producedImage, ImageType imageType, GraphicsConfiguration graphicsConfiguration, boolean exact, Insets cutoffs) throws ImageContentsLostException {
		OverlayProducedImage opi = (OverlayProducedImage)producedImage;
		CezanneImageUtil imageUtil = producedImage.getContext().getImageUtil();

		Image resultImage = null;
		Graphics gfx = null;

		float scale = 0;
		for (CezanneProducedImage pi : opi.getOverlays()) {
			ScaledImage img = pi.getScaledImage(null, null, exact, cutoffs);
			if (img == null) continue;
			Image simg = img.getImage();
			if (simg == null) continue;

			if (scale == 0) scale = img.getScale();
			if (gfx == null) {
				resultImage = imageUtil.createImage(simg.getWidth(null), simg.getHeight(null), imageType, graphicsConfiguration);
				gfx = resultImage.getGraphics();
			}
			gfx.drawImage(simg, 0, 0, null); // simply "paint" the overlaid images on top of each other
		}
		if (gfx == null) return null;
		gfx.dispose();

		return new ScaledImage(resultImage, scale);
	}

	@Override
	public int filterColor(CezanneContext<?> context, int rgb, String channelName, ColorUsage usage) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ""); // pure image overlay - no own source code
	}

	@Override
	protected int filter(int argb, FilterRunParameters runParameters, int pixelNr) {
		throw new UnsupportedOperationException(""); // pure image overlay - no own source code
	}


	// OverlayProducedImage implementation

	protected static class OverlayProducedImage extends DefaultProducedImage {

		/**
		 * The additionally overlaid images.
		 */
		protected List<CezanneProducedImage> overlays = new ArrayList<CezanneProducedImage>();

		public OverlayProducedImage(CIFAbstract<?> filter, Object parameters, CezanneContext<?> context, CezanneProducedImage sourceImage, CezanneScaling scaling, CezanneImageCache imageCache) {
			super(filter, parameters, context, sourceImage, scaling, imageCache);
		}

		/**
		 * Adds another overlaid image.
		 * 
		 * @param producedImage The overlay image.
		 */
		public void addOverlay(CezanneProducedImage producedImage) {
			overlays.add(producedImage);
		}

		/**
		 * Gets the additional overlaid images.
		 * 
		 * @return The images, painted on top of each other, in the order they have been added.
		 */
		public List<CezanneProducedImage> getOverlays() {
			return overlays;
		}
	}
}
