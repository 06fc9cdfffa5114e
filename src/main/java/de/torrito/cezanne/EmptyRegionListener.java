package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Listens to the rollover of the components it is set on (as their component holder, see
 * {@link de.torrito.cezanne.util.CezanneUtil#setComponentHolder}); this base listener does nothing.
 */
@CodeGroup("cezanne-core")
public class EmptyRegionListener {
	
	/**
	 * Called when the listener is removed from a component.
	 */
	public void reset() {
	}
	
	/**
	 * Called when the mouse enters (true) or leaves (false) a component.
	 */
	public void update(JComponent c, boolean rollover) {
	}
	
	/**
	 * @return true if the listener takes the component into account
	 */
	public boolean accepts(JComponent c) {
		// Every component is accepted by default; subclasses must override this to skip components
		// they do not handle.
		return true;
	}
	
}
