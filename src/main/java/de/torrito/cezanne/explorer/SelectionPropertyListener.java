/*
 * Listens to the library model and, for one property only, asks the control to refresh its single
 * selection; the property name is decoded once at class load.
 */
package de.torrito.cezanne.explorer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectionPropertyListener implements PropertyChangeListener {
  final CezanneSwingExplorerControl control;

  SelectionPropertyListener(CezanneSwingExplorerControl control) {
    this.control = control;
  }

  private static final String propertyName = decode("");

  /**
   * Decodes an XOR-encoded string.
   */
  private static String decode(String encoded) {
    // Each character is XORed with one of five keys chosen by its position modulo 5.
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 53;
          break;
        case 1:
          key = 16;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 43;
          break;
        default:
          key = 51;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    // Events for any other property are ignored.
    if (propertyName.equals(event.getPropertyName())) {
      control.updateSelection();
    }
  }
}
