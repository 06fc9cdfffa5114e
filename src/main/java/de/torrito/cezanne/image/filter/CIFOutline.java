package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Image filter which adds an outline around the image, the thickness
 * of which depends on the alpha channel.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFOutline
		extends CIFMultithreaded<CIFOutline.OutlineParameters>
		implements PropertyChangeListener {

	private static final String[] parameterNames = {
		decode(""),
		decode("")
	};

	/**
	 * Parameter of the width (1.0 by default).
	 */
	public static final Setting<Float> widthParameter = new Setting<Float>(
			parameterNames[0], Float.class, Float.valueOf(1.0f), false);

	/**
	 * Parameter of the color of the outline.
	 */
	public static final Setting<CezanneColor> colorParameter = new Setting<CezanneColor>(
			parameterNames[1], CezanneColor.class, null, true);

	/**
	 * The outline width. 0 or negative will mean that no outline is visible.
	 */
	protected float width;

	/**
	 * The outline color. May be null.
	 */
	protected CezanneColor color;

	/**
	 * Multithreading is disabled.
	 */
	@Override
	protected boolean isMultithreaded(CIFOutline.OutlineParameters p) {
		return false;
	}

	/**
	 * {@inheritDoc}
	 * <br>See {@link #widthParameter} and {@link #colorParameter} for other
	 * parameters.
	 */
	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);
		this.width = parameters.getTypedProperty(widthParameter).floatValue();
		this.color = parameters.getTypedProperty(colorParameter);
	}

	/**
	 * {@inheritDoc}
	 * <br>See {@link #widthParameter} and {@link #colorParameter} for other
	 * parameters.
	 */
	@Override
	public List<Setting<?>> getParameterInfos() {
		List<Setting<?>> parameters = new ArrayList<Setting<?>>();
		parameters.add(widthParameter);
		parameters.add(colorParameter);
		return parameters;
	}

	/**
	 * Returns a filter run parameters instance containing the current
	 * configuration, or null if no outline is visible.
	 */
	@Override
	protected OutlineParameters createRunParameters(CezanneContext<?> context) {
		float w = width;
		Color c = null;
		if(w > 0 && color != null) {
			c = color.getColor(context);
			if(c == null || c.getAlpha() <= 0) {
				c = null;
			}
		}
		return c != null ? new OutlineParameters(w, c) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage,
			CezanneCacheKey cacheKey) {
		cacheKey.addParameter(width);
		cacheKey.addParameter(color);
	}

	/**
	 * Filters output image data to add the outline.
	 */
	@Override
	protected void filterImage(CezanneProducedImage image,
			int[] sourcePixels, int[] targetPixels,
			int width, int height) {
		OutlineParameters p = (OutlineParameters)image.getSource();
		float lineWidth = p.width;
		int fillColor = p.color.getRGB();
		int colorAlpha = (fillColor >> 24) & 0xff;

		System.arraycopy(sourcePixels, 0, targetPixels, 0, targetPixels.length);
		int ind = 0;
		int u, v;
		for(int y = 0; y < height; y++) {
			for(int x = 0; x < width; x++) {
				int count = 0;
				float opacity = 0.0f;
				for(v = -1; v <= 1; v++) {
					for(u = -1; u <= 1; u++) {
						int datum = 0;
						int u2 = x + u;
						int v2 = y + v;
						if((u2 >= 0) & (u2 < width) && v2 >= 0 && v2 < height) {
							datum = sourcePixels[v2 * width + u2];
						}
						float alpha = ((datum >> 24) & 0xff) / 255.0f;
						opacity += alpha;
						count++;
					}
				}
				opacity = 1.0f - opacity / count;
				if(opacity > 0.0f) {
					float fillFactor = Math.min(1.0f, opacity * lineWidth * lineWidth);
					int pixelColor = sourcePixels[ind];
					pixelColor = CezanneColorUtil.blend(
						pixelColor | 0xff000000,
						fillColor
						& 0xffffff
						| (Math.round(colorAlpha * fillFactor) << 24));
					pixelColor &= 0xffffff;
					targetPixels[ind] = ((sourcePixels[ind] >> 24) & 0xff) << 24 | pixelColor;
				}

				ind++;
			}
		}
	}

	/**
	 * Unused, as the loop is overridden.
	 */
	@Override
	protected int filter(int pixel,
			CIFOutline.OutlineParameters p, int offset) {
		return pixel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if(listensToContext) {
			contextChanged((CezanneContext)pce.getNewValue());
		}
	}

	/**
	 * Decodes a string constant.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 3;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 126;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	//----------------------------------------------------- classes

	public static class OutlineParameters
			extends CIFAbstract.FilterRunParameters {

		public float width;
		public Color color;

		public OutlineParameters(float width,
				Color color) {
			this.width = width;
			this.color = color;
		}
	}
}
