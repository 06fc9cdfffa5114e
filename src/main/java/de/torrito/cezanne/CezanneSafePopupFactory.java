package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * A popup factory that does not fail on popups it can't show: if the shared
 * popup factory throws, e.g. for an owner that has no displayable window, the
 * popup is created without owner.
 */
@CodeGroup("cezanne-core")
public class CezanneSafePopupFactory extends PopupFactory {

	@Override
	public Popup getPopup(Component owner, Component contents, int x, int y) throws IllegalArgumentException {
		try {
			return super.getPopup(owner, contents, x, y);
		} catch (RuntimeException e) {
			// Without an owner there is nothing to drop, so the failure is passed on instead of
			// retrying the same call.
			if (owner == null) {
				throw e;
			}
			// The retry keeps the contents and the screen position and drops only the owner.
			return super.getPopup(null, contents, x, y);
		}
	}
}
