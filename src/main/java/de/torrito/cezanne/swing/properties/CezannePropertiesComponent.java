package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.PointProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Point;

/**
 * Properties shared by all components: the base of every component property sheet.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesComponent {

	/**
	 * Color of the text shadow; no shadow is painted while it is unset.
	 */
	CezanneColorProperty SHADOW_COLOR = new CezanneColorProperty("shadowColor", (CezanneColor) null);

	/**
	 * Offset of the text shadow, 1x1 by default.
	 */
	PointProperty SHADOW_OFFSET = new PointProperty("shadowOffset", 0, new Point(1, 1));

	/**
	 * Color of the text outline; no outline is painted while it is unset.
	 */
	CezanneColorProperty OUTLINE_COLOR = new CezanneColorProperty("outlineColor", (CezanneColor) null);

	/**
	 * Whether texts are painted in upper case; false by default.
	 */
	BooleanProperty TEXT_UPPERCASE = new BooleanProperty("textUppercase", false);

}
