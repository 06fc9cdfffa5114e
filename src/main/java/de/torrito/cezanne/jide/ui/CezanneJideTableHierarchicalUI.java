/*
 * Installs a JIDE hierarchical table UI paired with a Cezanne delegate that follows the same
 * lifecycle as the other JIDE table UIs. installUI creates the delegate after the base install,
 * and uninstallUI releases it before the base uninstall. paint wraps the base painting in
 * CezanneState.enter and leave, so the delegate is the current state while the table paints.
 * HierarchicalDelegate reuses the cell-span table delegate and also sets the table's margin
 * background from the style's background color.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.plaf.basic.BasicHierarchicalTableUI;
import com.jidesoft.plaf.basic.BasicHierarchicalTableUIDelegate;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.CezanneUIProvider;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableHierarchicalUI extends BasicHierarchicalTableUI implements CezanneUIProvider<JTable> {

  /**
   * Null outside the window between installUI and uninstallUI.
   */
  protected HierarchicalDelegate hierarchicalDelegate;

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneJideTableHierarchicalUI();
  }

  @Override
  public CezanneUI<JTable> getUI() {
    return hierarchicalDelegate;
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicHierarchicalTableUI#installUI(javax.swing.JComponent)
   */
  @Override
  public void installUI(JComponent c) {
    super.installUI(c);

    hierarchicalDelegate = new HierarchicalDelegate();
    hierarchicalDelegate.installUI(c);
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicHierarchicalTableUI#uninstallUI(javax.swing.JComponent)
   */
  @Override
  public void uninstallUI(JComponent c) {
    hierarchicalDelegate.uninstallUI(c);
    hierarchicalDelegate = null;
    super.uninstallUI(c);
  }

  /**
   * @see com.jidesoft.plaf.basic.BasicHierarchicalTableUI#paint(java.awt.Graphics, javax.swing.JComponent)
   */
  @Override
  public void paint(Graphics g, JComponent c) {
    // leave sits in finally, so enter and leave stay paired even when painting throws.
    try {
      CezanneState.enter(hierarchicalDelegate);
      super.paint(g, c);
    }
    finally {
      CezanneState.leave(hierarchicalDelegate);
    }
  }

  /**
   * Setzt zusätzlich die Randfarbe der HierarchicalTable
   */
  public static class HierarchicalDelegate extends CezanneJideTableCellSpanUI.CezanneJideTableSpanJideUI {

    @Override
    public void installStyle(CezanneContext<JTable> context, boolean layoutOnly, boolean installListeners) {
      super.installStyle(context, layoutOnly, installListeners);

      if (!installListeners) {
        // The cast requires the component to be a HierarchicalTable; this runs only on the pass
        // without listener install.
        HierarchicalTable table = (HierarchicalTable) getJComponent();
        Color marginBg = context.getColor(ColorUsage.BACKGROUND);
        table.setMarginBackground(marginBg);
      }
    }

  }

  @ReflectionTarget
  public static class JideDelegate extends BasicHierarchicalTableUIDelegate {
    @ReflectionTarget
    public JideDelegate(JTable table, CellRendererPane rendererPane) {
      super(table, rendererPane);
    }
  }
}
