/*
 * Holds the value of one named property of a bean, reading and writing it through a
 * PropertyAccessor resolved once for that bean and name. With tracking on, the constructor
 * registers this model as a listener on the bean and copies the property value in without
 * notifying. Later bean events for that property, or events with a null property name, reload the
 * value and notify through ValueHolder.setValue. setValue writes to the bean first, with the
 * updating flag raised so that events arriving meanwhile are skipped, and then stores and fires
 * the new value. release removes the bean listener again.
 */
package de.torrito.cezanne.devtools.binding;

import de.torrito.cezanne.util.PropertyAccessor;
import de.torrito.cezanne.util.ReflectionHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A value model backed by a named property of a bean. Optionally listens to
 * the bean and follows changes of that property.
 */
@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BeanPropertyModel<BEAN, PROPERTY> extends ValueHolder<PROPERTY>
                                               implements Binding, PropertyChangeListener {

  protected BEAN bean;
  protected String propertyName;
  protected PropertyAccessor<BEAN, PROPERTY> accessor;
  /**
   * True only while setValue is writing to the bean, so propertyChange ignores any event raised
   * during that write instead of reloading and firing a second time.
   */
  protected boolean updating;
  /**
   * Stays false until the first successful setValue; until then every getValue re-reads the bean.
   */
  protected boolean valueSet;

  /**
   * The three text pieces placed around the property name and the bean in the exception message
   * the constructor throws.
   */
  private static final String[] MESSAGE_PARTS = {
    decode(""), decode(""), decode("")
  };

  /** Reverses the XOR scrambling of a string constant. */
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int key;
      // The key depends on the position modulo 5, so positions 2 and 7 both use the key of case 2.
      switch (i % 5) {
        case 0:
          key = 100;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 37;
          break;
        default:
          key = 55;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    // Interning lets equal decoded strings share one instance.
    return new String(cs).intern();
  }

  @PrivateAPI
  public BeanPropertyModel(BEAN source, String name) {
    // Tracking is on by default.
    this(source, name, true);
  }

  @PrivateAPI
  public BeanPropertyModel(BEAN source, String name, boolean track) {
    bean = source;
    propertyName = name;

    accessor = PropertyAccessor.forObject(bean, propertyName);
    if (track) {
      // If the listener cannot be added, construction fails with IllegalArgumentException, so a
      // tracked model never exists without its bean listener.
      if (!ReflectionHelper.tryAddListener(bean, this))
        throw new IllegalArgumentException(
          MESSAGE_PARTS[0] + propertyName + MESSAGE_PARTS[1] + bean + MESSAGE_PARTS[2]);
      // Loaded without firing because nothing can be listening yet; an untracked model skips this
      // and loads on the first getValue.
      loadFromBean(false);
    }
  }

  @Override
  public void release() {
    if (bean != null)
      ReflectionHelper.tryRemoveListener(bean, this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    if (updating)
      return;
    // Events from any other source are ignored, even if their property name matches.
    if (pce.getSource() != bean)
      return;
    String name = pce.getPropertyName();

    // Ignore changes of other properties.
    // Note that a null name refers to any change to the BEAN.
    if (name != null && !name.equals(propertyName)) {
      return;
    }

    loadFromBean(true);
  }

  protected void loadFromBean(boolean fire) {
    // With fire true the value goes through ValueHolder.setValue and notifies listeners unless old
    // and new are both null; with fire false it is assigned silently.
    PROPERTY v = accessor.get(bean);
    if (fire)
      super.setValue(v);
    else
      value = v;
  }

  @Override
  public PROPERTY getValue() {
    // Until setValue has been called, each read reloads from the bean, so an untracked model still
    // reports the bean's current state. After that it returns the cached value, which only bean
    // events can refresh.
    if (!valueSet)
      loadFromBean(false);
    return super.getValue();
  }

  @Override
  public void setValue(PROPERTY value) {
    try {
      // The flag is raised inside try so that finally clears it even if accessor.set throws; in
      // that case the held value and valueSet stay unchanged.
      updating = true;
      accessor.set(bean, value);
    } finally {
      updating = false;
    }

    super.setValue(value);
    valueSet = true;
  }

}
