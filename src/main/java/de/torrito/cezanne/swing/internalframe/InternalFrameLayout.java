package de.torrito.cezanne.swing.internalframe;

import de.torrito.cezanne.swing.CezanneInternalFrameUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.plaf.UIResource;

/**
 * Layout of a Cezanne internal frame: the title pane at the top and the root pane below, both inside
 * the frame's insets, which the frame's style border gives. It is a {@link UIResource}, so that the UI
 * recognizes and removes it on uninstall.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class InternalFrameLayout extends CezanneInternalFrameUI.InternalFrameLayout implements UIResource {

	/**
	 * Creates the layout of the frame of an internal frame UI.
	 *
	 * @param ui the UI
	 */
	public InternalFrameLayout(CezanneInternalFrameUI ui) {
		// The base class is an inner class of the UI, so ui.super() gives it its enclosing
		// instance.
		ui.super();
	}
}
