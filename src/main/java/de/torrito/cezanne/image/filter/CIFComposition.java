package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.image.CezanneImageCache;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A {@link CezanneImageFilter} representing a composition of a (arrayed) list of image filters.
 * The filters will be applied in the order they have been added.
 * 
 * @see CIFAbstract
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFComposition extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

	/**
	 * The {@link CezanneImageFilter}s added to this filter composition.
	 */
	protected List<CezanneImageFilter> filters;

	/**
	 * The parameter storing the list of filters.
	 */
	public static final Setting<List<CezanneImageFilter>> filtersParameter = new ListSetting<>(null, CezanneImageFilter.class);


	// CezanneImage implementation

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);

		for (CezanneImageFilter filter : parameters.getTypedProperty(filtersParameter)) addFilter(filter);
	}

	@Override
	public List<Setting<?>> getParameterInfos() {
		return Collections.emptyList();
	}

	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
		return new FilterRunParameters();
	}


	// CIFAbstract implementation

	@Override
	protected int getThreadCount() {
		return 0; // just apply the filters, no source code of its own
	}


	// CIFComposition implementation

	/**
	 * Adds another {@link CezanneImageFilter} to this composite filter.
	 * 
	 * @param filter The filter.
	 */
	public void addFilter(CezanneImageFilter filter) {
		if (filters == null) filters = new ArrayList<CezanneImageFilter>();
		filters.add(filter);
	}


	// CIFAbstract implementation

	@Override
	protected CezanneProducedImage applyFilters(CezanneContext<?> context, CezanneProducedImage image, CezanneScaling scaling, CezanneImageCache cache, URL baseUrl) {
		if (filters != null) for (CezanneImageFilter filter : filters) {
			image = filter.produceImage(context, image, scaling, cache, baseUrl);
		}
		return super.applyFilters(context, image, scaling, cache, baseUrl);
	}

	@Override
	protected ScaledImage getScaledImage(CezanneProducedImage producedImage, ImageType imageType, GraphicsConfiguration graphicsConfiguration, boolean exact, Insets cutoffs) throws ImageContentsLostException {
		CezanneProducedImage sourceImage = producedImage.getSourceImage();
		return sourceImage == null ? null : sourceImage.getScaledImage(imageType, null, exact, cutoffs);
	}

	@Override
	public int filterColor(CezanneContext<?> context, int argb, String channelName, ColorUsage usage) {
		if (filters != null) for (CezanneImageFilter filter : filters) {
			argb = filter.filterColor(context, argb, channelName, usage);
		}
		return argb;
	}

	@Override
	protected int filter(int argb, FilterRunParameters runParameters, int pixelNr) {
		throw new UnsupportedOperationException("");
	}
}
