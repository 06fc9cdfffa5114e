package de.torrito.cezanne.swing.popupmenu;

import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.CezannePopupMenuUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenuIconColumn;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Rectangle;

import javax.swing.JPopupMenu;

@CodeGroup("cezanne-core")
public class PopupMenuIconColumn extends SubRegionUIBase<CezannePopupMenuUI, JPopupMenu> implements CezannePropertiesPopupMenuIconColumn {

	public PopupMenuIconColumn(CezannePopupMenuUI ui) {
		super(ui, CezanneSwingRegions.POPUP_MENU_ICON_COLUMN);
	}
	
	/** Looks up the style of the column, once the popup menu's UI is installed. */
	public void install() {
		update();
	}

	/** Releases the context of the column. */
	public void uninstall() {
		dispose();
	}

	/** Width of the icon column, the space between the popup border and the text of the items. */
	protected static final ScaledIntegerProperty iconWidthProperty = new ScaledIntegerProperty("iconWidth", 0, 0);

	/** @return the width of the icon column, by which the items are indented */
	public int getPadding() {
		return iconWidthProperty.get(getContext());
	}

	/** Sets the bounds the column is painted in. */
	public void setColumnBounds(Rectangle bounds) {
		copyRegionBounds(bounds);
	}
}
