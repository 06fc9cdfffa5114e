package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link CezanneImageFilter} producing an image displaying the source image with arbitrarily
 * mixed color channels.
 * 
 * @see CIFAbstract
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFMixChannels extends CIFMultithreaded<CIFAbstract.FilterRunParameters> {

	/**
	 * The parameter holding the weight of green against blue in the mix for the red target channel.
	 */
	public static final Setting<Float> redGreenWeightParameter = new Setting<Float>("", Float.class, 0f, false);

	/**
	 * The parameter holding the weight of the mix against the source red in the red target channel.
	 */
	public static final Setting<Float> redWeightParameter = new Setting<Float>("", Float.class, 0f, false);

	/**
	 * The parameter holding the weight of blue against red in the mix for the green target channel.
	 */
	public static final Setting<Float> greenBlueWeightParameter = new Setting<Float>("", Float.class, 0f, false);

	/**
	 * The parameter holding the weight of the mix against the source green in the green target channel.
	 */
	public static final Setting<Float> greenWeightParameter = new Setting<Float>("", Float.class, 0f, false);

	/**
	 * The parameter holding the weight of red against green in the mix for the blue target channel.
	 */
	public static final Setting<Float> blueRedWeightParameter = new Setting<Float>("", Float.class, 0f, false);

	/**
	 * The parameter holding the weight of the mix against the source blue in the blue target channel.
	 */
	public static final Setting<Float> blueWeightParameter = new Setting<Float>("", Float.class, 0f, false);

	/**
	 * The value of {@link #redGreenWeightParameter}.
	 */
	protected float redGreenWeight;

	/**
	 * The value of {@link #redWeightParameter}.
	 */
	protected float redWeight;

	/**
	 * The value of {@link #greenBlueWeightParameter}.
	 */
	protected float greenBlueWeight;

	/**
	 * The value of {@link #greenWeightParameter}.
	 */
	protected float greenWeight;

	/**
	 * The value of {@link #blueRedWeightParameter}.
	 */
	protected float blueRedWeight;

	/**
	 * The value of {@link #blueWeightParameter}.
	 */
	protected float blueWeight;


	// CezanneImage implementation

	@Override
	public void setParameters(ThemedPropertyMap parameters) {
		super.setParameters(parameters);

		redGreenWeight = parameters.getTypedProperty(redGreenWeightParameter).floatValue();
		redWeight = parameters.getTypedProperty(redWeightParameter).floatValue();
		greenBlueWeight = parameters.getTypedProperty(greenBlueWeightParameter).floatValue();
		greenWeight = parameters.getTypedProperty(greenWeightParameter).floatValue();
		blueRedWeight = parameters.getTypedProperty(blueRedWeightParameter).floatValue();
		blueWeight = parameters.getTypedProperty(blueWeightParameter).floatValue();
	}

	@Override
	public List<Setting<?>> getParameterInfos() {
		List<Setting<?>> result = new ArrayList<>();
		result.add(redGreenWeightParameter);
		result.add(redWeightParameter);
		result.add(greenBlueWeightParameter);
		result.add(greenWeightParameter);
		result.add(blueRedWeightParameter);
		result.add(blueWeightParameter);
		return result;
	}


	// CIFAbstract implementation

	@Override
	protected FilterRunParameters createRunParameters(CezanneContext<?> context) {
		if (redGreenWeight == 0 && redWeight == 0 &&
				greenBlueWeight == 0 && greenWeight == 0 &&
				blueRedWeight == 0 && blueWeight == 0) return null;	// this filter won't filter anything
		return new FilterRunParameters();
	}

	@Override
	protected void populateCacheKey(CezanneProducedImage producedImage, CezanneCacheKey cacheKey) {
		super.populateCacheKey(producedImage, cacheKey);

		cacheKey.addParameter(redGreenWeight);
		cacheKey.addParameter(redWeight);
		cacheKey.addParameter(greenBlueWeight);
		cacheKey.addParameter(greenWeight);
		cacheKey.addParameter(blueRedWeight);
		cacheKey.addParameter(blueWeight);
	}

	@Override
	protected int filter(int argb, FilterRunParameters runParameters, int pixelNr) {
		int alpha = argb & 0xFF000000;
		int red = (argb >> 16) & 0xFF, green = (argb >> 8) & 0xFF, blue = argb & 0xFF;

		float result;

		// all target channels are mixed from the unmodified source channels
		result = (redGreenWeight * green + (1 - redGreenWeight) * blue) * redWeight + (1 - redWeight) * red;
		int newRed = clamp(Math.round(result));

		result = (greenBlueWeight * blue + (1 - greenBlueWeight) * red) * greenWeight + (1 - greenWeight) * green;
		int newGreen = clamp(Math.round(result));

		result = (blueRedWeight * red + (1 - blueRedWeight) * green) * blueWeight + (1 - blueWeight) * blue;
		int newBlue = clamp(Math.round(result));

		return alpha | (newRed << 16) | (newGreen << 8) | newBlue;
	}
}
