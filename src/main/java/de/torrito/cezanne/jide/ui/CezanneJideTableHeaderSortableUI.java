/*
 * Installs a JIDE sortable table header UI that hands styling to a nested Cezanne delegate while
 * the JIDE base class keeps painting the header content. installUI creates the
 * SortableHeaderDelegate after the base install, and uninstallUI releases it before the base
 * uninstall, so paint, update, getCellUi and rollover callbacks only work between those two calls.
 * The delegate listens to the header and to its current table, and copies the sort icons from the
 * style onto a CategorizedTable. While a JideTable is auto-resizing, it also paints over the whole
 * header. JideDelegate passes each header cell through JideTableHeaderPainter before JIDE's own
 * cell painting.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.grid.CategorizedTable;
import com.jidesoft.grid.JideTable;
import com.jidesoft.plaf.basic.BasicSortableTableHeaderUI;
import com.jidesoft.plaf.basic.BasicSortableTableHeaderUIDelegate;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.RegionInfoUI;
import de.torrito.cezanne.jide.JideTableHeaderPainter;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.CezanneTableHeaderUI;
import de.torrito.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableHeaderSortableUI extends BasicSortableTableHeaderUI
    implements JideTableHeaderPainter.TableHeaderCellUiProvider {

  /**
   * Null until installUI and again after uninstallUI; every paint and rollover override
   * dereferences it without a check.
   */
  protected SortableHeaderDelegate sortableDelegate;

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    // Each component gets a new instance, since each instance owns its own delegate and context.
    return new CezanneJideTableHeaderSortableUI();
  }

  @Override
  public CezanneUI<JTableHeader> getUI() {
    return sortableDelegate;
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicSortableTableHeaderUI#installUI(javax.swing.JComponent)
   */
  @Override
  public void installUI(JComponent c) {
    // The base install runs first so JIDE has fully set up the header before the delegate installs
    // its style on it.
    super.installUI(c);

    sortableDelegate = new SortableHeaderDelegate();
    sortableDelegate.installUI(c);
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicSortableTableHeaderUI#uninstallUI(javax.swing.JComponent)
   */
  @Override
  public void uninstallUI(JComponent c) {
    // Runs in the reverse order of installUI: the delegate is released before the base class
    // uninstalls.
    sortableDelegate.uninstallUI(c);
    sortableDelegate = null;
    super.uninstallUI(c);
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicSortableTableHeaderUI#paint(java.awt.Graphics, javax.swing.JComponent)
   */
  @Override
  public void paint(Graphics g, JComponent c) {
    // The delegate paints before the base class, so JIDE's header content ends up drawn over the
    // styled background.
    sortableDelegate.paint(g, c);
    super.paint(g, c);
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicSortableTableHeaderUI#update(java.awt.Graphics, javax.swing.JComponent)
   */
  @Override
  public void update(Graphics g, JComponent c) {
    // As in paint, the delegate goes first and the base paint follows.
    sortableDelegate.update(g, c);
    super.paint(g, c);
  }

  @Override
  public CezanneTableHeaderCellUI getCellUi(int row, int column, Object value, boolean leftToRight, boolean sortable,
      boolean resizing) {
    // All cells share the delegate's single cell UI, whatever the row, column, value or flags.
    return sortableDelegate.getCellUI();
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicSortableTableHeaderUI#rolloverColumnUpdated(int, int)
   */
  @Override
  protected void rolloverColumnUpdated(int oldColumn, int newColumn) {
    // The base rollover handling finishes before the delegate records the new column.
    super.rolloverColumnUpdated(oldColumn, newColumn);
    sortableDelegate.rolloverColumnUpdated(oldColumn, newColumn);
  }

  /**
   * Cezanne-UI für die Sortable Header inklusive der Sortier-Icons
   */
  public static class SortableHeaderDelegate extends CezanneTableHeaderUI implements RegionInfoUI<JTableHeader> {
    /**
     * An optional reflective no-arg Boolean method on JideTable, created with FALSE as its
     * default; paintHeaderCell calls it only when isAvailable reports true.
     */
    @CezanneReferenceInfo(id = 184, target = CezanneReferenceTarget.JIDE, optional = true, internal = false)
    protected static final SafeMethod.NoArgMethod<JideTable, Boolean> autoResizeCheck;

    /**
     * Holds -1 until the first rollover update arrives; getRolloverColumn returns this field.
     */
    protected int rolloverColumn = -1;

    private static final String[] STRINGS;

    static {
      // Index 0 is the mismatch exception message, 1 the property whose change means the header's
      // table was swapped, 2 the table property that triggers a restyle, 3 the style binding value
      // and 4 the reflective method name.
      String[] strings = new String[5];
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      strings[3] = decode("");
      strings[4] = decode("");
      STRINGS = strings;
      // Built only after STRINGS is assigned, because it needs the method name at index 4.
      autoResizeCheck = new SafeMethod.NoArgMethod<>(false, JideTable.class, STRINGS[4], Boolean.FALSE);
    }

    /**
     * Entschlüsselt eine Zeichenkette per XOR mit einem fünfstelligen Schlüssel
     */
    private static String decode(String value) {
      // Each char is XORed with a key chosen by its index modulo 5 (index 7 uses the third key),
      // so running the routine twice returns the input; the result is interned.
      char[] chars = value.toCharArray();
      int index = 0;
      while (index < chars.length) {
        int key;
        switch (index % 5) {
          case 0:
            key = 105;
            break;
          case 1:
            key = 51;
            break;
          case 2:
            key = 117;
            break;
          case 3:
            key = 86;
            break;
          default:
            key = 118;
            break;
        }
        chars[index] = (char) (chars[index] ^ key);
        index++;
      }
      return new String(chars).intern();
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneTableHeaderUI#getCustomStyleBindingValue()
     */
    @Override
    public String getCustomStyleBindingValue() {
      return STRINGS[3];
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneTableHeaderUI#installContext(javax.swing.table.JTableHeader)
     */
    @Override
    public void installContext(JTableHeader component) {
      // The context is created once per delegate; reinstalling on the same header reuses it, and a
      // different header is rejected.
      if (headerContext == null) {
        headerContext = CezanneUtil.createContext(this, component, CezanneSwingRegions.TABLE_HEADER);
      } else if (headerContext.getComponent() != component) {
        throw new IllegalArgumentException(STRINGS[0]);
      }
    }

    @Override
    protected void uninstallDefaults() {
      // Only UIResource sort icons on a CategorizedTable are cleared, and this happens before the
      // base removes its defaults.
      JTable table = getJComponent().getTable();
      if (table instanceof CategorizedTable) {
        resetIcons((CategorizedTable) table);
      }
      super.uninstallDefaults();
    }

    @Override
    protected void installListeners() {
      // The listener goes on the header and on the table it has now; when the header's table is
      // swapped, propertyChange moves the table listener.
      getJComponent().addPropertyChangeListener(this);

      JTable table = getJComponent().getTable();
      if (table != null) {
        table.addPropertyChangeListener(this);
      }
    }

    @Override
    protected void uninstallListeners() {
      // The table is read when the listener is removed, which matches the one propertyChange last
      // attached the listener to.
      getJComponent().removePropertyChangeListener(this);

      JTable table = getJComponent().getTable();
      if (table != null) {
        table.removePropertyChangeListener(this);
      }
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneTableHeaderUI#installStyle(de.torrito.cezanne.CezanneContext, boolean,
     *      boolean)
     */
    @Override
    public void installStyle(CezanneContext<JTableHeader> context, boolean layoutOnly, boolean installListeners) {
      super.installStyle(context, layoutOnly, installListeners);
      // Icons and the renderer style are refreshed only on the pass that does not install
      // listeners.
      if (!installListeners) {
        updateIcons();

        // Render-Style mit Standard aktualisieren
        TableCellRenderer rdr = header.getDefaultRenderer();
        // The default renderer is restyled only if it is a JComponent that carries a Cezanne UI.
        if (rdr instanceof JComponent) {
          CezanneUI ui = CezanneUtil.getCezanneUI((JComponent) rdr);
          if (ui != null) {
            ui.updateStyle();
          }
        }
      }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      String name = e.getPropertyName();
      // Table events restyle the header only for one property name, and they return before
      // super.propertyChange.
      if (e.getSource() instanceof JTable) {
        // Beim Ändern einer Tabelleneigenschaft: Style neu übernehmen
        if (CezanneStrings.equals(STRINGS[2], name)) {
          updateStyle();
        }
        return;
      } else if (CezanneStrings.equals(STRINGS[1], name)) {
        // Listener-Austausch
        Object o = e.getOldValue();
        // The old table loses the listener and its UIResource icons, the new table gains the
        // listener, and then icons and style are reapplied before the event reaches super.
        if (o instanceof JTable) {
          ((JTable) o).removePropertyChangeListener(this);
          if (o instanceof CategorizedTable) {
            resetIcons((CategorizedTable) o);
          }
        }
        o = e.getNewValue();
        if (o instanceof JTable) {
          ((JTable) o).addPropertyChangeListener(this);
        }

        updateIcons();
        updateStyle();
      }

      // Standard-Behandlung aufrufen
      super.propertyChange(e);
    }

    /**
     * Überträgt die Sortier-Icons aus dem Style auf eine CategorizedTable
     */
    protected void updateIcons() {
      // A style icon that resolves to null leaves the table's current icon unchanged.
      JTable table = getJComponent().getTable();
      if (table instanceof CategorizedTable) {
        CategorizedTable t = (CategorizedTable) table;
        Icon icon = ascendingIconProperty.get(headerContext);
        if (icon != null) {
          t.setAscendingIcon(icon);
        }
        icon = descendingIconProperty.get(headerContext);
        if (icon != null) {
          t.setDescendingIcon(icon);
        }
      }
    }

    /**
     * Entfernt die Sortier-Icons, sofern sie UIResources sind
     */
    protected void resetIcons(CategorizedTable table) {
      // Only UIResource icons are cleared, so icons the application set itself survive an
      // uninstall or a table swap.
      if (table.getAscendingIcon() instanceof UIResource) {
        table.setAscendingIcon(null);
      }
      if (table.getDescendingIcon() instanceof UIResource) {
        table.setDescendingIcon(null);
      }
    }

    /**
     * @see de.torrito.cezanne.swing.CezanneTableHeaderUI#paintHeaderCell(de.torrito.cezanne.CezanneContext,
     *      java.awt.Graphics)
     */
    @Override
    protected void paintHeaderCell(CezanneContext<JTableHeader> context, Graphics g) {
      JTableHeader header = context.getComponent();
      final JTable table = header.getTable();

      // Bei JideTables wird der ganze Header gezeichnet, solange ein AutoResize läuft
      if (table instanceof JideTable) {
        // Null means the reflective check gave no answer, which selects the fallback below.
        Boolean autoResizing = null;
        if (autoResizeCheck.isAvailable()) {
          // Autoresize Hack läuft?
          autoResizing = autoResizeCheck.invoke((JideTable) table);
        }
        // For a mode of 0x104, 0x104 & 0x100 = 0x100, so the result is true; a mode of 0x004 gives
        // false.
        if (autoResizing == null) {
          // Fallback: Bit 0x100 des AutoResize-Modus prüfen
          autoResizing = (table.getAutoResizeMode() & 0x100) != 0;
        }
        if (autoResizing) {
          // The cell UI paints across the full header bounds with column -2; when not
          // auto-resizing, this method paints nothing.
          cellUI.paint(g, header.getX(), header.getY(), header.getWidth(), header.getHeight(), -2, false, false);
        }
      }
    }

    /**
     * Merkt sich die aktuelle Rollover-Spalte
     */
    @Override
    public void rolloverColumnUpdated(int oldColumn, int newColumn) {
      // The field is stored before the base call, so getRolloverColumn already returns the new
      // column during it.
      rolloverColumn = newColumn;
      super.rolloverColumnUpdated(oldColumn, newColumn);
    }

    /**
     * Liefert die aktuelle Rollover-Spalte
     */
    @Override
    public int getRolloverColumn() {
      return rolloverColumn;
    }

    @Override
    public Rectangle getRegionBounds() {
      // The bounds start at 0,0 and use the header's own size, so they are in the header's local
      // coordinates.
      return new Rectangle(getJComponent().getSize());
    }

    @Override
    public String getRegionName() {
      return getJComponent().getName();
    }

    /**
     * Tag des Headers, ersatzweise der Tabelle
     */
    @Override
    public String getRegionTag() {
      // The header's tag is used first and the table's tag otherwise; the result is null when
      // neither has a tag or there is no table.
      String tag = CezanneUtil.getClientPropertiesTag(getJComponent());
      if (tag == null) {
        JTable table = getJComponent().getTable();
        if (table != null) {
          tag = CezanneUtil.getClientPropertiesTag(table);
        }
      }
      return tag;
    }
  }

  @ReflectionTarget
  public static class JideDelegate extends BasicSortableTableHeaderUIDelegate {
    @ReflectionTarget
    public JideDelegate(JTableHeader component, CellRendererPane rendererPane) {
      super(component, rendererPane);
    }

    /**
     * @see com.jidesoft.plaf.basic.BasicSortableTableHeaderUIDelegate#paintCell(java.awt.Graphics, java.awt.Rectangle,
     *      int, java.lang.Object, boolean, boolean, boolean)
     */
    @Override
    protected void paintCell(Graphics g, Rectangle cellRect, int columnIndex, Object value, boolean selected,
        boolean hasFocus, boolean sortable) {
      // The header painter draws the styled cell with row 0, then JIDE paints the cell content on
      // top of it.
      JideTableHeaderPainter.paintCell(_header, g, cellRect, 0, columnIndex, value, selected, hasFocus, sortable);
      super.paintCell(g, cellRect, columnIndex, value, selected, hasFocus, sortable);
    }

  }
}
