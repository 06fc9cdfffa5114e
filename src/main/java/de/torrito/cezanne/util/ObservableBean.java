package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * A bean whose property changes can be observed.
 */
@CodeGroup("cezanne-util")
public interface ObservableBean extends PropertyChangeSource {
}
