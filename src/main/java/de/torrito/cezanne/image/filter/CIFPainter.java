package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Image filter that draws elements from a {@link CezannePainter}.
 * <p>The parameters are the dimensions of the image to draw,
 * whether this image contains color data (plus the
 * {@link CezannePainter} which does the actual painting).
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFPainter extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

	private static final String[] stringTable = {
		decode("")
		, decode("")
		, decode("")
		, decode("")
	};

	/**
	 * Parameter containing the desired painter.
	 */
	public static final Setting<List<CezannePainter>> painterParameter
			= new ListSetting<>(stringTable[0], CezannePainter.class);

	/**
	 * Parameter containing all additionally assigned painters.
	 */
	public static final Setting<List<CezannePainter>> extraPainterParameter
			= new ListSetting<>(null, CezannePainter.class);

	/**
	 * Parameter of the painter output width.
	 */
	public static final Setting<Integer> widthParameter
			= new Setting<Integer>(
				stringTable[3], Integer.class, Integer.valueOf(0), true);

	/**
	 * Parameter of the painter output height.
	 */
	public static final Setting<Integer> heightParameter
			= new Setting<Integer>(
				stringTable[1], Integer.class, Integer.valueOf(0), true);

	/**
	 * Parameter of whether the painter output is colored or not.
	 */
	public static final Setting<Boolean> colorEnabledParameter
			= new Setting<Boolean>(stringTable[2], Boolean.class, Boolean.TRUE, false);

	/**
	 * The width of the image that will be created.
	 */
	protected int width;

	/**
	 * The height of the image that will be created.
	 */
	protected int height;

	/**
	 * 1 if the output is not colored, 3 if it is colored (default).
	 */
	protected int bandCount;

	/**
	 * The painters that will draw data onto the image.
	 */
	protected List<CezannePainter> painters;

	/**
	 * Sets the output image dimensions and the painters.
	 * <br>See {@link #widthParameter}, {@link #heightParameter},
	 * {@link #colorEnabledParameter} and {@link #painterParameter} for other
	 * parameters.
	 */
	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);
		this.width = parameters.getTypedProperty(widthParameter).intValue();
		this.height = parameters.getTypedProperty(heightParameter).intValue();
		this.bandCount = parameters.getTypedProperty(colorEnabledParameter).booleanValue()
				? 3 : 1;
		painters = new ArrayList<CezannePainter>();
		painters.addAll(parameters.getTypedProperty(painterParameter));
		painters.addAll(parameters.getTypedProperty(extraPainterParameter));
	}

	/**
	 * Returns the parameters of this filter.
	 * <br>See {@link #widthParameter}, {@link #heightParameter},
	 * {@link #colorEnabledParameter} and {@link #painterParameter}.
	 */
	@Override
	public List<Setting<?>> getParameterInfos() {
		List<Setting<?>> parameters = new ArrayList<Setting<?>>();
		parameters.add(widthParameter);
		parameters.add(heightParameter);
		parameters.add(colorEnabledParameter);
		parameters.add(painterParameter);
		return parameters;
	}

	/**
	 * Returns plain filter run parameters.
	 */
	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
		return new FilterRunParameters();
	}

	@Override
	protected int getBorderWidth() {
		return 0; // no borders here
	}

	public CIFPainter() {
		enabled = false;
	}

	/**
	 * Populates the cache key with the painter(s) of this filter.
	 */
	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage,
			CezanneCacheKey cacheKey) {
		super.populateCacheKey(producedImage, cacheKey);
		if(painters != null) {
			for(CezannePainter painter : painters) {
				cacheKey.addParameter(painter);
			}
		}
	}

	@Override
	protected ScaledImage createScaledImage(CezanneProducedImage image,
			ImageType sourceImageType, GraphicsConfiguration configuration,
			boolean exact, Insets insets)
			throws ImageContentsLostException {
		CezanneContext context = image.getContext();
		CezanneImageUtil imageUtil = context.getImageUtil();
		ImageType outType = ImageType.getRecommendedWritableOutputType(
				sourceImageType, sourceImageType);
		Image dst = imageUtil.createImage(
				width, height, outType, configuration);
		if(painters != null) {
			Graphics g = dst.getGraphics();
			Graphics usedGraphics = context.wrapGraphics(g);
			try {
				for(CezannePainter painter : painters) {
					painter.paint(context, g, 0, 0, width, height);
				}
			} finally {
				context.wrapGraphics(usedGraphics);
			}
			g.dispose();
		}
		Image outputImage = imageUtil.getImage(dst, sourceImageType,
				configuration);
		return new ScaledImage(outputImage,
				image.getScaling().getCumulatedScale(10));
	}

	/**
	 * This method does nothing, as {@link #createScaledImage(de.torrito.cezanne.image.CezanneProducedImage, de.torrito.cezanne.image.ImageType, java.awt.GraphicsConfiguration, boolean, java.awt.Insets)}
	 * is overridden.
	 */
	@Override
	protected int filter(int pixel,
			CIFAbstract.FilterRunParameters p, int offset) {
		return pixel;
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
					key = 119;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 18;
					break;
			}
			cs[i] = (char)(cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
