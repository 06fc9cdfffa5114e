/*
 * Gives a JIDE tree table the Cezanne styling by pairing JIDE's basic tree table UI with a nested
 * span UI. installUI installs that span UI after the base UI, uninstallUI removes it before the
 * base, and getUI hands it to CezanneUIProvider callers. Every paint runs between
 * CezanneState.enter and leave for the span UI.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicTreeTableUI;
import com.jidesoft.plaf.basic.BasicTreeTableUIDelegate;

import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.CezanneUIProvider;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

@CodeGroup("cezanne-jide-grids")
@ReflectionTarget
public class CezanneJideTableTreeUI extends BasicTreeTableUI
    implements CezanneUIProvider<JTable>
{
    /**
     * Adds nothing to JIDE's delegate beyond a constructor marked as a reflection target.
     */
    @ReflectionTarget
    public static class JideDelegate extends BasicTreeTableUIDelegate
    {
        @ReflectionTarget
        public JideDelegate(JTable table, CellRendererPane rendererPane)
        {
            super(table, rendererPane);
        }
    }

    public static class TableTreeRegionUI extends CezanneJideTableCellSpanUI.CezanneJideTableSpanJideUI
    {
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c)
    {
        return new CezanneJideTableTreeUI();
    }

    protected TableTreeRegionUI spanUI;
    
    @Override
    public CezanneUI<JTable> getUI()
    {
        return spanUI;
    }
    
    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // Created after super.installUI, so getUI returns null until the base UI is installed and
        // this line has run.
        spanUI = new TableTreeRegionUI();
        spanUI.installUI(c);
    }
    
    @Override
    public void uninstallUI(JComponent c)
    {
        spanUI.uninstallUI(c);
        // Cleared so getUI returns null after removal; the span UI goes before the base UI, the
        // reverse of the install order.
        spanUI = null;
        super.uninstallUI(c);
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        try
        {
            CezanneState.enter(spanUI);
            super.paint(g, c);
        }
        finally
        {
            // The finally block pairs leave with enter even when the base painting throws.
            CezanneState.leave(spanUI);
        }
    }

}
