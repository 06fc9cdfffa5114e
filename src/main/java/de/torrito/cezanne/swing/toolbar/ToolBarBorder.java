/*
 * Toolbar border that makes room for a grip icon and paints it when the toolbar is floatable.
 * getBorderInsets adds the icon's width on the leading side of a horizontal toolbar, or its height
 * at the top of a vertical one. paintBorderLayer draws the icon just inside the base border's
 * insets, so it lands in that extra space. Non-floatable toolbars, or a missing icon, get the base
 * border unchanged.
 */
package de.torrito.cezanne.swing.toolbar;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.swing.properties.CezannePropertiesToolBar;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

@CodeGroup( "cezanne-core" )
public class ToolBarBorder
extends CezanneBorder
{

  private static final long serialVersionUID = 1L;

  public ToolBarBorder( CezanneContext<JToolBar> context )
  {
    super( context );
  }

  @Override
  public Insets getBorderInsets( Component c, Insets insets )
  {

    // Starting from the base insets means the grip space is added on top of them; in right-to-left
    // orientation it goes on the right.
    insets = super.getBorderInsets( c, insets );

    JToolBar tb = (JToolBar) c;
    if (!tb.isFloatable())
      return insets;

    Icon icon = getGripIcon( c );
    if (icon == null)
      return insets;
    CezanneUtil.validateIconComponent( icon, tb );

    if (tb.getOrientation() == SwingConstants.HORIZONTAL)
    {
      if (tb.getComponentOrientation().isLeftToRight())
        insets.left += icon.getIconWidth();
      else
        insets.right += icon.getIconWidth();
    }
    else
      insets.top += icon.getIconHeight();

    return insets;
  }

  @Override
  public void paintBorderLayer( CezanneContext<?> context, Graphics g, int x,
  int y, int w, int h )
  {
    super.paintBorderLayer( context, g, x, y, w, h );

    JToolBar tb = (JToolBar) context.getComponent();
    if (!tb.isFloatable())
      return;

    Icon icon = getGripIcon( context );
    if (icon == null)
      return;

    // The base insets, without the grip space, are used so the icon starts right where the extra
    // space reserved by getBorderInsets begins.
    Insets borderInsets = super.getBorderInsets( tb, new Insets( 0, 0, 0, 0 ) );

    int px = 0;
    int py = 0;

    if (tb.getOrientation() == SwingConstants.HORIZONTAL)
    {

      // center vertical
      py = (tb.getHeight() - icon.getIconHeight()) / 2;

      // left or right
      if (tb.getComponentOrientation().isLeftToRight())
        px = borderInsets.left;
      else
        px = tb.getWidth() - borderInsets.right - icon.getIconWidth();

    }
    else
    {

      // top
      py = borderInsets.top;

      // center horizontal
      px = (tb.getWidth() - icon.getIconWidth()) / 2;

    }

    icon.paintIcon( tb, g, px, py );
  }

  protected Icon getGripIcon( Component c )
  {
    return getGripIcon( getContext( c ) );
  }

  protected Icon getGripIcon( CezanneContext<?> context )
  {
    return CezannePropertiesToolBar.GRIP_ICON.get( context );
  }
}
