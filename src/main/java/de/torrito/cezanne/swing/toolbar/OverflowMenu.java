/*
 * Keeps the list of toolbar items hidden by the last layout pass, the button that opens them and
 * the popup that shows them. The layout calls reset at the start of each pass, addHidden for each
 * item it hides, and then either hideButton or placeButton. placeButton puts the button at child
 * index 0 and positions it over the first hidden item. Pressing the button with the left mouse
 * button calls showPopup, which rebuilds the popup from the hidden list only when addHidden has
 * run since the last rebuild. Each entry comes from the matching wrapper factory.
 */
package de.torrito.cezanne.swing.toolbar;

import de.torrito.cezanne.swing.CezanneToolBarUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesToolBar;
import de.torrito.cezanne.swing.toolbar.CezanneToolBarItemWrappers.ItemWrapperFactory;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

@CodeGroup( "cezanne-core" )
public class OverflowMenu
{

  public OverflowMenu( CezanneToolBarPopupLayout layout )
  {
    this.layout = layout;

    JToolBar toolBar = getToolBar();

    hiddenComponents = new ArrayList<Component>();
    popupUpToDate = true;

    popupMenu = new JPopupMenu();
    popupMenu.setLightWeightPopupEnabled( false );

    // search for OverflowButton on ToolBar,
    // keeping only one of multiple buttons
    for (int i = toolBar.getComponentCount() - 1; i >= 0; i--)
    {
      // Scanning from the highest index down keeps the last OverflowButton in child order, hides
      // it, and removes every other one; removing at index i leaves the indices still to be
      // visited unchanged.
      Component c = toolBar.getComponent( i );
      if (!(c instanceof OverflowButton))
        continue;
      if (overflowButton == null)
      {
        overflowButton = (OverflowButton) c;
        hideButton();
      }
      else
        toolBar.remove( c );
    }

    // create default button
    if (overflowButton == null)
      overflowButton = new OverflowButton( this );

  }

  protected JToolBar getToolBar()
  {
    return layout.getToolBarUI().getJComponent();
  }

  /**
   * Removes the popup and the button from their parents and drops both references; updateButton
   * and getButtonPreferredSize check for null and stay callable afterwards.
   */
  public void clear()
  {
    hiddenComponents.clear();

    if (popupMenu != null)
    {
      popupMenu.removeAll();
      if (popupMenu.getParent() != null)
        popupMenu.getParent().remove( popupMenu );
      popupMenu = null;
    }

    if (overflowButton != null)
    {
      if (overflowButton.getParent() != null)
        overflowButton.getParent().remove( overflowButton );
      overflowButton = null;
    }

  }

  public void updateButton()
  {
    if (overflowButton != null)
      overflowButton.setOrientation( getToolBar().getOrientation() );
  }

  /**
   * An empty Dimension when there is no button means the layout reserves no room for it.
   */
  public Dimension getButtonPreferredSize()
  {
    if (overflowButton != null)
      return overflowButton.getPreferredSize();
    return new Dimension();
  }

  public void hideButton()
  {
    // Zero bounds make the button invisible while it may stay a child of the toolbar.
    overflowButton.setBounds( 0, 0, 0, 0 );
  }

  public boolean isOverflowButton( Component component )
  {
    if (component instanceof OverflowButton)
      return true;
    return false;
  }

  public boolean isButtonInToolBar()
  {
    // Compared by identity with this menu's toolbar, so a button held by another container counts
    // as absent.
    return overflowButton.getParent() == getToolBar();
  }

  public void placeButton( int axis, int firstNotVisibleX, int firstNotVisibleY,
  Rectangle areaForAll )
  {

    JToolBar toolBar = getToolBar();

    // Check if button is on ToolBar.
    if (!isButtonInToolBar())
      toolBar.add( overflowButton, 0 );

    // Index 0 is required even when the button is already in the toolbar, so it is moved to the
    // front if some other child took that slot.
    if (toolBar.getComponent( 0 ) != overflowButton)
    {
      toolBar.remove( overflowButton );
      toolBar.add( overflowButton, 0 );
    }

    Dimension size = overflowButton.getPreferredSize();

    if (axis == BoxLayout.X_AXIS)
    {

      // Spans the full height of the area; in right-to-left orientation the given x is the hidden
      // item's right edge, so the width is subtracted, as in 140 − 16 = 124.
      int x = firstNotVisibleX;
      if (!(toolBar.getComponentOrientation().isLeftToRight()))
        x -= size.width;

      overflowButton.setBounds( x,
      areaForAll.y,
      size.width, areaForAll.height );

    }
    else
    {

      // place where the first hidden item was
      overflowButton.setBounds( areaForAll.x,
      firstNotVisibleY,
      areaForAll.width, size.height );

    }

  }

  public void reset()
  {
    hiddenComponents.clear();
    // Leaving popupUpToDate true with an empty list means rebuildPopup does nothing until
    // addHidden is called again.
    popupMenu.removeAll();
    popupUpToDate = true;
  }

  public void addHidden( Component c )
  {
    hiddenComponents.add( c );
    popupUpToDate = false;
  }

  public void showPopup( Component invoker, int x, int y )
  {
    rebuildPopup();
    // Packing after show sizes the popup to the wrappers rebuildPopup just added.
    popupMenu.show( invoker, x, y );
    popupMenu.validate();
    popupMenu.pack();
  }

  // ///////////////////////////////////////////////////////////////////////////

  protected void rebuildPopup()
  {
    if (popupUpToDate)
      return;

    // Hidden items arrive in reverse order (for example indices 7, 6, 5), and inserting each
    // wrapper at index 0 restores toolbar order, 5, 6, 7; items with no factory are left out.
    for (Component c : hiddenComponents)
    {
      ItemWrapperFactory factory = CezanneToolBarItemWrappers
      .findFactory( c );
      if (factory == null)
        continue;
      popupMenu.add( factory.createWrapper( c ), 0 );
    }

    if (popupMenu.isShowing())
      popupMenu.pack();

    popupUpToDate = true;
  }

  // ///////////////////////////////////////////////////////////////////////////

  protected CezanneToolBarPopupLayout layout;
  protected JPopupMenu popupMenu;
  protected OverflowButton overflowButton;
  protected List<Component> hiddenComponents;
  protected boolean popupUpToDate;

  // ///////////////////////////////////////////////////////////////////////////

  protected static class OverflowButton
  extends JButton implements MouseListener
  {

    private static final long serialVersionUID = 1L;

    public OverflowButton( OverflowMenu menu )
    {
      this.owner = menu;
      // A non-focusable button keeps a toolbar click from taking focus away from the focused
      // component.
      setMargin( new Insets( 0, 0, 0, 0 ) );
      setFocusable( false );
      setBorder( new EmptyBorder( 6, 6, 6, 6 ) );
      addMouseListener( this );
    }

    public void setOrientation( int orientation )
    {
      // The value is a JToolBar orientation; HORIZONTAL shares the value 0 with BoxLayout.X_AXIS,
      // which is what the comparisons in this class test.
      this.orientation = orientation;

      removeAll();

      CezanneToolBarUI toolBarUi = owner.layout.getToolBarUI();
      if (toolBarUi != null)
        setIcon( CezannePropertiesToolBar.OVERFLOW_ICON.get( toolBarUi.getContext() ) );
    }

    @Override
    public Dimension getMaximumSize()
    {
      // Stretches without limit across the toolbar's cross axis and keeps its preferred length
      // along the main axis.
      Dimension size = getPreferredSize();
      if (orientation == BoxLayout.X_AXIS)
        size.height = Integer.MAX_VALUE;
      else
        size.width = Integer.MAX_VALUE;
      return size;
    }

    public void mouseClicked( MouseEvent e )
    {
      // nothing
    }

    public void mouseEntered( MouseEvent e )
    {
      // nothing
    }

    public void mouseExited( MouseEvent e )
    {
      // nothing
    }

    public void mousePressed( MouseEvent e )
    {
      // Reacts on press rather than on click and only to the left button; a horizontal toolbar
      // opens the popup below the button, a vertical one to its right.
      if (!(e.getButton() == MouseEvent.BUTTON1))
        return;
      int x = 0;
      int y = 0;
      if (orientation == BoxLayout.X_AXIS)
        y = getHeight();
      else
        x = getWidth();
      owner.showPopup( this, x, y );
    }

    public void mouseReleased( MouseEvent e )
    {
      // nothing
    }

    protected OverflowMenu owner;
    protected int orientation;
  }

}
