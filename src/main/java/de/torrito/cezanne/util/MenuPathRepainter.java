package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Static class to restore the background of a menu item when the selection path is changed.
 */
@CodeGroup("cezanne-util")
public class MenuPathRepainter
implements ChangeListener {
	
	/** singleton instance **/
	protected static MenuPathRepainter instance;
	
	/**
	 * The menu path as stored on the last change of the selection
	 */
	protected MenuElement[] lastPath;
	
	/**
	 * Creates a new menu path repainter and install this class to the {@link MenuSelectionManager}.
	 * If the repainter is already installed, nothing happens.
	 */
	public static void install()
	{ if(instance==null)
		{	instance = new MenuPathRepainter();
			MenuSelectionManager.defaultManager().addChangeListener(instance);
		}
	}
	
	/**
	 * Uninstall this class from the {@link MenuSelectionManager} and remove
	 * the singleton instance.
	 * If the repainter is already removed, nothing happens.
	 */
	public static void uninstall() {
	    if(instance!=null) {
		    MenuSelectionManager.defaultManager().removeChangeListener(instance);
		    instance = null;
	    }
	}
	
	/**
	 * Repaints the specified {@link JMenu} if the repainter is installed.
	 *
	 * @param element the menu
	 */
	public static void refresh(JMenu element) {
	    if (instance != null)
		    instance.repaintMenuItem((Component)element);
	}

	@Override
	public void stateChanged(ChangeEvent e) {

		MenuSelectionManager manager = (MenuSelectionManager)e.getSource();
		MenuElement[] currentPath = manager.getSelectedPath();

		int firstOverlap = 0;
		if (lastPath != null && currentPath != null) {
			int size = Math.min(lastPath.length, currentPath.length);
			
		    while (   firstOverlap < size
		           && lastPath[firstOverlap] == currentPath[firstOverlap]) {
		        firstOverlap++;
		    }
		    
		}
		// Repaint the previous path
		repaintElements(lastPath, firstOverlap);
		// Repaint the new path
		repaintElements(currentPath, firstOverlap);
		lastPath = currentPath;
	}


	/**
	 * Repaints the components of the specified menu path starting from the start index.
	 *
	 * @param path the menu selection path
	 * @param startIndex the start index in the {@code path} from where the
	 *                   menu elements should be repainted
	 */
	protected void repaintElements(MenuElement[] path, int startIndex)
	{ if(path==null) return;
		
		// Repaint every element from the start index on.
		for (int i = startIndex; i < path.length; i++) {
			if (path[i] != null) {
				Component component = path[i].getComponent();
				if (component != null)
					// Repaint the menu item
					repaintMenuItem(component);				
			}
		}
	}

	/**
	 * Repaints the area of the specified menu component in the parent of its popup menu,
	 * if the component or one of its menu parents is opaque.
	 *
	 * @param menuItemComp the menu component to be updated
	 */
	protected void repaintMenuItem(Component menuItemComp) {
		if (menuItemComp == null) return;
		
		// Sum up the offsets up to the first popup menu or menu bar
		int offsetX = 0, offsetY = 0;
		boolean opaque = false; Component firstPopupParent = menuItemComp;
				
		while (firstPopupParent != null) {
			if(!opaque) {
				if( ( firstPopupParent instanceof JMenuItem ||
				      firstPopupParent instanceof JPopupMenu ) && firstPopupParent.isOpaque() )
					opaque=true;
			}
			if (firstPopupParent instanceof JPopupMenu) {
				offsetX += firstPopupParent.getX();
				offsetY += firstPopupParent.getY();
				firstPopupParent = firstPopupParent.getParent();
				break;
			}
			if (firstPopupParent instanceof JMenuBar) break;
			offsetX += firstPopupParent.getX();
			offsetY += firstPopupParent.getY();
			
			firstPopupParent = firstPopupParent.getParent();
			}
			
		// Check if we have a popup

		if (opaque && firstPopupParent != null) {
			// Update the popup window
			offsetX+=firstPopupParent.getX();
			offsetY+=firstPopupParent.getY();			
			firstPopupParent.getParent().repaint(offsetX, offsetY, menuItemComp.getWidth(), menuItemComp.getHeight());
			return;
		}	
	}
}
