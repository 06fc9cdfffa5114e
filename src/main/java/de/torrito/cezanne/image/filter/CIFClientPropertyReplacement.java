/*
 * Filter that takes its output from a Swing client property on the context's component instead of
 * transforming pixels. The property name comes from clientPropertyParameter, and getClientProperty
 * looks it up. adjustColor returns the property's RGB when it is a Color. createScaledImage wraps
 * the property when it is an Image and otherwise falls back to the source image. The per-pixel
 * filter throws, and the cache key includes a hash of any property image.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * Replaces the source image or color with a client property.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFClientPropertyReplacement extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {
    public static final Setting<String> clientPropertyParameter = new Setting<>(decode(""), String.class, (String)null, false);
    
    /**
     * The name is null until setParameters runs and stays null when the setting is absent. In that
     * case every lookup yields null, so colors and images pass through.
     */
    protected String clientPropertyName;
    
    /**
     * Reverses the XOR scrambling of the parameter name.
     */
    private static String decode(String encoded) {
        // The keys 32, 4, 36, 111 and 76 cycle by position modulo 5. The XOR is self-inverse, and
        // the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    protected int getCacheVersion() {return 0;}
    
    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        clientPropertyName = parameters.getTypedProperty(clientPropertyParameter);
    }
    
    @Override
    public List<Setting<?>> getParameterInfos() {
        // No settings are reported, even though setParameters reads clientPropertyParameter.
        return Collections.emptyList();
    }
    
    @Override
    protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
        super.populateCacheKey(producedImage, cacheKey);
        Object property = getClientProperty(producedImage.getContext());
        if (property instanceof Image) {
            Image image = (Image)property;
            // Only an image property adds to the key, as a hash seeded with the image class and
            // then combined with the image. A Color property adds nothing.
            cacheKey.addParameter(HashCodeUtil.hash(
                    HashCodeUtil.seed(image.getClass()), image));
        }
    }

    @Override
    protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
        // The run parameters carry no state of their own.
        return new FilterRunParameters();
    }
    
    @Override
    protected int filter(int rgb, FilterRunParameters runParameters,
            int index) {
        // Results come from adjustColor and createScaledImage, so this per-pixel path only throws.
        throw new UnsupportedOperationException();
    }
    
    @Override
    protected int adjustColor(CezanneContext<?> context, int rgb,
            String colorName, ColorUsage usage) {
        Object property = getClientProperty(context);
        if (property instanceof Color) {
            // A Color property replaces the incoming value entirely, alpha included. Any other
            // property, or none, returns rgb unchanged.
            rgb = ((Color)property).getRGB();
        }
        return rgb;
    }

    @Override
    protected ScaledImage createScaledImage(CezanneProducedImage currentlyProducedImage,
            ImageType desiredType, GraphicsConfiguration desiredConfig,
            boolean forcedScale, Insets outerSize) throws ImageContentsLostException {
        ScaledImage ret = null;
        Object property = getClientProperty(currentlyProducedImage.getContext());
        if (property instanceof Image) {
            // The property image is wrapped as it is, without using the desired type,
            // configuration or insets.
            ret = new ScaledImage((Image)property);
        }
        if (ret == null) {
            CezanneProducedImage source = currentlyProducedImage.getSourceImage();
            if (source != null) {
                // Without an image property, the source image is scaled instead with a null
                // graphics configuration. With no source either, the method returns null.
                ret = source.getScaledImage(desiredType, null, forcedScale, outerSize);
            }
        }
        return ret;
    }
    
    protected Object getClientProperty(CezanneContext<?> context) {
        // A null context, an unset name or a context without a component all give null, which the
        // callers treat as no replacement.
        if (context == null || clientPropertyName == null) {
            return null;
        } else {
            JComponent component = context.getComponent();
            if (component != null) {
                return component.getClientProperty(clientPropertyName);
            } else {
                return null;
            }
        }
    }
}
