package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.DimensionProperty;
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

}
