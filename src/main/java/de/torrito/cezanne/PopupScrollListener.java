package de.torrito.cezanne;

import de.torrito.cezanne.swing.popupmenu.CezanneScrollablePopupMenuLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.LayoutManager;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * (INTERNAL) Special helper to detect the selected elements within popup menus. For popups using a
 * scrollable layout, the selected child element is handed to the layout to be made visible.
 */
@CodeGroup("cezanne-core")
public class PopupScrollListener implements ChangeListener
{
	public static void install()
	{
		uninstall();
		MenuSelectionManager.defaultManager().addChangeListener(new PopupScrollListener());
	}
	
	public static void uninstall()
	{
		MenuSelectionManager msm = MenuSelectionManager.defaultManager();
		for(ChangeListener l: msm.getChangeListeners())
		{
			if(l.getClass() == PopupScrollListener.class) msm.removeChangeListener(l);
		}
	}
	
	public void stateChanged(ChangeEvent ev)
	{
		if(!(ev.getSource() instanceof MenuSelectionManager)) return;
		MenuSelectionManager msm = (MenuSelectionManager) ev.getSource();
		MenuElement[] selected = msm.getSelectedPath();
		if(selected == null) return;
		for(int i=0;i < selected.length - 1;i++)
		{
			if(selected[i] instanceof JPopupMenu)
			{
				LayoutManager mgr = ((JPopupMenu) selected[i]).getLayout();
				if(mgr instanceof CezanneScrollablePopupMenuLayout) ((CezanneScrollablePopupMenuLayout) mgr).ensureVisible(selected[i + 1].getComponent());
			}
		}
	}
}
