package de.torrito.cezanne.jclass.ui.properties;

import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesPanel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for the JClass JCDateChooser.
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesPanel
 */
@ReflectionTarget
@CodeGroup("cezanne-jclass")
public interface CezannePropertiesJCDateChooser extends CezannePropertiesPanel {

	/**
	 * Cell layout specification of the date chooser; unset keeps the layout's own.
	 */
	CezanneStringProperty LAYOUT = new CezanneStringProperty("layout", (String) null);

	/**
	 * Cell layout specification of date choosers showing a month table; unset keeps the layout's own.
	 */
	CezanneStringProperty MONTH_TABLE_LAYOUT = new CezanneStringProperty("monthTableLayout", (String) null);

}
