/*
 * Styles the main panel of a DefaultDockingManager as the DOCKING_PANEL region and keeps its
 * opacity matched to the style context. Opacity is applied after each installStyle call with
 * updateUI false, and once more on the first event for the property in STRINGS[1]. While property
 * listeners are installed, an AutoHideListener on the docking manager reacts to frames being
 * auto-hidden or shown. It then asks each auto-hide container's CezanneSidePaneRenderer to
 * schedule a refresh. The panel must be a DefaultDockingManager.MainPanel, because
 * getDockingManager casts to it.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.docking.AutoHideContainer;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.docking.event.DockableFrameAdapter;
import com.jidesoft.docking.event.DockableFrameEvent;
import com.jidesoft.docking.event.DockableFrameListener;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * Cezanne support for the main panel of a {@link DefaultDockingManager}.
 * <p>Refreshes the auto-hide containers when a dockable frame is auto-hidden or shown.
 */
@CodeGroup("cezanne-jide-dock")
public class DockingPanelUI extends CezannePanelUI {

	/**
	 * Set after the first STRINGS[1] event so that later events do not apply opacity again.
	 */
	protected boolean opaqueApplied;

	/**
	 * Created in addPropertyListener and cleared in removePropertyListener; the same instance has
	 * to be passed to removeDockableFrameListener.
	 */
	protected DockableFrameListener frameListener;

	/**
	 * Index 0 is the custom style binding value; index 1 is the property whose first change
	 * applies opacity.
	 */
	private static final String[] STRINGS = { unscramble(""), unscramble("") };

	/**
	 * Restores a scrambled string literal.
	 */
	private static String unscramble(String text) {
		// Each character is XORed with a mask taken from a five-entry cycle chosen by index % 5.
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 86;
				break;
			default:
				mask = 54;
				break;
			}
			chars[index] ^= mask;
			index++;
		}
		return new String(chars).intern();
	}

	@Override
	public void installContext(JPanel c) {
		// Binds the context to the DOCKING_PANEL region.
		context = CezanneUtil.createContext(this, c, VersatileRegions.DOCKING_PANEL);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return STRINGS[0];
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean first, boolean updateUI) {
		super.installStyle(context, first, updateUI);
		// When updateUI is true this call is skipped, and opacity comes only from the first
		// STRINGS[1] event or a later call with updateUI false.
		if (!updateUI) {
			applyOpaque();
		}
	}

	@Override
	protected void addPropertyListener() {
		super.addPropertyListener();
		frameListener = new AutoHideListener();
		// The docking manager has to be reachable from the panel by the time property listeners
		// are added.
		getDockingManager().addDockableFrameListener(frameListener);
	}

	@Override
	protected void removePropertyListener() {
		// The frame listener is removed before the superclass removes its own listeners.
		getDockingManager().removeDockableFrameListener(frameListener);
		frameListener = null;
		super.removePropertyListener();
	}

	protected DockingManager getDockingManager() {
		// A panel that is not a DefaultDockingManager.MainPanel fails here with a
		// ClassCastException.
		return ((DefaultDockingManager.MainPanel) getJComponent()).getDockingManager();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!opaqueApplied && CezanneStrings.equals(evt.getPropertyName(), STRINGS[1])) {
			// Opacity is applied before the superclass handles the event.
			applyOpaque();
			opaqueApplied = true;
		}
		super.propertyChange(evt);
	}

	protected void applyOpaque() {
		getJComponent().setOpaque(getContext().isOpaque());
	}

	/**
	 * Refreshes the UIs of all four auto-hide containers.
	 */
	protected void refreshAutoHide() {
		DockingManager dockingManager = getDockingManager();
		// Each of the four containers is fetched by its integer key and refreshed on its own.
		refreshContainer(dockingManager.getAutoHideContainer(1));
		refreshContainer(dockingManager.getAutoHideContainer(2));
		refreshContainer(dockingManager.getAutoHideContainer(8));
		refreshContainer(dockingManager.getAutoHideContainer(4));
	}

	protected void refreshContainer(AutoHideContainer container) {
		CezanneAttachedUI<?> ui = CezanneUtil.getAttachedUI(container);
		// Containers whose attached UI is missing or is not a CezanneSidePaneRenderer are skipped.
		if (ui instanceof CezanneSidePaneRenderer) {
			((CezanneSidePaneRenderer) ui).scheduleRefresh();
		}
	}

	// standard listeners

	protected class AutoHideListener extends DockableFrameAdapter {

		/**
		 * Both showing and auto-hiding a frame refresh all four containers, whichever side the
		 * frame is on.
		 */
		@Override
		public void dockableFrameAutohideShowing(DockableFrameEvent evt) {
			refreshAutoHide();
		}

		@Override
		public void dockableFrameAutohidden(DockableFrameEvent evt) {
			refreshAutoHide();
		}
	}
}
