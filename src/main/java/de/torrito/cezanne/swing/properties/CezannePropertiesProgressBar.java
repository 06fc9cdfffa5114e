package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.IntegerProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;

import javax.swing.plaf.DimensionUIResource;

/**
 * Properties for progress bars.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesProgressBar extends CezannePropertiesComponent {

	/**
	 * Value that UIDefaults lookups of progress bars resolve to; none by default.
	 */
	CezanneProperty<Object> PROGRESSBAR_LOOKUP_VALUE = new CezanneProperty<Object>("progressbarLookupValue", Object.class, (Object) null);

	/**
	 * Insets of the progress string; none by default.
	 */
	CezanneInsetsProperty STRING_INSETS = new CezanneInsetsProperty("stringInsets", 0, new Insets(0, 0, 0, 0));

	/**
	 * Preferred size of the inner area, 146x12 for horizontal bars and 12x146 for vertical ones by default.
	 */
	DimensionProperty PREFERRED_INNER_SIZE = new ProgressBarSize("preferredInnerSize", 0, new DimensionUIResource(146, 12));

	/**
	 * Whether the progress is painted clipped to the done part; true by default.
	 */
	BooleanProperty CLIP_ENABLED = new BooleanProperty("clipEnabled", true);

	/**
	 * Whether indeterminate animation repaints the whole bar; false by default.
	 */
	BooleanProperty REPAINT_ON_ANIMATION = new BooleanProperty("repaintOnAnimation", false);

	/**
	 * Step in pixels by which the fill length grows; 1 by default.
	 */
	IntegerProperty FILL_LENGTH_STEP = new IntegerProperty("fillLengthStep", 1);

}
