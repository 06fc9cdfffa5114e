/*
 * Lays out a toolbar along its axis and moves the items that do not fit into an overflow popup.
 * OverflowLayout is the box layout that ToolBarLayout delegates to. It hands its computed bounds
 * to layoutItems, which clips them to the toolbar's inner area. layoutItemsInRect zeroes the
 * bounds of trailing items that do not fit, registers them with the OverflowMenu and places the
 * overflow button where the first hidden item was. OverflowLayout keeps the overflow button out of
 * the child list, so the button never takes a slot of its own.
 */
package de.torrito.cezanne.swing.toolbar;

import de.torrito.cezanne.CezanneBoxLayout2;
import de.torrito.cezanne.swing.CezanneToolBarUI;
import de.torrito.cezanne.swing.toolbar.CezanneToolBarItemWrappers.ItemWrapperFactory;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.BoxLayout;

@PrivateAPI
@CodeGroup( "cezanne-core" )
public class CezanneToolBarPopupLayout
extends ToolBarLayout
{

  /**
   * toolBarUi must be assigned before the OverflowMenu is built, because its constructor reaches
   * the toolbar through getToolBarUI; the second updateOrientation then gives the new button its
   * orientation and icon.
   */
  public CezanneToolBarPopupLayout( CezanneToolBarUI toolBarUI )
  {
    super( toolBarUI.getJComponent() );
    this.toolBarUi = toolBarUI;
    overflowMenu = new OverflowMenu( this );
    updateOrientation();
  }

  public CezanneToolBarUI getToolBarUI()
  {
    return toolBarUi;
  }

  public void clearOverflow()
  {
    overflowMenu.clear();
  }

  @Override
  protected void updateOrientation()
  {
    super.updateOrientation();
    // The super constructor calls this before overflowMenu is assigned, so the field is still null
    // on that first call.
    if (overflowMenu != null)
      overflowMenu.updateButton();
  }

  @Override
  protected LayoutManager createLayoutManager( int axis )
  {
    // Called from the super constructor too; it works then because ToolBarLayout assigns toolBar
    // before calling updateOrientation.
    return new OverflowLayout( toolBar, axis );
  }

  protected void layoutItems( Component[] items, int axis, int[] x, int[] y,
  int[] w, int[] h )
  {

    // The incoming arrays already hold each item's proposed bounds; they are checked against the
    // toolbar size minus its insets, and hidden items come back with all-zero bounds.
    Rectangle content = new Rectangle( toolBar.getSize() );
    CezanneJavaUtil.subtractInsets( content, toolBar.getInsets() );

    layoutItemsInRect( items, axis, content, x, y, w, h );

    // apply
    for (int i = 0; i < items.length; i++)
      items[i].setBounds( x[i], y[i], w[i], h[i] );

  }

  protected void layoutItemsInRect( Component[] items, int axis,
  Rectangle claimedRectangle, int[] x, int[] y, int[] w, int[] h )
  {
    // Each layout pass starts with an empty hidden list, so the popup only ever lists items hidden
    // by the most recent pass.
    overflowMenu.reset();

    final int n = items.length;

    if (n == 0)
    {
      overflowMenu.hideButton();
      return;
    }

    // Find last place that contains important item.
    int importantLastIndex;
    // Scans from the end for the last item whose factory is important; it ends at -1 when none is,
    // and then fits stays true.
    for (importantLastIndex = n - 1; importantLastIndex >= 0; importantLastIndex--)
    {
      ItemWrapperFactory factory = CezanneToolBarItemWrappers
      .findFactory( items[importantLastIndex] );
      if ( (factory != null) && (factory.isImportant()) )
        break;
    }

    // Check if last item of that place is out of range
    boolean fits = true;
    // Only the last important item is tested: if it fits, all trailing unimportant items are left
    // as they are even if they overflow, and no button appears.
    if (importantLastIndex >= 0)
      fits = CezanneJavaUtil.containsBounds( claimedRectangle,
      x[importantLastIndex], y[importantLastIndex],
      w[importantLastIndex], h[importantLastIndex] );

    // If it is just fine then simply hide button and exit
    if (fits)
    {
      overflowMenu.hideButton();
      return;
    }

    // From now on importance does not matter anymore.

    final boolean ltr = toolBar.getComponentOrientation().isLeftToRight();

    // Assume button appears, reduce the given size of the layout area.
    // The button overdraws later.
    Dimension buttonSize = overflowMenu.getButtonPreferredSize();
    // Room for the button is taken from the trailing end: for example, a 300 wide area with a 16
    // wide button leaves 284, starting at x + 16 in right-to-left orientation so the button can
    // sit on the left.
    Rectangle newClaimed = new Rectangle( claimedRectangle );
    if (axis == BoxLayout.X_AXIS)
    {
      newClaimed.width -= buttonSize.width;
      if (!ltr)
        newClaimed.x += buttonSize.width;
    }
    else
      newClaimed.height -= buttonSize.height;

    // Start hiding items.
    int firstNonVisibleX = 0;
    int firstNonVisibleY = 0;
    // Walks back from the last item, hiding each one that falls outside the reduced area, and
    // stops at the first that fits; fillers are neither hidden nor able to stop the walk.
    for (int i = n - 1; i >= 0; i--)
    {

      // Nothing happens for filler.
      if (items[i] instanceof Box.Filler)
        continue;

      // If fits in area, stop loop.
      if (newClaimed.contains( x[i], y[i], w[i], h[i] ))
        break;

      // First not visible is now known.
      firstNonVisibleX = x[i];
      // In right-to-left orientation the right edge is kept: an item at x 100 with width 40 gives
      // 140, and placeButton later subtracts the button width so the two right edges line up.
      if (!ltr)
        firstNonVisibleX += w[i];
      firstNonVisibleY = y[i];

      // Hide normal item.
      x[i] = 0;
      y[i] = 0;
      w[i] = 0;
      h[i] = 0;
      overflowMenu.addHidden( items[i] );
    }

    // The recorded position belongs to the lowest-index hidden item, the last one the loop
    // touched; if nothing was hidden it stays 0, 0.
    overflowMenu.placeButton( axis, firstNonVisibleX, firstNonVisibleY,
    claimedRectangle );

  }

  // ///////////////////////////////////////////////////////////////////////////

  protected CezanneToolBarUI toolBarUi;
  protected OverflowMenu overflowMenu;

  // ///////////////////////////////////////////////////////////////////////////

  protected class OverflowLayout
  extends CezanneBoxLayout2
  {

    private static final long serialVersionUID = 1L;

    public OverflowLayout( Container target, int axis )
    {
      super( target, axis );
    }

    @Override
    protected void placeComponents( int[] x, int[] y, int[] w, int[] h )
    {
      layoutItems( childComponents(), resolvedAxis(), x, y, w, h );
    }

    @Override
    protected Component[] childComponents()
    {
      // When the overflow button sits in the toolbar it is dropped from the child array; for
      // example, with five children and the button at index 0, the result is children 1 to 4, so
      // the indices match the bounds arrays used by layoutItems.
      Component[] fromSuper = super.childComponents();
      if (!overflowMenu.isButtonInToolBar())
        return fromSuper;
      for (int i = 0; i < fromSuper.length; i++)
        if (overflowMenu.isOverflowButton( fromSuper[i] ))
        {
          Component[] ret = new Component[fromSuper.length - 1];
          System.arraycopy( fromSuper, 0, ret, 0, i );
          System.arraycopy( fromSuper, i + 1, ret, i,
          fromSuper.length - i - 1 );
          return ret;
        }
      return fromSuper;
    }

    @Override
    protected int childCount()
    {
      // Kept consistent with childComponents, so the box layout sizes one fewer child while the
      // button is in the toolbar.
      int fromSuper = super.childCount();
      if (overflowMenu.isButtonInToolBar())
        fromSuper--;
      return fromSuper;
    }

  }

}
