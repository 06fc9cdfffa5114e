/*
 * Chooses the UI delegate for components routed through this factory. Tree tables get a new
 * CezanneSwingXTreeTableUI. Every other component is handed to CezanneUtil.createUI with the
 * single key built by the static initializer.
 */
package de.torrito.cezanne.swingx.ui.factory;

import de.torrito.cezanne.swingx.ui.CezanneSwingXTreeTableUI;
import de.torrito.cezanne.util.CezanneRendererUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@CodeGroup("cezanne-jide-common")
@ReflectionTarget
public class CezanneSwingXUiFactoryTable {
  /**
   * Assigned once when the class initializes and passed as the lookup key on every generic
   * createUI call.
   */
  private static final String lookupKey;
  // Decodes the lookup key constant.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int pos = 0;
    int remaining = length;
    char[] buffer = chars;
    int state;
    if (length <= 1 && length > 0) {
      state = 0;
    } else {
      state = 1;
    }
    while (true) {
      if (state == 0) {
        char[] work = buffer;
        int workPos = pos;
        while (true) {
          char ch = work[workPos];
          int key;
          switch (pos % 5) {
            case 0:
              key = 102;
              break;
            case 1:
              key = 90;
              break;
            case 2:
              key = 3;
              break;
            case 3:
              key = 97;
              break;
            default:
              key = 46;
              break;
          }
          work[workPos] = (char) (ch ^ key);
          pos++;
          if (remaining != 0) {
            break;
          }
          work = buffer;
          workPos = remaining;
        }
        state = 1;
        continue;
      }
      if (remaining <= pos) {
        String value = new String(buffer).intern();
        lookupKey = value;
        break;
      }
      state = 0;
    }
  }

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    // Tree tables are checked first, so they never reach the generic lookup. Each call returns a
    // new delegate.
    if (CezanneRendererUtil.isTreeTable(c)) {
      return new CezanneSwingXTreeTableUI();
    }
    return CezanneUtil.createUI(c, null, lookupKey);
  }
}
