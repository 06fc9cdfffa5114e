package de.torrito.cezanne.jide.ui;

import com.jidesoft.pane.CollapsiblePane;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneBody;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Das CezanneBasicPanelUI fuer den Content eines {@link CollapsiblePane}.
 */
@CodeGroup("cezanne-jide-components")
public class CollapsiblePaneBodyUI extends CezannePanelUI implements
		CezannePropertiesCollapsiblePaneBody {

	/**
	 * Das CollapsiblePaneUI bestimmen, in dem sich das UI von diesem
	 * Content befindet.
	 *
	 * @return CollapsiblePaneUI oder <code>null</code>, wenn Content (noch)
	 * in keiner CollapsiblePane.
	 */
	protected CezanneJideCollapsiblePaneAUI getCollapsiblePaneUI() {
		CezanneUI parent = CezanneUtil.getParentCezanneUI(this);
		if (!(parent instanceof CezanneJideCollapsiblePaneAUI)) {
			return null;
		}
		return (CezanneJideCollapsiblePaneAUI) parent;
	}

	@Override
	public String getCustomStyleBindingValue() {
		CezanneJideCollapsiblePaneAUI parentUI = getCollapsiblePaneUI();
		if (parentUI == null) {
			return null;
		}
		return parentUI.getCustomStyleBindingValue();
	}

	@Override
	public int getRegionState() {
		int state = super.getRegionState();

		// State vom uebergeordneten CollapsiblePaneUI uebernehmen
		CezanneJideCollapsiblePaneAUI parent = getCollapsiblePaneUI();
		if (parent == null) {
			return state;
		}
		CollapsiblePane pane = (CollapsiblePane) parent.getJComponent();
		if (pane == null) {
			return state;
		}
		if (pane.isFocusOwner()) {
			state |= CezanneState.FOCUSED;
		}
		if (!pane.isShowTitleBar()) {
			state |= 0x20;
		}
		if (pane.isEmphasized()) {
			state |= 0x40;
		}

		return state;
	}

	@Override
	public CezanneDirection getRegionDirection() {
		CezanneJideCollapsiblePaneAUI parent = getCollapsiblePaneUI();
		if (parent == null) {
			return null;
		}
		return parent.getRegionDirection();
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		// Nur zeichnen, wenn der Content-Bereich gefuellt werden soll.
		if (hasFilledContent()) {
			super.paint(g, c);
		}
	}

	@Override
	public void update(Graphics g, JComponent c) {
		// Nur zeichnen, wenn der Content-Bereich gefuellt werden soll.
		if (hasFilledContent()) {
			super.update(g, c);
		}
	}

	/**
	 * Ermittelt den Grundzustand fuer <code>contentAreaFilled</code>. Dieser
	 * steuert, ob die Contentpanel fuer dieses CollapsiblePaneBody
	 * gezeichnet werden sollen.
	 *
	 * @return true, wenn gezeichnet werden muss.
	 */
	protected boolean hasFilledContent() {
		CezanneJideCollapsiblePaneAUI parent = getCollapsiblePaneUI();
		if (parent == null) {
			return false;
		}
		CollapsiblePane pane = (CollapsiblePane) parent.getJComponent();
		if (pane == null) {
			return false;
		}
		return pane.isContentAreaFilled();
	}
}
