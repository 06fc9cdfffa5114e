/*
 * Describes the result of a filter chain: its source, context, cache, cache key and scaling, from
 * which a scaled or plain image is obtained on demand. Both image getters may throw
 * ImageContentsLostException, and CIFDebugger calls release after it has fetched the contents of a
 * source image.
 */
package de.torrito.cezanne.image;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Image;
import java.awt.Insets;

/**
 * An image produced by scaling and filtering, able to create the final image object.
 * 
 *
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public interface CezanneProducedImage {
	
	Object getSource();
	
	CezanneContext<?> getContext();
	
	CezanneImageCache getCache();
	
	CezanneImageUtil getImageUtil();
	
	CezanneProducedImage getSourceImage();
	
	CezanneCacheKey getCacheKey();
	
	@PrivateAPI
	ScaledImage getScaledImage(ImageType type, Boolean ltr, boolean cached, Insets scaleMargins) throws ImageContentsLostException ;
	
	@PrivateAPI
	Image getImage(ImageType type, Boolean ltr, boolean cached, Insets scaleMargins)  throws ImageContentsLostException;
	
	CezanneScaling getScaling();
	
	void release();
	
}
