package de.torrito.cezanne.swing.popupmenu;

import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezannePopupMenuUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenuIconColumn;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JPopupMenu;

@CodeGroup("cezanne-core")
public class PopupMenuIconColumn extends SubRegionUIBase<CezannePopupMenuUI, JPopupMenu> implements CezannePropertiesPopupMenuIconColumn {

	public PopupMenuIconColumn(CezannePopupMenuUI ui) {
		super(ui, CezanneSwingRegions.POPUP_MENU_ICON_COLUMN);
	}
	
	@Override
	public int getIconWidth() {
		return iconWidthProperty.get(getContext());
	}
}
