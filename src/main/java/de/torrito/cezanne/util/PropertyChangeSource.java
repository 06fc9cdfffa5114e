package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;

/**
 * An object that reports changes of its state to {@link PropertyChangeListener}s.
 */
@CodeGroup("cezanne-util")
public interface PropertyChangeSource {

	/**
	 * Adds a listener notified of all changes.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a listener added by {@link #addPropertyChangeListener(PropertyChangeListener)}.
	 */
	void removePropertyChangeListener(PropertyChangeListener listener);
}
