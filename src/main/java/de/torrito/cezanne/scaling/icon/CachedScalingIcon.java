package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Image;

@CodeGroup("cezanne-core")
public abstract class CachedScalingIcon extends AbstractScalingIcon {

	/**
	 * Change this whenever you change the instance variables of this class or objects referred to by instance variables below.
	 * 
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image loadImage(ImageType type) {

		CezanneImageCache imageCache = renderState.getImageCache();

		CezanneCacheKey iconKey = createCacheKey();

		ScaledImage cachedEntry = imageCache.lookupScaledImage(iconKey, type, renderState.getGraphicsConfiguration());

		Image image = (cachedEntry == null) ? null : cachedEntry.getImage();

		if (image != null) {
			return image;
		}

		cachedEntry = scaleImage(type);

		if (cachedEntry != null) {

			image = cachedEntry.getImage();

			imageCache.storeScaledImage(2, iconKey, cachedEntry);

		}

		return image;

	}

	/**
	 * @return a {@link CezanneCacheKey} object.
	 * 
	 */
	public CezanneCacheKey createCacheKey() {

		CezanneCacheKey key = new CezanneCacheKey();

		key.addParameter(getClass());
		key.addParameter(getCacheSource());
		key.addParameter(renderState.getScale());

		return key;

	}

	/**
	 * @return the source object of the image.
	 *
	 */
	protected abstract Object getCacheSource();

	/**
	 * Scales the image to the size required by {@code renderState}.
	 *
	 * @param type the image type.
	 * @return a {@link ScaledImage} instance or {@code null}.
	 *
	 */
	protected abstract ScaledImage scaleImage(ImageType type);

}
