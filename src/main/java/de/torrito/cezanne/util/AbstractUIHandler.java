package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneUI;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Base of handlers attached to the component of a UI: on {@link #attach(CezanneUI)} the handler adapts the component
 * ({@link #onComponentChange(JComponent)}); subclasses register for the property changes they react to and call
 * {@link #onComponentChange(JComponent)} from {@link #propertyChange(PropertyChangeEvent)}.
 *
 * @param <T> the type of the UI
 */
@CodeGroup("cezanne-core")
public abstract class AbstractUIHandler<T extends CezanneUI<?>> implements PropertyChangeListener {

	/**
	 * Attaches this handler to the component of the UI and adapts the component.
	 */
	public void attach(final T ui) {
		// Adapts the component at once, since no property change event will report the state it
		// already has when the handler is attached.
		onComponentChange(ui.getJComponent());
	}

	/**
	 * Detaches this handler from the component of the UI. Subclasses remove their listeners.
	 */
	public void detach(final T ui) {
	}

	/**
	 * Invoked for the property changes the subclass registered for; the base class does nothing.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent e) {
	}

	/**
	 * Adapts the component to its current state.
	 */
	protected abstract void onComponentChange(JComponent component);
}
