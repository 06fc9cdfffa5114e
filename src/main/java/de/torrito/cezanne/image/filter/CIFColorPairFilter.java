package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the filters that replace source colours by target colours. Up to {@link #PAIR_COUNT} pairs are
 * given; the i-th source colour is replaced by the i-th target colour.
 *
 * @param <P> The type of the run parameters.
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class CIFColorPairFilter<P extends CIFColorPairFilter.ColorPairRunParameters> extends CIFMultithreaded<P> {

	/**
	 * The number of colour pairs the run parameters hold.
	 */
	public static final int PAIR_COUNT = 3;

	/**
	 * The parameter holding the source colours.
	 */
	public static final Setting<List<CezanneColor>> sourceColorsParameter = new ListSetting<>("", CezanneColor.class);

	/**
	 * The parameter holding the target colours.
	 */
	public static final Setting<List<CezanneColor>> targetColorsParameter = new ListSetting<>("", CezanneColor.class);

	/**
	 * These stay null until setParameters runs. resolve treats null as no colours.
	 */
	protected List<CezanneColor> sourceColors;
	protected List<CezanneColor> targetColors;

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);
		sourceColors = parameters.getTypedProperty(sourceColorsParameter);
		targetColors = parameters.getTypedProperty(targetColorsParameter);
	}

	@Override
	public List<Setting<?>> getParameterInfos() {
		List<Setting<?>> list = new ArrayList<Setting<?>>();
		list.add(sourceColorsParameter);
		list.add(targetColorsParameter);
		return list;
	}

	@Override
	protected P createRunParameters(CezanneContext<?> context) {
		P parameters = createParameters(resolve(sourceColors, context), resolve(targetColors, context));
		// Null, inactive or invalid parameters all give null. The whole filter then passes images
		// and colours through unchanged.
		return parameters == null || !parameters.active || !isValid(parameters) ? null : parameters;
	}

	/**
	 * Resolves colours in a context into an array of {@link #PAIR_COUNT} entries.
	 */
	protected Color[] resolve(List<CezanneColor> colors, CezanneContext<?> context) {
		// The array always has PAIR_COUNT entries. List entries beyond that are ignored, and
		// missing ones stay null. For example, a list of 2 gives [c0, c1, null].
		Color[] result = new Color[PAIR_COUNT];
		if (colors != null) {
			for (int i = 0; i < Math.min(PAIR_COUNT, colors.size()); i++) {
				CezanneColor color = colors.get(i);
				result[i] = color == null ? null : color.getColor(context);
			}
		}
		return result;
	}

	/**
	 * Creates the run parameters for resolved colours.
	 *
	 * @param sources The source colours ({@link #PAIR_COUNT} entries, unused ones <code>null</code>).
	 * @param targets The target colours ({@link #PAIR_COUNT} entries, unused ones <code>null</code>).
	 * @return The run parameters, or <code>null</code> if the filter is inactive.
	 */
	@SuppressWarnings("unchecked")
	protected P createParameters(Color[] sources, Color[] targets) {
		// The cast is unchecked. A subclass whose P is a subclass of ColorPairRunParameters has to
		// override this method.
		return (P)new ColorPairRunParameters(sources, targets);
	}

	/**
	 * Tells whether active run parameters can be used.
	 *
	 * @param parameters The run parameters.
	 * @return <code>true</code> if they can.
	 */
	protected boolean isValid(P parameters) {
		return true;
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
		super.populateCacheKey(producedImage, cacheKey);
		ColorPairRunParameters parameters = (ColorPairRunParameters)producedImage.getSource();
		// Each pair is added in order, source then target, null slots included. So the same
		// colours in different slots give different keys.
		for (int i = 0; i < parameters.sourceColors.length; i++) {
			cacheKey.addColorParameter(parameters.sourceColors[i]);
			cacheKey.addColorParameter(parameters.targetColors[i]);
		}
	}

	/**
	 * The run parameters of a colour pair filter: the resolved source and target colours.
	 */
	@PrivateAPI
	public static class ColorPairRunParameters extends CIFAbstract.FilterRunParameters {

		public Color[] sourceColors;
		public Color[] targetColors;

		/**
		 * Whether the first pair is complete, so that the filter has something to do.
		 */
		public boolean active;

		/**
		 * Whether every hue counts as matching the first source colour, so that all pixels take the first
		 * target colour. Not set by this class.
		 */
		public boolean matchAllHues;

		/**
		 * Creates the parameters and initializes them.
		 *
		 * @param sourceColors The source colours.
		 * @param targetColors The target colours.
		 */
		public ColorPairRunParameters(Color[] sourceColors, Color[] targetColors) {
			this.sourceColors = sourceColors;
			this.targetColors = targetColors;
			initialize();
		}

		/**
		 * Prepares the parameters; subclasses derive their data here.
		 */
		protected void initialize() {
			// Only the first pair decides. Filters with only the second or third pair set are
			// inactive.
			active = sourceColors != null && targetColors != null && sourceColors.length > 0
					&& targetColors.length > 0 && sourceColors[0] != null && targetColors[0] != null;
		}
	}
}
