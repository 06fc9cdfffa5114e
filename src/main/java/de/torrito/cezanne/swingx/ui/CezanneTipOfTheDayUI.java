/*
 * Builds the tip-of-the-day look for a JXTipOfTheDay on top of the Windows SwingX delegate.
 * createUI is the reflective entry point and creates one delegate per component. installComponents
 * puts an icon label and a background-coloured tip panel into a container inside the pane. The tip
 * panel holds a bold header and the inherited tipArea. The header text, icon, background colour
 * and every layout constraint come from the labelKeys table. showCurrentTip lets the superclass
 * choose the tip component, then adjusts the viewport border when that component is a scroll pane.
 */
package de.torrito.cezanne.swingx.ui;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTipOfTheDay;
import org.jdesktop.swingx.plaf.UIManagerExt;
import org.jdesktop.swingx.plaf.windows.WindowsTipOfTheDayUI;

@CodeGroup("cezanne-swingx")
@ReflectionTarget
public class CezanneTipOfTheDayUI extends WindowsTipOfTheDayUI {
  /**
   * Eight strings filled once by the static initializer and then read only by index in
   * installComponents, as UI keys and layout constraints.
   */
  private static final String[] labelKeys;

  // Decodes the string constants used below.
  static {
    String[] decoded = new String[8];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int step = -1;
    // Each pass of this loop produces one string and stores it at index. The default branch (step
    // -1) fills slot 0 first, and cases 0 to 5 fill slots 1 to 6. Case 6 fills slot 7 and only
    // then publishes the array, so labelKeys is never seen partly filled.
    outer: while (true) {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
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
            // The character key cycles with a period of five over the position counter.
            switch (pos % 5) {
              case 0:
                key = 87;
                break;
              case 1:
                key = 70;
                break;
              case 2:
                key = 107;
                break;
              case 3:
                key = 36;
                break;
              default:
                key = 112;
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
              target = decoded;
              index = 5;
              encoded = "";
              step = 4;
              continue outer;
            case 4:
              target[index] = value;
              target = decoded;
              index = 6;
              encoded = "";
              step = 5;
              continue outer;
            case 5:
              target[index] = value;
              target = decoded;
              index = 7;
              encoded = "";
              step = 6;
              continue outer;
            case 6:
              target[index] = value;
              labelKeys = decoded;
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
        state = 0;
      }
    }
  }

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    // The cast requires a JXTipOfTheDay; any other component fails here with a ClassCastException.
    return new CezanneTipOfTheDayUI((JXTipOfTheDay) c);
  }

  public CezanneTipOfTheDayUI(JXTipOfTheDay tipPane) {
    super(tipPane);
  }

  @Override
  protected void installComponents() {
    // Replacing the pane's layout with a BorderLayout makes the string constraints passed to add
    // below meaningful.
    tipPane.setLayout(new BorderLayout());
    JPanel panelContainer = new JPanel(new BorderLayout());
    tipPane.add(panelContainer, labelKeys[2]); // Placed into JXTipOfTheDay

    JLabel lwTipIconLabel = new JLabel();
    // The fixed 60x100 preferred size reserves a narrow column for the icon. With TOP alignment,
    // the 24-pixel top inset moves the icon down from the upper edge.
    lwTipIconLabel.setPreferredSize(new Dimension(60, 100));
    lwTipIconLabel.setIcon(UIManager.getIcon(labelKeys[4]));
    lwTipIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
    lwTipIconLabel.setVerticalAlignment(SwingConstants.TOP);
    lwTipIconLabel.setBorder(BorderFactory.createEmptyBorder(24, 0, 0, 0));
    panelContainer.add(lwTipIconLabel, labelKeys[6]);

    JPanel tipPanel = new JPanel(new BorderLayout());
    // Null is the fallback for the colour lookup. When no colour is found, the panel keeps its
    // default opacity and background.
    Color bg = CezanneJVMInternals.get().getDefaultLookupColor(tipPane, this, labelKeys[0], null);
    if (bg != null) {
      tipPanel.setOpaque(true);
      tipPanel.setBackground(bg);
    }

    JLabel tipHeaderLabel = new JLabel(UIManagerExt.getString(labelKeys[5], tipPane.getLocale()));
    tipHeaderLabel.setPreferredSize(new Dimension(50, 32));
    // Draws a 2-pixel bottom rule in the tip pane's own background colour below the header, with 4
    // pixels of padding inside it.
    tipHeaderLabel.setBorder(new CompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, tipPane.getBackground()),
        BorderFactory.createEmptyBorder(4, 4, 4, 4)));
    // Derived from the pane's font, so the header keeps that family but is always bold at 15
    // points.
    tipHeaderLabel.setFont(tipPane.getFont().deriveFont(Font.BOLD, 15f));
    // This uses the add(String, Component) overload with the name first. BorderLayout receives
    // that name as the constraint.
    tipPanel.add(labelKeys[3], tipHeaderLabel);
    // tipArea is the inherited field that the superclass fills with each tip. It is transparent so
    // tipPanel's background shows through.
    tipArea = new JPanel(new BorderLayout());
    tipArea.setOpaque(false);
    tipArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    tipPanel.add(labelKeys[7], tipArea); // Placed into tipPanel

    panelContainer.add(tipPanel, labelKeys[1]);// Placed into LW tip panel
  }

  /** Ensures that scrolled area has no border if no border was explicitly set. */
  @Override
  protected void showCurrentTip() {
    // Only a scroll pane is touched. A viewport border that is null or a UIResource (one installed
    // by a look and feel) is swapped for a zero-inset EmptyBorder. A border the application set
    // itself is kept.
    super.showCurrentTip();
    if ((currentTipComponent != null) && (currentTipComponent instanceof JComponent)
        && (currentTipComponent instanceof JScrollPane)) {
      JScrollPane pane = (JScrollPane) currentTipComponent;
      Border viewPortBorder = pane.getViewportBorder();
      if (viewPortBorder == null || viewPortBorder instanceof UIResource) {
        pane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
      }
    }
  }
}
