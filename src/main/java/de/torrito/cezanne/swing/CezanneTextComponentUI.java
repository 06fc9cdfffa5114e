/*
 * Declares the UI contract for Cezanne text components: the general UI interface, toggle
 * listening, and two hooks through which a CezanneCaret lets the UI adjust the caret's visibility
 * rectangle and its magic caret position.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ToggleListener;
import de.torrito.cezanne.swing.textcomponent.CezanneCaret;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public interface CezanneTextComponentUI<T extends JComponent> extends CezanneUI<T>, ToggleListener {
	@PrivateAPI
	Rectangle caretAdjustVisibility(CezanneCaret cezanneCaret, Rectangle nloc);

	@PrivateAPI
	Point caretSettingMagicCaretPosition(CezanneCaret cezanneCaret, Point magicCaretPosition);
}
