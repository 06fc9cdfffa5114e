/*
 * Holds the tab components of a JTabbedPane driven by a CezanneTabbedPaneUI, in a transparent
 * panel with no layout manager. Each added component gets a new TabComponentTracker, attached to
 * it and all its descendants through CezanneUtil.setComponentHolder, and removal detaches it
 * again. While the panel owns the tab components, removing one also clears the matching tab
 * component slot of the pane. Layout goes to the UI when the UI allows it; otherwise the panel
 * only asks the pane to repaint its area.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.EmptyRegionListener;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class TabComponentPanel extends JPanel implements UIResource {
	private static final long serialVersionUID = 1L;

	protected CezanneTabbedPaneUI ui;

	protected JTabbedPane tabbedPane;

	/**
	 * Set to true in the constructor; only clearTabComponents sets it to false, and nothing here
	 * sets it back.
	 */
	protected boolean ownsTabComponents;
	
	private static final String componentName;

	// entschluesselt den Komponentennamen
	static {
		// Runs once at class load; the result is the name every panel receives in the constructor.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int state;
		if (length <= 1 && length > 0) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] target = buffer;
				int position = index;
				while (true) {
					char ch = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 112;
							break;
						case 1:
							key = 100;
							break;
						case 2:
							key = 39;
							break;
						case 3:
							key = 93;
							break;
						default:
							key = 83;
							break;
					}
					target[position] = (char) (ch ^ key);
					index++;
					if ((limit = limit) != 0) {
						break;
					}
					target = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if ((limit = limit) <= index) {
				String decoded = new String(buffer).intern();
				int position = limit;
				componentName = decoded;
				break;
			}
			state = 0;
		}
	}

	/** initialisiert
	 * 
	 * @param tabbedPaneUI
	 */
	public TabComponentPanel( CezanneTabbedPaneUI tabbedPaneUI ) {
		// A null layout leaves child positions to the UI's layoutTabComponents.
		super(null);

		ui = tabbedPaneUI;
		tabbedPane = ui.getJComponent();
		ownsTabComponents = true;
		setOpaque(false);

		setName(componentName);
	}

	@Override
	public Component add( Component comp ) {
		if (comp != null) {
			installComponent(comp);
		}

		return super.add(comp);
	}

	@Override
	public void remove( Component comp ) {
		if (comp != null) {
			uninstallComponent(comp);
		}
		// Looked up before the child leaves this panel; -1 means the component is not a tab
		// component of the pane, so no slot is cleared.
		int tabIndex = tabbedPane.indexOfTabComponent(comp);
		super.remove(comp);
		if (ownsTabComponents && tabIndex != -1) {
			tabbedPane.setTabComponentAt(tabIndex, null);
		}
	}

	/**
	 * Deinstalliert und entfernt alle Komponenten, ohne die Tab-Komponenten
	 * des TabbedPane zurueckzusetzen
	 * 
	 */
	public void clearTabComponents() {
		// Turned off first so the removals below leave the pane's tab components in place.
		ownsTabComponents = false;

		Component[] comps = getComponents();
		for (Component comp : comps) {
			uninstallComponent(comp);
		}
		removeAll();
	}

	/**
	 * Entfernt Komponenten, die keine Tab-Komponenten mehr sind
	 * 
	 */
	public void removeUnmanagedComponents() {
		for (Component comp : getComponents()) {
			// Components that are UIResource, or are still a tab component of the pane, stay.
			if (!(comp instanceof UIResource)
					&& tabbedPane.indexOfTabComponent(comp) == -1) {
				// The superclass removal leaves the pane's tab slots untouched, and the loop runs
				// over the array copy from getComponents, so removing children during iteration is
				// fine.
				super.remove(comp);
				uninstallComponent(comp);
			}
		}
	}

	/**
	 * Installiere Komponente
	 * 
	 * @param comp
	 */
	protected void installComponent( Component comp ) {
		// One tracker per added component, shared by its whole subtree.
		applyComponentStyle(comp, new TabComponentTracker(ui));
	}

	/**
	 * Deinstalliere
	 * 
	 * @param comp
	 */
	protected void uninstallComponent( Component comp ) {
		applyComponentStyle(comp, null);
	}

	/**
	 * Setzt rekursiv den Listener fuer die Komponente und alle Kinder
	 * 
	 * @param comp
	 * @param ctrl
	 */
	protected void applyComponentStyle( Component comp,
			EmptyRegionListener ctrl ) {
		// The listener returned for this component is reset before the new one, or null on
		// uninstall, takes its place. The recursion then gives the same ctrl to each descendant,
		// so a panel holding a label and a button takes three calls.
		EmptyRegionListener prevCtrl = CezanneUtil.setComponentHolder(comp,
				ctrl);
		if (prevCtrl != null) {
			prevCtrl.reset();
		}
		if (comp instanceof Container) {
			for (Component child : ((Container) comp).getComponents()) {
				applyComponentStyle(child, ctrl);
			}
		}
	}

	@Override
	public boolean isOptimizedDrawingEnabled() {
		return ui.isTabOptimizedDrawingEnabled();
	}

	@Override
	public void doLayout() {
		if (ui.isTabComponentLayoutEnabled()) {
			ui.layoutTabComponents();
		} else {
			// Without UI layout the children keep their bounds; only the pane area under this
			// panel's bounds is repainted.
			tabbedPane.repaint(getBounds());
		}
	}
}
