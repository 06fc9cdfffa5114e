/*
 * Styles JIDE ContextSensitiveTable cells through a delegate UI for the table body, which owns a
 * sub-region for header cells. On each paint the table's default Object renderer is wrapped once
 * in WrappingCellRenderer. That wrapper stores each rendered cell's selection flag in a static
 * field before delegating, and the header cell region reads the field for its state, so the flag
 * always reflects the cell rendered last. The body cell UI creates its header region in installUI
 * and disposes of it in uninstallUI.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.grid.ContextSensitiveTable;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.RegionInfoUI;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesTableHeaderCell;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-jide-grids")
public class TableCellRendererUI extends CezanneJideTableCellSpanUI
{
    /**
     * Reports the whole table as one region: the bounds are the table's current size at the
     * origin, so a 400x300 table gives (0, 0, 400, 300).
     */
    public static class TableBodyCellUI extends CezanneJideTableSpanJideUI implements RegionInfoUI<JTable>
    {
        /**
         * Two constants computed at class load: the first is the region name, the second is the
         * property name that triggers a refresh of the selection foreground.
         */
        private static final String[] keys = { decode(""), decode("") };

        // Decodes an obfuscated string constant.
        private static String decode(String s)
        {
            // Each character is XORed with one of five keys chosen by its index modulo 5, and the
            // result is interned.
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 72;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
        
        /**
         * Non-null only between installUI and uninstallUI; it is disposed of after the base
         * uninstall and then cleared, so getHeaderCellUI returns null outside that span.
         */
        protected TableHeaderCellRegionUI headerCellUI;
        
        @Override
        public ContextSensitiveTable getJComponent()
        {
            // Casts the installed component, so this UI may only be installed on a
            // ContextSensitiveTable; any other JTable causes a ClassCastException on first use.
            return (ContextSensitiveTable) super.getJComponent();
        }
        
        @Override
        public void installUI(JComponent c)
        {
            super.installUI(c);
            // Created after the base install with this UI as its parent, then updated at once.
            headerCellUI = new TableHeaderCellRegionUI(this);
            headerCellUI.update();
        }
        
        @Override
        public void uninstallUI(JComponent c)
        {
            super.uninstallUI(c);
            headerCellUI.dispose();
            headerCellUI = null;
        }
        
        public TableHeaderCellRegionUI getHeaderCellUI()
        {
            return headerCellUI;
        }
        
        @Override
        public Rectangle getRegionBounds()
        {
            return new Rectangle(getJComponent().getSize());
        }

        @Override
        public String getRegionName()
        {
            return keys[0];
        }

        @Override
        public String getRegionTag()
        {
            return CezanneUtil.getClientPropertiesTag(getJComponent());
        }

        @Override
        public Color getColor2(CezanneContext ctx, ColorUsage usage)
        {
            return ctx.getColor(usage, false);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            String p = evt.getPropertyName();
            if (CezanneStrings.equals(keys[1], p))
            {
                // When the watched property changes, the selection foreground is reset from the
                // context's default only if it is null or a UIResource, so a color the application
                // set survives; this runs before the base handler.
                ContextSensitiveTable table = getJComponent();
                if (table.getSelectionForeground() == null || table.getSelectionForeground() instanceof UIResource)
                {
                    table.setSelectionForeground(
                                    context.resolveDefaultColor(ColorUsage.SELECTION_FOREGROUND));
                }
            }
            super.propertyChange(evt);
        }

    }

    public static class TableHeaderCellRegionUI extends SubRegionUIBase<TableBodyCellUI, JTable> implements CezannePropertiesTableHeaderCell
    {
        /**
         * Computed at class load: the first becomes the region name in the constructor, the second
         * is returned as the custom style binding value.
         */
        private static final String[] keys = { decode(""), decode("") };

        // Decodes an obfuscated string constant.
        private static String decode(String s)
        {
            // Each character is XORed with one of five keys chosen by its index modulo 5, and the
            // result is interned.
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 8;
                        break;
                    case 3:
                        key = 70;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public TableHeaderCellRegionUI(TableBodyCellUI ui)
        {
            // Registers this region as the TABLE_HEADER_CELL sub-region of the given body cell UI.
            super(ui, CezanneSwingRegions.TABLE_HEADER_CELL);
            setRegionName(keys[0]);
        }

        @Override
        public String getCustomStyleBindingValue()
        {
            return keys[1];
        }

        @Override
        public int getRegionState()
        {
            // state flags: 1 when disabled, 0x10 while the cell is painted selected
            if (!getJComponent().isEnabled())
            {
                // A disabled table reports only DISABLED, even when the last rendered cell was
                // selected.
                return CezanneState.DISABLED;
            }

            int st = 0;
            if (WrappingCellRenderer.selected)
            {
                st |= CezanneState.SELECTED;
            }
            return st;
        }
        
        public void paintHeaderCell(Graphics g, int x, int y, int w, int h) 
        {
            // The bounds are set before painting, so the region is painted into the given
            // rectangle.
            setRegionBounds(x, y, w, h);
            super.paintRegion(g);
        }
    }
    
    /**
     * Passes every renderer request on to the wrapped renderer; the label inherited from
     * DefaultTableCellRenderer is never returned.
     */
    protected static class WrappingCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;
        
        protected TableCellRenderer delegate;
        /**
         * Static, so one value is shared by all tables and wrappers; it holds the flag from the
         * most recent getTableCellRendererComponent call.
         */
        protected static boolean selected;

        public WrappingCellRenderer(TableCellRenderer delegate)
        {
            super();
            this.delegate = delegate;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column)
        {
            // Set before the delegate is called, so it already reflects this cell while the
            // delegate runs.
            selected = isSelected;
            return delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        @Override
        public void updateUI()
        {
            super.updateUI();
            // The wrapped renderer is updated too when it is a component, so a look-and-feel
            // change reaches the renderer that actually draws.
            if (delegate instanceof JComponent)
            {
                ((JComponent) delegate).updateUI();
            }
        }
    }
    
    protected TableBodyCellUI createBodyCellUI()
    {
        return new TableBodyCellUI();
    }
    
    public TableBodyCellUI getBodyCellUI()
    {
        // Relies on createDelegate returning a TableBodyCellUI; a subclass that overrides
        // createDelegate with another type makes this cast fail.
        return (TableBodyCellUI) delegate;
    }
    
    @Override
    public void paint(Graphics g, JComponent c)
    {
        ContextSensitiveTable table  = (ContextSensitiveTable) c;
        TableCellRenderer tcr = table.getDefaultRenderer(Object.class);
        // Checked on every paint, so the wrapper is installed once and never nested. A renderer
        // the application sets later is wrapped on the next paint, and the table's cell renderer
        // manager is switched off at the same moment.
        if(!(tcr instanceof WrappingCellRenderer))
        {
            table.setCellRendererManagerEnabled(false);
            table.setDefaultRenderer(Object.class, new WrappingCellRenderer(tcr));
        }
        super.paint(g, c);
    }
    
    @Override
    protected CezanneJideTableSpanJideUI createDelegate()
    {
        return createBodyCellUI();
    }
}
