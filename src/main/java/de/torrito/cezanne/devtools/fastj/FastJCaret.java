/*
 * A text caret that ignores repaint requests while it is inactive, unless the previous repaint
 * left it visible, so a drawn caret still gets one more repaint to clear it.
 */
package de.torrito.cezanne.devtools.fastj;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

@CodeGroup("cezanne-devtools")
public class FastJCaret extends DefaultCaret {

	private static final long serialVersionUID = 1L;
	
	protected boolean wasVisible;
	
	@Override
	protected synchronized void damage(Rectangle r) {
		if (!isActive() && !wasVisible) return;
		super.damage(r);
		// The flag is recorded after each repaint that goes through, and it gates the next
		// inactive one.
		wasVisible = isVisible();
	}
	
}
