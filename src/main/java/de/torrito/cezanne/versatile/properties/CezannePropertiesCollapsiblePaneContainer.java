package de.torrito.cezanne.versatile.properties;

import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for containers of collapsible panes.
 *
 * @see de.torrito.cezanne.swing.properties.CezannePropertiesComponent
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesCollapsiblePaneContainer extends CezannePropertiesComponent {

	/**
	 * Gap between the task panes; unset keeps the container's own.
	 */
	ScaledIntegerProperty TASK_GAP = new ScaledIntegerProperty("taskGap", 0, (Integer) null);

	/**
	 * Gap between the panes (the same property as {@link #TASK_GAP}).
	 */
	ScaledIntegerProperty gap = TASK_GAP;

}
