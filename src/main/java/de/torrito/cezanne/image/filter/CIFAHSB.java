/*
 * Multithreaded per-pixel filter that converts each pixel to alpha, hue, saturation and
 * brightness, runs each channel through its own optional FloatFunction, clips the result and packs
 * it back into an int. setParameters must run first. It fills the four-slot functions array, and
 * createRunParameters, populateCacheKey and filter all read that array in the same alpha, hue,
 * saturation, brightness order. A null slot leaves that channel unchanged. When listenForChanges
 * is set, the filter registers itself on each function, so a change in a function triggers
 * parameterChanged with the event's new value as the context.
 */
package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides separate filter functions for the alpha, hue, saturation and
 * brightness channel.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFAHSB extends CIFMultithreaded<CIFAHSB.AhsbRunParameters> implements PropertyChangeListener {
    /**
     * Each setting holds one channel function and defaults to null, and a null function means that
     * channel passes through unchanged.
     */
    public static final Setting<FloatFunction> alphaParameter = new Setting<>(decode(""), FloatFunction.class, (FloatFunction)null, false);
    public static final Setting<FloatFunction> hueParameter = new Setting<>(decode(""), FloatFunction.class, (FloatFunction)null, false);
    public static final Setting<FloatFunction> saturationParameter = new Setting<>(decode(""), FloatFunction.class, (FloatFunction)null, false);
    public static final Setting<FloatFunction> brightnessParameter = new Setting<>(decode(""), FloatFunction.class, (FloatFunction)null, false);
    
    /**
     * Index 0 is alpha, 1 hue, 2 saturation and 3 brightness, matching the ahsb layout that filter
     * indexes with the same i. The field is null until setParameters runs.
     */
    protected FloatFunction[] functions;
    
    /**
     * Reverses the XOR scrambling of the parameter names.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so positions 0, 5
        // and 10 use 123 and position 3 uses 28. Applying the routine twice returns the input, and
        // interning makes equal results share one String instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    @Override
    protected boolean submitWorker(AhsbRunParameters context) {
        return true;
    }
    
    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        // A fresh array is built on each call, so a function missing from the map becomes null
        // rather than keeping its earlier value.
        functions = new FloatFunction[4];
        functions[0] = parameters.getTypedProperty(alphaParameter);
        functions[1] = parameters.getTypedProperty(hueParameter);
        functions[2] = parameters.getTypedProperty(saturationParameter);
        functions[3] = parameters.getTypedProperty(brightnessParameter);
        
        if (listenForChanges) {
            // Registration happens only in listening mode, so propertyChange only ever receives
            // events when listenForChanges is set.
            for (int i=functions.length-1; i>=0; i--) {
                if (functions[i] != null) {
                    functions[i].addPropertyChangeListener(this);
                }
            }
        }
    }
    
    @Override
    public List<Setting<?>> getParameterInfos() {
        List<Setting<?>> ret = new ArrayList<Setting<?>>();
        ret.add(alphaParameter);
        ret.add(hueParameter);
        ret.add(saturationParameter);
        ret.add(brightnessParameter);
        return ret;
    }

    @Override
    protected AhsbRunParameters createRunParameters(CezanneContext<?> context) {
        boolean generate = false;
        // The loop stops at the first function that is present and not ready. If all four are null
        // or all are ready, it returns null run parameters.
        for (FloatFunction func : functions) {
            if (func != null && !func.isReady()) {
                generate = true;
                break;
            }
        }
        if (generate) {
            // The run parameters hold a reference to this array rather than a copy.
            return new AhsbRunParameters(functions);
        } else {
            return null;
        }
    }
    
    @Override
    protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
        super.populateCacheKey(producedImage, cacheKey);
        // One key part is added per slot, with null for an absent function, so the key gets four
        // function entries in channel order.
        for (FloatFunction function : functions) {
            cacheKey.addParameter(function == null ? null : function.getValue());
        }
    }

    @Override
    protected int filter(int rgb, AhsbRunParameters rp, int index) {
        // The scratch array is reused per pixel instead of being allocated. Threads don't collide
        // because replicateForThread gives each replica its own copy.
        float[] ahsb = rp.ahsb;
        CezanneColorUtil.intToAHSB(rgb, ahsb);
        FloatFunction[] functions = rp.functions;
        for (int i=0; i<4; i++) {
            FloatFunction function = functions[i];
            if (function != null) {
                // Only present functions change a channel, and clip limits the function's output
                // before it is packed back into the int.
                ahsb[i] = CezanneColorUtil.clip(function.evaluate(ahsb[i]));
            }
        }
        return CezanneColorUtil.ahsbToInt(ahsb);
    }
    
    public void propertyChange(PropertyChangeEvent pce) {
        if (listenForChanges) {
            // The event's new value is cast to a context, so an event whose non-null new value has
            // another type throws ClassCastException.
            parameterChanged((CezanneContext<?>)pce.getNewValue());
        }
    }

    public static class AhsbRunParameters extends CIFAbstract.FilterRunParameters {
        public FloatFunction[] functions;
        public float[] ahsb;
        public AhsbRunParameters(FloatFunction[] functions) {
            this.functions = functions;
            // intToARGB with a null target allocates a new float array, which serves only as
            // scratch space for AHSB values.
            this.ahsb = CezanneColorUtil.intToARGB(0, null);
        }
        @Override
        public AhsbRunParameters replicateForThread() {
            AhsbRunParameters ret = (AhsbRunParameters)super.replicateForThread();
            // The replica gets its own ahsb buffer so worker threads don't overwrite each other's
            // channel values, while the functions array stays shared.
            ret.ahsb = ret.ahsb.clone();
            return ret;
        }
    }
}
