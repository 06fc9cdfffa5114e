package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This CezanneImageFilter translates all pixels from one color to another.<br>
 * 
 */
@ReflectionTarget
@CodeGroup( value="cezanne-core" )
public class CIFTranslateHSB extends CIFMultithreaded<CIFTranslateHSB.HsbRunParameters> {
	
	private final static String[] parameterNames = { decode(""), decode("") };
	
	public static final Setting<CezanneColor> fromColorInfo = new Setting<CezanneColor>(parameterNames[1],CezanneColor.class,null,true);
	public static final Setting<CezanneColor> toColorInfo = new Setting<CezanneColor>(parameterNames[0],CezanneColor.class,null,true);
	
	@Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        fromColor = parameters.getTypedProperty(fromColorInfo);
        toColor = parameters.getTypedProperty(toColorInfo);
    }

    @Override
    public List<Setting<?>> getParameterInfos() {
    	final List<Setting<?>> infos = new ArrayList<Setting<?>>();
    	infos.add(fromColorInfo);
    	infos.add(toColorInfo);
    	return infos;
	}
    
    protected static class HsbRunParameters extends CIFAbstract.FilterRunParameters
    {
    	public HsbRunParameters(final Color sourceColor,final Color targetColor) {
    		this.sourceColor = sourceColor;
    		this.targetColor = targetColor;
    		
    		sourceHsb = colorToHsb(this.sourceColor,null);
    		targetHsb = colorToHsb(this.targetColor,null);
    	}
    	
    	@Override
    	public HsbRunParameters replicateForThread() {
    		return this;
    	}

		public Color sourceColor;
		public Color targetColor;
		public float[] sourceHsb;
		public float[] targetHsb;
    }

    protected CezanneColor fromColor;
	
	protected CezanneColor toColor; 
		
	@Override
	protected HsbRunParameters createRunParameters(final CezanneContext<?> context) {
		final Color sourceColor = (fromColor == null) ? null : fromColor.getColor(context);
		final Color targetColor = (toColor == null) ? null : toColor.getColor(context);
		
		if (sourceColor == null || targetColor == null || CezanneJavaUtil.equals(sourceColor,targetColor))
			return null;
		
		return new HsbRunParameters(sourceColor,targetColor);
	}
        
    @Override
    protected void populateCacheKey(CezanneProducedImage pi,CezanneCacheKey ck) {
        super.populateCacheKey(pi,ck);
        final HsbRunParameters rp = (HsbRunParameters) pi.getSource();
        ck.addColorParameter(rp.sourceColor);
        ck.addColorParameter(rp.targetColor);
    }
    
	/**
	 * 
	 * @param argb source ARGB (high order byte is alpha component, as in AWT).
	 * @param frp source and target colors with their HSB values.
	 * @param offset optional offset in the backing array, in case we need it to compute a positional offset.
	 * @return filtered ARGB (at this point, alpha should always get the same value as that of ARGB input) 
	 */
	@Override
	protected int filter(final int argb,final CIFTranslateHSB.HsbRunParameters frp, final int offset) {
		// Get the HSB values of the pixel
		final float[] hsb = argbToHsb(argb,null);
		
		// Calculate the shift in HSB
		final float hShift = frp.targetHsb[0] - frp.sourceHsb[0];
		final float sScale = frp.targetHsb[1] / frp.sourceHsb[1];
		final float bScale = frp.targetHsb[2] / frp.sourceHsb[2];
		
		// Translate the different components and convert to RGB
		final float h = hsb[0] + hShift - (float) Math.floor(hsb[0] + hShift);
		final float s = Math.min(1.0f, Math.max(0.0f, hsb[1] * sScale));
		final float b = Math.min(1.0f, Math.max(0.0f, hsb[2] * bScale));
		
		return (argb & 0xFF000000) | (Color.HSBtoRGB(h, s, b) & 0x00FFFFFF);
	}
	
	/**
	 * Convert a <code>Color</code> into an HSB array
	 * 
	 * @param color - <code>Color</code> to be converted
	 * @param hsb - Pre-allocated HSB
	 * @return The passed HSB or newly created if null was passed
	 */
	protected static float[] colorToHsb(Color color,float[] hsb) {
		return argbToHsb((color == null) ? 0 : color.getRGB(),hsb);
	}

	/**
	 * Convert a RGB value into an HSB array.
	 * 
	 * @param argb - 32 bit RGB number to be converted
	 * @param hsb - Pre-allocated HSB
	 * @return The passed HSB or newly created if null was passed
	 */
	protected static float[] argbToHsb(int argb,float[] hsb) {
		if (hsb == null)
			hsb = new float[3];

		return Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, hsb);
	}
	
	/**
	 * Reverses the character masking of the string constants of this class.
	 */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 11;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 29;
					break;
				default:
					mask = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
