/*
 * Follows which component inside a tab's custom component is under the mouse and reports that
 * tab's index to the tabbed pane UI. update records the rollover component. When having one
 * switches on or off, it walks up from that component to the child of a TabComponentPanel and
 * looks up the tab with indexOfTabComponent, passing -1 when there is none. accepts filters what
 * is tracked: buttons never, other components only while setAccepting(true) is in effect.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.EmptyRegionListener;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class TabComponentTracker extends EmptyRegionListener {
	protected CezanneTabbedPaneUI tabbedPaneUI;
	protected JComponent rolloverComponent;

	protected boolean accepting;

	public TabComponentTracker(CezanneTabbedPaneUI tabbedPaneUI) {
		this.tabbedPaneUI = tabbedPaneUI;
	}

	@Override
	public void reset() {
		super.reset();
		// Drops the UI reference; updateTrackedTab dereferences it, so a rollover change must not
		// follow a reset.
		tabbedPaneUI = null;
		rolloverComponent = null;
	}

	@Override
	public void update(JComponent c, boolean rollover) {
		super.update(c, rollover);
		boolean hadRolloverComponent = this.rolloverComponent != null;
		if (rollover) {
			this.rolloverComponent = c;
		} else {
			if (this.rolloverComponent == c) {
				this.rolloverComponent = null;
			}
		}
		// Moving straight from one tracked component to another leaves the flag true, so the tab
		// index is not recomputed in that case.
		if (hadRolloverComponent != (this.rolloverComponent != null)) {
			updateTrackedTab();
		}
	}

	protected void updateTrackedTab() {
		Component component = rolloverComponent;
		int tabIndex = -1;
		// walk up to the component placed directly inside a tab component panel
		while (component != null) {
			Component parent = component.getParent();
			if (parent instanceof TabComponentPanel) {
				break;
			} else {
				component = parent;
			}
		}
		if (component != null) {
			tabIndex = tabbedPaneUI.getJComponent().indexOfTabComponent(component);
		}
		tabbedPaneUI.setTrackedTabIndex(tabIndex);
	}

	public void setAccepting(boolean accepting) {
		this.accepting = accepting;
	}

	@Override
	public boolean accepts(JComponent c) {
		if (c instanceof AbstractButton) {
			return false;
		}
		return accepting;
	}
}
