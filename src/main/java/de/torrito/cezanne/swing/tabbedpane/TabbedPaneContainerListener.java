/*
 * Keeps the tabbed pane UI delegate in step when tab components are added to or removed from the
 * pane. Children that implement UIResource are skipped, so only user-added tab components count.
 * For each counted change the delegate gets the tab index where one is known, its calculated runs
 * are invalidated and tabsChanged is called. Removal also revalidates the focus index. The
 * container is cast to JTabbedPane, so the listener may only be registered on one.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JTabbedPane;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class TabbedPaneContainerListener implements ContainerListener {
	
	protected CezanneTabbedPaneUI ui;
	
	public TabbedPaneContainerListener(CezanneTabbedPaneUI ui) {
		this.ui = ui;
	}

	@Override
	public void componentAdded(ContainerEvent e) {
		Component child = e.getChild();
		if (!(child instanceof UIResource)) {
			// The event arrives after the child is in the pane, so indexOfComponent finds its
			// position.
			ui.onTabAdded(((JTabbedPane)e.getContainer()).indexOfComponent(child));
			ui.invalidateCalculatedRuns();
			ui.tabsChanged();
		}
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
		if (!(e.getChild() instanceof UIResource)) {
			JTabbedPane pane = (JTabbedPane)e.getContainer();
			// The removed child is gone from the pane, so its index is read from a client property
			// expected to hold an Integer. If that property is unset, the removal hook is skipped
			// but the updates below still run.
			Integer val = (Integer)pane.getClientProperty(TabbedPaneContainerListener.clientPropertyKeys[1]);
			if (val!=null) {
				ui.onTabRemoved(val);
				pane.putClientProperty(TabbedPaneContainerListener.clientPropertyKeys[0], null);
			}
			ui.invalidateCalculatedRuns();
			ui.tabsChanged();
			ui.validateFocusIndex();
		}
	}
	
	private static final String[] clientPropertyKeys;
	
	// decodes the obfuscated client property keys
	static {
		String[] encoded = {"", ""};
		String[] strings = new String[2];
		// Each character is XORed with one of five values picked by its position modulo 5, and the
		// result is interned.
		for (int lvIndex = 0; lvIndex<encoded.length; lvIndex++) {
			char[] lvCharArray = encoded[lvIndex].toCharArray();
			for (int lvCur = 0; lvCur<lvCharArray.length; lvCur++) {
				int lvC = lvCharArray[lvCur];
				switch (lvCur%5) {
				case 0: lvC ^= 0x56; break;
				case 1: lvC ^= 0x75; break;
				case 2: lvC ^= 0x3A; break;
				case 3: lvC ^= 0x57; break;
				default: lvC ^= 0x39; break;
				}
				lvCharArray[lvCur] = (char)lvC;
			}
			strings[lvIndex] = new String(lvCharArray).intern();
		}
		clientPropertyKeys = strings;
	}
	
}
