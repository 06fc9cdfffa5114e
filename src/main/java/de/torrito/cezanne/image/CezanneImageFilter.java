package de.torrito.cezanne.image;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneThemeObject;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Insets;
import java.net.URL;
import java.util.List;

/**
 * A CEZANNE image filter.
 * 
 *
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezanneImageFilter extends CezanneThemeObject<CezanneImageFilter> {
	
	@PrivateAPI
	ScaledImage filterImage(CezanneContext<?> ctx, ImageType type, Boolean ltr, ScaledImage scaledImage, URL sourceURL, Insets scaleMargins) throws ImageContentsLostException;
	@PrivateAPI
	ScaledImage filterImage(CezanneContext<?> ctx, ImageType type, Boolean ltr, ScaledImage scaledImage, URL sourceURL, CezanneScaling scaling, CezanneImageCache cache, boolean scalingInstanceStored, Insets scaleMargins) throws ImageContentsLostException;
	
	/*
	 * Produces an image by applying this filter to the given produced image.
	 */
	CezanneProducedImage produceImage(CezanneContext<?> ctx, CezanneProducedImage producedImage, CezanneScaling scaling, CezanneImageCache cache, URL sourceURL);
	
	/**
	 * Filters a color according to the filter.
	 * 
	 * @param ctx
	 * 			The context.
	 * @param color
	 * 			The base color.
	 * @param from
	 * 			The property descriptor.
	 * @param usage
	 * 			The usage.
	 * @return
	 * 			The filtered color.
	 */
	@PrivateAPI
	Color filterColor(CezanneContext<?> ctx, Color color, String from, ColorUsage usage);
	
	/**
	 * Filters a color according to the filter, given as an argb value.
	 * 
	 * @param ctx
	 * 			The context.
	 * @param color
	 * 			The base color.
	 * @param from
	 * 			The property descriptor.
	 * @param usage
	 * 			The usage.
	 * @return
	 * 			The filtered color.
	 */
	@PrivateAPI
	int filterColor(CezanneContext<?> ctx, int color, String from, ColorUsage usage);
	
	@PrivateAPI
	List<Setting<?>> getParameterInfos();
	
	/**
	 * Takes the filter's parameters from a theme.
	 * 
	 * @param parameters
	 * 			The parameters; the filter removes those it reads.
	 */
	@PrivateAPI
	void setParameters(ThemedPropertyMap parameters);
	
	/**
	 * Enables or disables debugging for the filter.
	 * 
	 * @param debug
	 * 			Flag to indicate that debugging is required.
	 */
	@PrivateAPI
	void setDebugging(boolean debug);
	
	/**
	 * Returns the debugger used when debugging is enabled by {@link CezanneImageFilter#setDebugging(boolean)}. 
	 * 
	 * @return
	 * 			The {@link CIFDebugger}.
	 */
	@PrivateAPI
	CIFDebugger getDebugger();
	
}
