package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for table headers.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesTableHeader extends CezannePropertiesComponent {

	/**
	 * Side of the header cell where the sort icon is put; east for left-to-right headers and west for right-to-left ones by default.
	 */
	CezanneProperty<CezanneDirection> SORT_ICON_DIRECTION = new TableHeaderDirection("sortIconDirection", CezanneDirection.class);

	/**
	 * Insets of the sort icon; none by default.
	 */
	CezanneInsetsProperty SORT_ICON_INSETS = new CezanneInsetsProperty("sortIconInsets", 0, new Insets(0, 0, 0, 0));

	/**
	 * Sort icon of ascending columns; none by default.
	 */
	IconProperty ascendingIconProperty = new IconProperty("ascendingIcon");

	/**
	 * Sort icon of descending columns; none by default.
	 */
	IconProperty descendingIconProperty = new IconProperty("descendingIcon");

}
