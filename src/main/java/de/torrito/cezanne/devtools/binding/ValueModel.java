package de.torrito.cezanne.devtools.binding;

import de.torrito.cezanne.util.PropertyChangeSource;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * An observable value.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public interface ValueModel<T> extends PropertyChangeSource {

  /**
   * Returns the current value.
   */
  @ReflectionTarget
  T getValue();

  /**
   * Sets a new value and notifies the listeners.
   */
  @ReflectionTarget
  void setValue(T newValue);

}
