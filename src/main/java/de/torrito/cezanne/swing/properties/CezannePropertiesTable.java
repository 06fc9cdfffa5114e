package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.table.CezanneTableService;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Properties for tables.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTable extends CezannePropertiesComponent {

	/**
	 * Service styling table renderers and editors; the default service by default.
	 */
	CezanneProperty<CezanneTableService> TABLE_SERVICE = new CezanneProperty<CezanneTableService>("tableService", CezanneTableService.class, new CezanneTableService());

	/**
	 * Background of alternate rows; unset paints all rows alike.
	 */
	CezanneColorProperty CEZANNE_PROPERTY_ALTERNATE_ROW_COLOR = new CezanneColorProperty("alternateRowColor", (CezanneColor) null);

	/**
	 * Intercell spacing installed on the table; unset keeps the table's own.
	 */
	DimensionProperty INTERCELL_SPACING = new DimensionProperty("intercellSpacing", 0, null);

	/**
	 * Whether horizontal grid lines are shown; unset keeps the table's own.
	 */
	BooleanProperty SHOW_HORIZONTAL_LINES = new BooleanProperty("showHorizontalLines", (Boolean) null);

	/**
	 * Whether vertical grid lines are shown; unset keeps the table's own.
	 */
	BooleanProperty SHOW_VERTICAL_LINES = new BooleanProperty("showVerticalLines", (Boolean) null);

	/**
	 * Whether horizontal grid lines are shown (the same property as {@link #SHOW_HORIZONTAL_LINES}).
	 */
	BooleanProperty showHorizontalLinesProperty = SHOW_HORIZONTAL_LINES;

	/**
	 * Whether vertical grid lines are shown (the same property as {@link #SHOW_VERTICAL_LINES}).
	 */
	BooleanProperty showVerticalLinesProperty = SHOW_VERTICAL_LINES;

	/**
	 * Row height installed on tables (scaled as row height), 16 by default.
	 */
	ScaledIntegerProperty lookAndFeelProperty = new ScaledIntegerProperty("rowHeight", 3, 16);

	/**
	 * Whether the table repaints on focus changes; false by default.
	 */
	BooleanProperty focusListenerProperty = new BooleanProperty("focusListener", false);

	/**
	 * Color of the grid; unset uses the foreground.
	 */
	CezanneColorProperty gridColorProperty = new CezanneColorProperty("gridColor", (CezanneColor) null);

}
