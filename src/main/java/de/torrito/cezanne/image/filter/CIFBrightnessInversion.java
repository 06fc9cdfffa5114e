/*
 * Multithreaded filter that converts each pixel to alpha, hue, saturation and brightness. A
 * brightness below the threshold is replaced by one minus that brightness, and all other pixels
 * keep their value. The threshold is a string setting that setParameters parses to a float, using
 * the setting's default when the value is absent. createRunParameters copies the threshold into
 * each run, and the cache key records it.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Inverts the brightness of a color if it is below a threshold.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFBrightnessInversion extends CIFMultithreaded<CIFBrightnessInversion.ThresholdRunParameters> {
    /**
     * The threshold is stored as text, and its default value goes through the same decode routine
     * as the name.
     */
    public static final Setting<String> thresholdParameter = new Setting<>(decode(""), String.class, decode(""), true);
    
    protected float threshold;
    
    /**
     * Reverses the XOR scrambling of the parameter name and default value.
     */
    private static String decode(String encoded) {
        // The keys 48, 58, 95, 111 and 3 cycle by position modulo 5. The XOR is self-inverse, and
        // the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        String threshold = parameters.getTypedProperty(thresholdParameter);
        // Text that is not a number makes Float.parseFloat throw NumberFormatException here.
        this.threshold = Float.parseFloat(threshold == null ? thresholdParameter.getDefaultValue() : threshold);
    }
    
    @Override
    public List<Setting<?>> getParameterInfos() {
        List<Setting<?>> ret = new ArrayList<Setting<?>>();
        ret.add(thresholdParameter);
        return ret;
    }

    @Override
    protected ThresholdRunParameters createRunParameters(CezanneContext<?> context) {
        return new ThresholdRunParameters(threshold);
    }
    
    @Override
    protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
        super.populateCacheKey(producedImage, cacheKey);
        ThresholdRunParameters params = (ThresholdRunParameters)producedImage.getSource();
        // The key uses the run's copy of the threshold, so images produced with different
        // thresholds get different keys.
        cacheKey.addParameter(new Float(params.threshold));
    }

    protected int filter(int rgb, ThresholdRunParameters params, int index) {
        float[] ahsb = CezanneColorUtil.argbToAHSB(CezanneColorUtil.intToARGB(rgb, params.argb),
                params.ahsb);
        float brightness = ahsb[3];
        // For example, with a threshold of 0.5, a brightness of 0.2 becomes 0.8 and 0.6 stays 0.6.
        // The comparison is strict, so a brightness equal to the threshold is kept.
        if (brightness < threshold) {
            ahsb[3] = 1f - brightness;
        }
        return CezanneColorUtil.ahsbToInt(ahsb);
    }
    
    protected static class ThresholdRunParameters extends CIFAbstract.FilterRunParameters {
        public float threshold;
        public float[] argb, ahsb;
        public ThresholdRunParameters(float threshold) {
            this.threshold = threshold;
            this.argb = CezanneColorUtil.intToARGB(0, null);
            // Both buffers are allocated by intToARGB, and argbToAHSB reuses the second one as its
            // AHSB target.
            this.ahsb = CezanneColorUtil.intToARGB(0, null);
        }
        public ThresholdRunParameters replicateForThread() {
            // Each thread gets a new instance with fresh buffers, carrying only the threshold.
            return new ThresholdRunParameters(threshold);
        }
    }
}
