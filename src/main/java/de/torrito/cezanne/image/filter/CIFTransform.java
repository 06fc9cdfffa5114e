/*
 * Image filter whose pixel pass leaves colors alone and whose work is done in produceScaledImage.
 * setParameters must run first: it stores the configured CopyContext in the transform field. That
 * field then drives both the cache key and the choice between passing the source through and
 * redrawing it.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImagePurpose;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This CezanneImageFilter carries out an arbitrary transformation
 * on an image.<br>
 * If a transformation is set, the source image is fetched for the ImagePurpose.CIFTransform
 * stage, drawn through the transformation and converted to the requested image type.
 * Without a transformation, the source image is passed on unchanged.
 *
 */
@ReflectionTarget
@CodeGroup( value="cezanne-core" )
public class CIFTransform extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
	
	/**
	 * Setting name under which the transform is looked up in the themed parameter map.
	 */
	private final static String parameterName = decode("");
	
	public final static Setting<CopyContext> transformInfo = new Setting<CopyContext>(parameterName,CopyContext.class,null,true);
	
	@Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        // A missing entry leaves transform null, which later makes produceScaledImage return the
        // source unchanged.
        transform = parameters.getTypedProperty(transformInfo);
    }

    @Override
    public List<Setting<?>> getParameterInfos() {
    	// A fresh list is built on every call, so callers may modify it.
    	final List<Setting<?>> infos = new ArrayList<Setting<?>>();
    	infos.add(transformInfo);
    	return infos;
	}

    protected CopyContext transform;
    
    @Override
    protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
    	// This filter keeps no per-run state, so the base parameters suffice.
    	return new CIFAbstract.FilterRunParameters();
    }
        
    @Override
    protected void populateCacheKey(CezanneProducedImage pi,CezanneCacheKey ck) {
        super.populateCacheKey(pi,ck);
        // Adding the transform keeps images produced under different transforms from sharing a
        // cache entry.
        ck.addParameter(transform);
    }
    
	@Override
	protected ScaledImage produceScaledImage(final CezanneProducedImage pi,final ImageType defaultType,final GraphicsConfiguration gc,final boolean checkCache,final Insets scaleMargins)
		throws ImageContentsLostException {
		
		final boolean isTransformEntry = (transform != null);		
		final ImageType sourceType = isTransformEntry ? ImagePurpose.CIFTransform.getType() : defaultType;
		
		final ScaledImage sourceScaledImage = pi.getSourceImage().getScaledImage(sourceType, null, true,scaleMargins);
		
		// A missing source, or one without an image, is returned as is rather than drawn.
		if (!isTransformEntry || sourceScaledImage==null || sourceScaledImage.getImage()==null)
			return sourceScaledImage;
		
		final Image sourceImage = sourceScaledImage.getImage();

		final Rectangle clip = new Rectangle(0,0,sourceImage.getWidth(null),sourceImage.getHeight(null));
        // Copied before applyTransform runs, so the target keeps the source's width and height
        // even if the call changes clip.
        final Rectangle transformedSize = new Rectangle(clip);
       
        final CezanneImageUtil ciu = pi.getContext().getImageUtil();

        // The target takes the source's transparency so alpha survives the redraw.
        final Image targetImage = ciu.createCompatibleImage(transformedSize.width, transformedSize.height, ciu.getTransparency(sourceImage), gc);

        final Graphics2D targetGraphics = (Graphics2D) targetImage.getGraphics();

        // Starting from the graphics' current transform composes the configured one onto any
        // existing device transform instead of replacing it.
        final AffineTransform at = targetGraphics.getTransform();
        transform.applyTransform(at,clip);
        targetGraphics.setTransform(at);

        // Draws at clip's x and y as left by applyTransform, which are 0,0 unless that call moved
        // them.
        targetGraphics.drawImage(sourceImage,clip.x,clip.y,null);
        targetGraphics.dispose();

		// Converts the drawn result to the type the caller asked for, since the source may have
		// been fetched in another type.
		final Image image = ciu.getImage(targetImage,defaultType,gc);

        return new ScaledImage(image,sourceScaledImage.getScale());
	}

	/**
	 * Identity: each ARGB value is returned unchanged.
	 */
	@Override
	protected int filter(final int argb,final CIFAbstract.FilterRunParameters frp, final int offset) {
		return argb;
	}	
	
	/**
	 * Reverses the character masking of the string constants of this class.
	 */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			// XORs each character with a mask picked by its position modulo 5, so the five masks
			// repeat every five characters.
			switch (i % 5) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 48;
					break;
				default:
					mask = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns one shared instance per distinct result.
		return new String(chars).intern();
	}
}
