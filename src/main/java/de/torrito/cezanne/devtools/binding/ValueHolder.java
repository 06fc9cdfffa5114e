/*
 * Stores one value and tells PropertyChangeListeners when it changes, using a
 * PropertyChangeSupport whose event source is this holder. setValue is the notifying path.
 * Subclasses may assign the protected value field directly to change it silently, as
 * BeanPropertyModel does when it loads its first value. Every event carries the same fixed
 * property name, so listeners cannot distinguish events by name within one holder.
 */
package de.torrito.cezanne.devtools.binding;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ValueHolder<T> implements ValueModel<T> {

  @PrivateAPI
  protected T value;
  @PrivateAPI
  protected PropertyChangeSupport pcs;

  /**
   * Property name used for every event this holder fires.
   */
  private static final String propertyName = decode("");

  /** Reverses the XOR scrambling of a string constant. */
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 31;
          break;
        case 1:
          key = 97;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 52;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }

  @PrivateAPI
  public ValueHolder() {
    this(null);
  }

  @PrivateAPI
  public ValueHolder(T value) {
    this.value = value;
    pcs = new PropertyChangeSupport(this);
  }

  @Override
  public T getValue() {
    return value;
  }

  @Override
  public void setValue(T value) {
    T old = this.value;
    this.value = value;
    // No event is fired when both values are null. PropertyChangeSupport also fires nothing when
    // old and new are equal and not null, so setting "a" over "a" notifies no one.
    if (old != null || value != null)
      pcs.firePropertyChange(propertyName, old, value);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    pcs.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    pcs.removePropertyChangeListener(listener);
  }

}
