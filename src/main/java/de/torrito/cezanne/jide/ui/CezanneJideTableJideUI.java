/*
 * Installs a JIDE table UI that keeps a Cezanne delegate for styling. installUI creates the
 * delegate after the base install, and uninstallUI releases it before the base uninstall. Before
 * every paint, the context is refreshed and its content-painted flag reset to false, all inside
 * CezanneState.enter and leave. The delegate applies a look-and-feel property, the JIDE cell style
 * provider, grid color, grid lines and an optional shared focus listener from the style;
 * releaseContext removes the focus listener and the cell style provider again.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTableUI;
import com.jidesoft.plaf.basic.BasicJideTableUIDelegate;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.CezanneUIProvider;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.jide.JideCellStyleProvider;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTable;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableJideUI extends BasicJideTableUI implements CezanneUIProvider<JTable> {

  /**
   * Null outside the window between installUI and uninstallUI.
   */
  protected JideTableDelegate jideDelegate;

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneJideTableJideUI();
  }

  @Override
  public CezanneUI<JTable> getUI() {
    return jideDelegate;
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicJideTableUI#installUI(javax.swing.JComponent)
   */
  @Override
  public void installUI(JComponent c) {
    super.installUI(c);
    jideDelegate = new JideTableDelegate();
    jideDelegate.installUI(c);
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicJideTableUI#uninstallUI(javax.swing.JComponent)
   */
  @Override
  public void uninstallUI(JComponent c) {
    jideDelegate.uninstallUI(c);
    jideDelegate = null;
    super.uninstallUI(c);
  }

  /**
   * Override der Zeichenmethode
   * 
   * @see com.jidesoft.plaf.basic.BasicJideTableUI#paint(java.awt.Graphics, javax.swing.JComponent)
   */
  @Override
  public void paint(Graphics g, JComponent c) {
    try {
      CezanneState.enter(jideDelegate);
      // refreshTable is skipped when no delegate is installed.
      if (jideDelegate != null) {
        // Passing false clears contentPainted at the start of every paint.
        jideDelegate.refreshTable(false);
      }
      super.paint(g, c);
    }
    finally {
      CezanneState.leave(jideDelegate);
    }
  }

  public static class JideTableDelegate extends BaseCezanneUI<JTable> implements CezannePropertiesTable {
    /** Flag für installierten Focus Listener */
    protected boolean focusListenerInstalled;

    private static final String[] STRINGS;

    static {
      // Index 0 is the client property name set in installStyle, 1 the style binding value and 2
      // the mismatch exception message.
      String[] strings = new String[3];
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      STRINGS = strings;
    }

    /**
     * Entschlüsselt eine Zeichenkette per XOR mit einem fünfstelligen Schlüssel
     */
    private static String decode(String value) {
      char[] chars = value.toCharArray();
      int index = 0;
      while (index < chars.length) {
        int key;
        switch (index % 5) {
          case 0:
            key = 11;
            break;
          case 1:
            key = 18;
            break;
          case 2:
            key = 126;
            break;
          case 3:
            key = 116;
            break;
          default:
            key = 59;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      }
      return new String(chars).intern();
    }

    @Override
    public String getCustomStyleBindingValue() {
      return STRINGS[1];
    }

    @Override
    public void installContext(JTable component) {
      // The context is created once; reinstalling on the same table reuses it, and a different
      // table is rejected.
      if (context == null) {
        context = CezanneUtil.createContext(this, component, CezanneSwingRegions.TABLE);
      } else if (context.getComponent() != component) {
        throw new IllegalArgumentException(STRINGS[2]);
      }
    }

    @Override
    public void installStyle(CezanneContext<JTable> context, boolean layoutOnly, boolean installListeners) {
      super.installStyle(context, layoutOnly, installListeners);

      JTable table = context.getComponent();
      // LookAndFeel.installProperty does not overwrite a value the application set itself; this
      // line runs on every installStyle pass, listener pass included.
      LookAndFeel.installProperty(table, STRINGS[0], lookAndFeelProperty.get(context));
      JideCellStyleProvider.install(context);
      if (!installListeners) {
        // The content-painted flag follows layoutOnly here, and refreshTable resets it before each
        // paint.
        context.setContentPainted(layoutOnly);

        applyGridColor(context);

        // A null style value leaves the table's current line setting unchanged.
        Boolean v = showHorizontalLinesProperty.get(context);
        if (v != null) {
          table.setShowHorizontalLines(v);
        }
        v = showVerticalLinesProperty.get(context);
        if (v != null) {
          table.setShowVerticalLines(v);
        }

        // FocusListener anlegen, wenn im Kontext notwendig
        v = focusListenerProperty.get(context);
        // A true value adds the shared focus listener and false removes it.
        updateFocusListener(v);
      }
    }

    /**
     * Setzt die Gitterfarbe, ersatzweise die Vordergrundfarbe
     */
    protected void applyGridColor(CezanneContext<JTable> context) {
      JTable table = context.getComponent();
      // The style's grid color is used first, then the foreground color; if both are null, the
      // table keeps its grid color.
      Color grid = gridColorProperty.getColor(context);
      if (grid == null) {
        grid = context.getColor(ColorUsage.FOREGROUND);
      }
      if (grid != null) {
        table.setGridColor(grid);
      }
    }

    /**
     * Aktualisiert den CezanneContext vor dem Zeichnen.
     * 
     * @see #paint(Graphics, JComponent)
     */
    public void refreshTable(boolean refreshContentPainted) {
      if (context != null) {
        context.refresh();
        context.setContentPainted(refreshContentPainted);
      }
    }

    /**
     * Schalte den automatischen Focus-Listener für das Ermitteln der aktuellen Zelle an oder aus
     */
    protected void updateFocusListener(boolean on) {
      // The flag keeps the shared listener from being added twice across repeated installStyle
      // passes.
      if (on) {
        if (!focusListenerInstalled) {
          focusListenerInstalled = true;
          getJComponent().addFocusListener(CezanneTableUI.FocusListeners.INSTANCE);
        }
      } else {
        uninstallFocusListener();
      }
    }

    /**
     * Entferne den automatischen FocusListener wieder.
     */
    protected void uninstallFocusListener() {
      if (focusListenerInstalled) {
        getJComponent().removeFocusListener(CezanneTableUI.FocusListeners.INSTANCE);
        focusListenerInstalled = false;
      }
    }

    /**
     * @see de.torrito.cezanne.BaseCezanneUI#releaseContext()
     */
    @Override
    protected void releaseContext() {
      // The base context is released first, and then the focus listener and cell style provider
      // are removed.
      super.releaseContext();

      uninstallFocusListener();

      // Entferne Jide-Cell-Style-Provider
      JideCellStyleProvider.uninstall(getContext());
    }
  }

  @ReflectionTarget
  public static class JideDelegate extends BasicJideTableUIDelegate {
    @ReflectionTarget
    public JideDelegate(JTable table, CellRendererPane rendererPane) {
      super(table, rendererPane);
    }

  }
}
