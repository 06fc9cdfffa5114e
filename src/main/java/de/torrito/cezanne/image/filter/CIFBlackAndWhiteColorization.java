/*
 * Multithreaded filter that recolors each pixel between a black target color and a white target
 * color according to the pixel's brightness. setParameters reads the black and white CezanneColor
 * settings, and createRunParameters resolves them to AWT colors for the current context. filter
 * then blends the two colors per pixel using per-thread scratch arrays. If either color is missing
 * or does not resolve, no run parameters are created. The cache key records the two resolved
 * target colors, taken from the produced image's source.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Colorizes black and white images.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFBlackAndWhiteColorization extends CIFMultithreaded<CIFBlackAndWhiteColorization.RunParameters> {
    public static final Setting<CezanneColor> blackParameter = new Setting<>(decode(""), CezanneColor.class, (CezanneColor)null, true);
    public static final Setting<CezanneColor> whiteParameter = new Setting<>(decode(""), CezanneColor.class, (CezanneColor)null, true);
    public static final Setting<CezanneColor> midtoneParameter = new Setting<>(decode(""), CezanneColor.class, (CezanneColor)null, true);
    
    /**
     * These are unresolved theme colors. createRunParameters turns them into concrete Color values
     * for each context.
     */
    protected CezanneColor blackColor, whiteColor;
    
    /**
     * Reverses the XOR scrambling of the parameter names.
     */
    private static String decode(String encoded) {
        // The keys 23, 60, 117, 111 and 21 cycle by position modulo 5. The XOR is self-inverse,
        // and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        blackColor = parameters.getTypedProperty(blackParameter);
        whiteColor = parameters.getTypedProperty(whiteParameter);
    }
    
    @Override
    public List<Setting<?>> getParameterInfos() {
        List<Setting<?>> ret = new ArrayList<Setting<?>>();
        ret.add(blackParameter);
        ret.add(whiteParameter);
        return ret;
    }

    @Override
    protected RunParameters createRunParameters(CezanneContext<?> context) {
        Color blackColor = this.blackColor == null ? null : this.blackColor.getColor(context);
        Color whiteColor = this.whiteColor == null ? null : this.whiteColor.getColor(context);
        // Both colors are required, so if either one is null the method returns null run
        // parameters.
        boolean generate = blackColor != null && whiteColor != null;
        if (generate) {
            return new RunParameters(blackColor, whiteColor);
        } else {
            return null;
        }
    }
    
    @Override
    protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
        super.populateCacheKey(producedImage, cacheKey);
        // The produced image's source must be the RunParameters built by createRunParameters,
        // otherwise this cast throws.
        RunParameters params = (RunParameters)producedImage.getSource();
        cacheKey.addColorParameter(params.blackTargetColor);
        cacheKey.addColorParameter(params.whiteTargetColor);
    }

    @PrivateAPI
    protected int filter(int rgb, RunParameters params, int index) {
        float[] argb = CezanneColorUtil.intToARGB(rgb, params.temp1);
        // Brightness is the largest of the red, green and blue components at indexes 1 to 3. Alpha
        // at index 0 is ignored.
        float brightness = Math.max(Math.max(argb[1], argb[2]), argb[3]);
        
        // The target colors are unpacked again for every pixel because blendSourceOver writes its
        // result into blackArgb.
        float[] blackArgb = CezanneColorUtil.intToARGB(params.blackTargetColor.getRGB(), params.temp2);
        float[] whiteArgb = CezanneColorUtil.intToARGB(params.whiteTargetColor.getRGB(), params.temp3);
        
        // White is composited over black with its alpha scaled by brightness. For an opaque white
        // target, brightness 0 leaves the black target, 1 gives white, and 0.5 mixes the two
        // halfway.
        CezanneColorUtil.blendSourceOver(blackArgb,
                whiteArgb[0] * brightness, whiteArgb[1], whiteArgb[2], whiteArgb[3]);
        // The source pixel's alpha then scales the result's alpha, so a fully transparent source
        // pixel stays transparent.
        blackArgb[0] *= argb[0];
        
        return CezanneColorUtil.argbToInt(blackArgb);
    }
    
    @PrivateAPI
    protected static class RunParameters extends CIFAbstract.FilterRunParameters {
        @PrivateAPI public Color blackTargetColor;
        @PrivateAPI public Color whiteTargetColor;
        @PrivateAPI public float[] temp1, temp2, temp3;
        
        @PrivateAPI
        public RunParameters(Color blackTargetColor, Color whiteTargetColor) {
            this.blackTargetColor = blackTargetColor;
            this.whiteTargetColor = whiteTargetColor;
            // temp1 holds the source pixel, and temp2 and temp3 hold the black and white targets.
            this.temp1 = CezanneColorUtil.intToARGB(0, null);
            this.temp2 = CezanneColorUtil.intToARGB(0, null);
            this.temp3 = CezanneColorUtil.intToARGB(0, null);
        }
        @Override
        public RunParameters replicateForThread() {
            RunParameters ret = (RunParameters)super.replicateForThread();
            // Each replica gets its own three buffers, while the Color fields stay shared because
            // filter only reads them.
            ret.temp1 = ret.temp1.clone();
            ret.temp2 = ret.temp2.clone();
            ret.temp3 = ret.temp3.clone();
            return ret;
        }
    }
}
