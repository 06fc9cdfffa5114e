/*
 * Text-pane UI built on CezanneEditorPaneUI that copies the component's foreground color and font
 * into two named styles of its StyledDocument. installUI copies the current values once, and
 * propertyChange copies them again when one of three properties named in its string table changes.
 * A style the document does not define is skipped. A null font or color removes the matching
 * attributes, so attribute lookups fall back to the style's resolving parent.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesTextPane;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextPaneUI extends de.torrito.cezanne.swing.CezanneEditorPaneUI implements CezannePropertiesTextPane {
  
  /**
   * Creates the UI. Looked up by reflection.
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    // Returns a new instance for each component that installs this UI.
    return new de.torrito.cezanne.swing.CezanneTextPaneUI();
  }
  
  @Override
  public void installUI(JComponent c) {
    super.installUI(c);
    // The values are copied after the base install, and the context caches are cleared afterwards
    // so the next paint sees them.
    applyColor(c.getForeground());
    applyFont(c.getFont());
    getContext().refresh().clearCaches();
  }
  

  @Override
  protected void propertyChange(PropertyChangeEvent evt) {
    // The base handling runs first; the third branch re-reads both values from the component
    // instead of taking them from the event.
    super.propertyChange(evt);
    String propertyName = evt.getPropertyName();
    if (strings[2].equals(propertyName)) { //$NON-NLS-1$
      applyColor((Color) evt.getNewValue());
    } else
    if (strings[1].equals(propertyName)) { //$NON-NLS-1$
      applyFont((Font) evt.getNewValue());
    }
    else if (strings[3].equals(propertyName)) {
      // This will set the color and font
      JComponent jComponent = getJComponent();
      applyColor(jComponent.getForeground());
      applyFont(jComponent.getFont());
    }
    
  }
  
  protected void applyFont(Font font) {
    // The document is cast to StyledDocument without a check, so a plain Document throws
    // ClassCastException; the style is looked up by the name in strings[0].
    Style style = ((StyledDocument)getJComponent().getDocument()).getStyle(strings[0]); //$NON-NLS-1$
    if (style == null) {
      return;
    }
    // A null font removes family, size, bold and italic together; otherwise all four are set from
    // the Font.
    if (font == null) {
      Object[] attributes = new Object[]{StyleConstants.FontFamily, StyleConstants.FontSize, StyleConstants.Bold, StyleConstants.Italic};
      for (Object attribute : attributes) {
        style.removeAttribute(attribute);
      }
    } else {
      StyleConstants.setFontFamily(style, font.getName());
      StyleConstants.setFontSize(style, font.getSize());
      StyleConstants.setBold(style, font.isBold());
      StyleConstants.setItalic(style, font.isItalic());
    }
  }
  
  protected void applyColor(Color color) {
    // Follows the same pattern as applyFont for the foreground attribute, on the style named by
    // strings[4].
    Style style = ((StyledDocument)getJComponent().getDocument()).getStyle(strings[4]); //$NON-NLS-1$
    if (style == null) {
      return;
    }
    if (color == null) {
      style.removeAttribute(StyleConstants.Foreground);
    } else {
      StyleConstants.setForeground(style, color);
    }
  }

  /**
   * Five style and property names, filled once by the static block below and read by position.
   */
  private static final String[] strings;
  
  // Decodes the string table.
  static {
    // Uses the same scheme as the table in the text-field UI with its own five-key XOR cycle: step
    // runs from -1 to 3 and fills slots 0 to 4 in order.
    String[] decoded = new String[5];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int step = -1;
    outer: while (true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] buffer = chars;
      int phase;
      if (length <= 1 && length > 0) {
        phase = 0;
      } else {
        phase = 1;
      }
      while (true) {
        if (phase == 0) {
          char[] work = buffer;
          int at = pos;
          while (true) {
            char c = work[at];
            int key;
            switch (pos % 5) {
              case 0:
                key = 20;
                break;
              case 1:
                key = 74;
                break;
              case 2:
                key = 11;
                break;
              case 3:
                key = 4;
                break;
              default:
                key = 84;
                break;
            }
            work[at] = (char) (c ^ key);
            pos++;
            if (end != 0) {
              break;
            }
            work = buffer;
            at = end;
          }
          phase = 1;
          continue;
        }
        if (end <= pos) {
          String value = new String(buffer).intern();
          switch (currentStep) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              step = 1;
              continue outer;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              step = 2;
              continue outer;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              step = 3;
              continue outer;
            case 3:
              target[index] = value;
              // Slot 4 is the last; storing it publishes the array and ends the loop.
              strings = decoded;
              break outer;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              step = 0;
              continue outer;
          }
        }
        phase = 0;
      }
    }
  }
}
