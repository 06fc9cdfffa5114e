package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.tree.CezanneTreeService;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for trees.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTree extends CezannePropertiesComponent {

	/**
	 * Left child indent, 7 by default.
	 */
	ScaledIntegerProperty LEFT_CHILD_INDENT = new ScaledIntegerProperty("leftChildIndent", 0, 7);

	/**
	 * Right child indent, 13 by default.
	 */
	ScaledIntegerProperty RIGHT_CHILD_INDENT = new ScaledIntegerProperty("rightChildIndent", 0, 13);

	/**
	 * Gap between the horizontal leg and the node, 4 by default.
	 */
	ScaledIntegerProperty HORIZONTAL_LEG_BUFFER = new ScaledIntegerProperty("horizontalLegBuffer", 0, 4);

	/**
	 * Horizontal base of the rows; 0 by default.
	 */
	ScaledIntegerProperty ROW_X_BASE = new ScaledIntegerProperty("rowXBase", 0, 0);

	/**
	 * Insets of the tree cells; none by default.
	 */
	CezanneInsetsProperty CELL_INSETS = new CezanneInsetsProperty("cellInsets", 0, new Insets(0, 0, 0, 0));

	/**
	 * Whether the legs are painted dashed; false by default.
	 */
	BooleanProperty DASHED_LINES = new BooleanProperty("dashedLines", false);

	/**
	 * Insets of the legs; none by default.
	 */
	CezanneInsetsProperty LEG_INSETS = new CezanneInsetsProperty("legInsets", 0, new Insets(0, 0, 0, 0));

	/**
	 * Scaled integer UI property (the row height) installed on the tree; 0 (height of the renderer) by default.
	 */
	ScaledIntegerProperty SCALED_LAF_PROPERTY = new ScaledIntegerProperty("scaledLafProperty", 0, 0);

	/**
	 * Service styling tree renderers; the default service by default.
	 */
	CezanneProperty<CezanneTreeService> TREE_SERVICE = new CezanneProperty<CezanneTreeService>("treeService", CezanneTreeService.class, new CezanneTreeService());

	/**
	 * Icon of expanded nodes; none by default.
	 */
	IconProperty EXPANDED_ICON = new IconProperty("expandedIcon");

	/**
	 * Icon of collapsed nodes; none by default.
	 */
	IconProperty COLLAPSED_ICON = new IconProperty("collapsedIcon");

	/**
	 * Whether horizontal legs are painted; true by default.
	 */
	BooleanProperty HORIZONTAL_LEGS = new BooleanProperty("horizontalLegs", true);

	/**
	 * Whether vertical legs are painted; true by default.
	 */
	BooleanProperty VERTICAL_LEGS = new BooleanProperty("verticalLegs", true);

	/**
	 * Whether the tree repaints on focus changes; true by default.
	 */
	BooleanProperty FOCUS_REPAINT = new BooleanProperty("focusRepaint", true);

	/**
	 * Whether the native cell renderer is used; false by default.
	 */
	BooleanProperty NATIVE_RENDERER = new BooleanProperty("nativeRenderer", false);

	/**
	 * Boolean UI property installed on the tree; true by default.
	 */
	BooleanProperty LAF_PROPERTY = new BooleanProperty("lafProperty", true);

	/**
	 * Second boolean UI property installed on the tree; true by default.
	 */
	BooleanProperty ADDITIONAL_LAF_PROPERTY = new BooleanProperty("additionalLafProperty", true);

	/**
	 * Whether the styled cell editor is used; true by default.
	 */
	BooleanProperty STYLED_CELL_EDITOR = new BooleanProperty("styledCellEditor", true);

	/**
	 * Whether the styled cell renderer is used; true by default.
	 */
	BooleanProperty STYLED_CELL_RENDERER = new BooleanProperty("styledCellRenderer", true);

	/**
	 * Color of the legs; unset uses the foreground.
	 */
	CezanneColorProperty LINE_COLOR = new CezanneColorProperty("lineColor", (CezanneColor) null);

	/**
	 * Color of the drop line; no drop line is painted while it is unset.
	 */
	CezanneColorProperty DROP_LINE_COLOR = new CezanneColorProperty("dropLineColor", (CezanneColor) null);

}
