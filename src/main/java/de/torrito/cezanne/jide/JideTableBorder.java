/*
 * Border that takes no layout space and paints by finding a JTable ancestor of the component
 * through CezanneJavaUtil.getAncestor with a limit of 2. If that table's UI is a GridTableUI whose
 * settings provide a border painter, the painter receives the graphics and the painting rectangle.
 * Otherwise nothing is painted.
 */
package de.torrito.cezanne.jide;

import de.torrito.cezanne.jide.ui.GridTableUI;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.TableUI;

/**
 * Border that delegates painting to the border painter of the enclosing grid table's UI
 */
@CodeGroup("cezanne-jide-grids")
public class JideTableBorder extends AbstractBorder {
    
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    @Override
    public Insets getBorderInsets(Component c) {
        return getBorderInsets(c,new Insets(0,0,0,0));
    }
    
    @Override
    public Insets getBorderInsets(Component c,Insets result) {
        // The given Insets object is reset and returned, so callers that pass a reusable instance
        // get zero on all four sides.
        result.left = result.right = result.top = result.bottom = 0;
        return result;
    }
    
    @Override
    public void paintBorder(Component c,Graphics g,int x,int y,int width,int height) {
        JTable table = CezanneJavaUtil.getAncestor(c,JTable.class,2);
        // A missing table, a non-grid UI and a null painter each make the border paint nothing
        // without reporting it.
        if(table == null)
            return;
        
        TableUI ui = table.getUI();
        if(!(ui instanceof GridTableUI))
            return;
        GridTableUI u = (GridTableUI)ui;
        GridTableUI.BorderPainter painter = u.getSettings().getBorderPainter();
        if(painter == null)
            return;
        
        painter.paint(g,x,y,width,height);
    }
    
}
