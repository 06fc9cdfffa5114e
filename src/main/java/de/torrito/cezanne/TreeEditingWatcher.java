/*
 * Listens application-wide for focus events. When focus enters or leaves a component just below a
 * JTree that is being edited, it asks that tree's Cezanne UI to repaint its editing row. install
 * first removes any earlier watcher, so at most one is registered through these methods.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.swing.CezanneTreeUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;

import javax.swing.JTree;

@CodeGroup("cezanne-core")
public class TreeEditingWatcher implements AWTEventListener {
	
	public static void install() {
		uninstall();
		Toolkit.getDefaultToolkit().addAWTEventListener(new TreeEditingWatcher(), AWTEvent.FOCUS_EVENT_MASK);
	}
	public static void uninstall() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Removes every TreeEditingWatcher registered for focus events, whichever instance it is.
		for (AWTEventListener listener : toolkit.getAWTEventListeners(AWTEvent.FOCUS_EVENT_MASK)) {
			if (listener instanceof TreeEditingWatcher)
				toolkit.removeAWTEventListener(listener);
		}
	}
	
	@Override
	public void eventDispatched(AWTEvent event) {
		int id = event.getID();
		// Only focus gained and focus lost matter; other events, and sources that are not
		// components, are ignored.
		if (id != FocusEvent.FOCUS_GAINED && id != FocusEvent.FOCUS_LOST)
			return;
		Object source = event.getSource();
		if (!(source instanceof Component))
			return;
		notifyTreeEditor((Component) source);
	}
	
	protected void notifyTreeEditor(Component component) {
		// Look for an editing tree up to three levels above the focused component.
		Component parent = component.getParent();
		int i = 0;
		JTree tree = null;
		// The search starts at the parent, so a focused tree does not count itself. An editor
		// field inside a panel inside the tree is found on the second step, and no more than three
		// parents are checked.
		while (i < 3 && parent != null) {
			if (parent instanceof JTree) {
				tree = (JTree) parent;
				break;
			}
			parent = parent.getParent();
			i++;
		}
		if (tree == null)
			return;
		
		if (!tree.isEditing())
			return;
		CezanneUI<?> ui = CezanneUtil.getCezanneUI(tree);
		if (!(ui instanceof CezanneTreeUI))
			return;
		((CezanneTreeUI) ui).repaintEditingRow();
	}
	
}
