/*
 * Cache of scaled images with an adjustable capacity, where images are stored, looked up and
 * evicted by key.
 */
package de.torrito.cezanne.image;

import de.torrito.cezanne.cache.CezanneCache;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;

@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezanneImageCache extends CezanneCache {
	int getCapacity();
	void setCapacity(int capacity);
	/**
	 * Besides the key, a lookup takes a suggested image type and a graphics configuration.
	 */
	ScaledImage lookupScaledImage(Object key, ImageType suggestedImageType, GraphicsConfiguration graphicsConfiguration);
	boolean storeScaledImage(int flags, Object key, ScaledImage scaledImage);
	boolean evict(Object key);
}
