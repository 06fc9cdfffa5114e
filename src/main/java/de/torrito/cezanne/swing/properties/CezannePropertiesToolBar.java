package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

/**
 * Properties for tool bars.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesToolBar extends CezannePropertiesComponent {

	/**
	 * Icon of the tool bar grip; none by default.
	 */
	IconProperty GRIP_ICON = new IconProperty("gripIcon");

	/**
	 * Icon of the overflow button; none by default.
	 */
	IconProperty OVERFLOW_ICON = new IconProperty("overflowIcon");

	/**
	 * Border color of the drag window over a docking place; gray by default.
	 */
	CezanneColorProperty DOCKING_BORDER_COLOR = new CezanneColorProperty("dockingBorderColor", Color.GRAY);

	/**
	 * Border color of the drag window of a floating tool bar; dark gray by default.
	 */
	CezanneColorProperty FLOATING_BORDER_COLOR = new CezanneColorProperty("floatingBorderColor", Color.DARK_GRAY);

	/**
	 * Color of the drag window over a docking place; light gray by default.
	 */
	CezanneColorProperty DOCKING_COLOR = new CezanneColorProperty("dockingColor", new Color(0xEEEEEE));

	/**
	 * Color of the drag window of a floating tool bar; light gray by default.
	 */
	CezanneColorProperty FLOATING_COLOR = new CezanneColorProperty("floatingColor", new Color(0xEEEEEE));

	/**
	 * Whether the tool bar moves buttons that do not fit into an overflow popup; false by default.
	 */
	BooleanProperty USE_POPUP_LAYOUT = new BooleanProperty("usePopupLayout", false);

	/**
	 * Cell layout specification of tool bars with a cell layout; unset keeps the layout's own.
	 */
	CezanneStringProperty CELL_LAYOUT = new CezanneStringProperty("cellLayout", (String) null);

}
