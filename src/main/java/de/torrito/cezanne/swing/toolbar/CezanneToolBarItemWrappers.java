package de.torrito.cezanne.swing.toolbar;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

@CodeGroup( "cezanne-core" )
public class CezanneToolBarItemWrappers
{

  /**
   * Returns null when no factory accepts the item, including a null item, since every canWrap is
   * an instanceof test; callers must check for null and skip such items.
   */
  public static ItemWrapperFactory findFactory( Component item )
  {
    for (ItemWrapperFactory factory : getItemWrapperFactories())
      if (factory.canWrap( item ))
        return factory;
    return null;
  }

  /**
   * The list is built on the first call and then shared by every caller; synchronization keeps two
   * threads from both seeing null and each building its own list.
   */
  @PrivateAPI
  public static synchronized List<ItemWrapperFactory> getItemWrapperFactories()
  {
    if (factories == null)
      factories = createFactories();
    return factories;
  }

  /**
   * Order matters because findFactory stops at the first match: JToggleButton is an
   * AbstractButton, so the toggle factory must come before the plain button factory, or a
   * JCheckBox would become a plain JMenuItem instead of a check box item.
   */
  protected static List<ItemWrapperFactory> createFactories()
  {
    List<ItemWrapperFactory> ret = new ArrayList<ItemWrapperFactory>();
    ret.add( new SeparatorWrapperFactory() );
    ret.add( new LabelWrapperFactory() );
    ret.add( new ToggleButtonWrapperFactory() );
    ret.add( new ButtonWrapperFactory() );
    return ret;
  }

  /**
   * Marker type with no methods; every wrapper class below implements it.
   */
  @PrivateAPI
  public static interface ItemWrapper
  {
    // nothing
  }

  /**
   * canWrap decides whether createWrapper may cast the item to its expected type; isImportant
   * tells the layout whether this item overflowing on its own is enough to show the overflow
   * button.
   */
  @PrivateAPI
  public static interface ItemWrapperFactory
  {
    @PrivateAPI
    boolean canWrap( Component item );

    @PrivateAPI
    Component createWrapper( Component item );

    @PrivateAPI
    boolean isImportant();
  }

  protected static List<ItemWrapperFactory> factories;

  /**
   * Check box menu entry that mirrors a toolbar toggle button and forwards clicks to it.
   */
  protected static class CheckBoxMenuItemWrapper
  extends JCheckBoxMenuItem implements ItemWrapper, PropertyChangeListener , ActionListener
  {

    private static final long serialVersionUID = 1L;

    public CheckBoxMenuItemWrapper( JToggleButton button )
    {
      toggleButton = button;
      getModel().addActionListener( this );
      // Syncing in the constructor gives the wrapper correct text, icons and state before it is
      // ever shown.
      syncState();
    }

    @Override
    public void addNotify()
    {
      super.addNotify();
      // The listener lives only between addNotify and removeNotify, so a wrapper that is no longer
      // displayed stops tracking the button; the resync here catches changes made while it was not
      // listening.
      toggleButton.addPropertyChangeListener( this );
      syncFromEvent( null );
    }

    @Override
    public void removeNotify()
    {
      toggleButton.removePropertyChangeListener( this );
      super.removeNotify();
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt )
    {
      syncFromEvent( evt );
    }

    /**
     * The event is ignored and a full resync runs; addNotify passes null for the same reason.
     */
    protected void syncFromEvent( PropertyChangeEvent evt )
    {
      syncState();
    }

    /**
     * Copies every mirrored property on each call, so one code path serves any property that
     * changed.
     */
    protected void syncState()
    {
      setEnabled( toggleButton.isEnabled() );
      setSelected( toggleButton.isSelected() );
      setVisible( toggleButton.isVisible() );
      setText( toggleButton.getText() );
      setIcon( toggleButton.getIcon() );
      setDisabledIcon( toggleButton.getDisabledIcon() );
      setSelectedIcon( toggleButton.getSelectedIcon() );
      setToolTipText( toggleButton.getToolTipText() );
    }

    public void actionPerformed( ActionEvent e )
    {
      // doClick runs the toolbar button's own click handling, so its action listeners fire as if
      // the user had pressed it in the toolbar.
      toggleButton.doClick();
    }

    protected JToggleButton toggleButton;
  }

  protected static class ToggleButtonWrapperFactory
  implements ItemWrapperFactory
  {

    public boolean isImportant()
    {
      return true;
    }

    public boolean canWrap( Component item )
    {
      if (item instanceof JToggleButton)
        return true;
      return false;
    }

    public Component createWrapper( Component item )
    {
      return new CheckBoxMenuItemWrapper( (JToggleButton) item );
    }

  }

  /**
   * Same mirroring and click forwarding as the check box wrapper, but for any AbstractButton,
   * shown as an ordinary menu item.
   */
  protected static class ButtonMenuItemWrapper
  extends JMenuItem implements ItemWrapper, PropertyChangeListener, ActionListener
  {

    private static final long serialVersionUID = 1L;

    public ButtonMenuItemWrapper( AbstractButton button )
    {
      this.button = button;
      getModel().addActionListener( this );
      syncState();
    }

    @Override
    public void addNotify()
    {
      super.addNotify();
      button.addPropertyChangeListener( this );
      syncFromEvent( null );
    }

    @Override
    public void removeNotify()
    {
      button.removePropertyChangeListener( this );
      super.removeNotify();
    }

    public void propertyChange( PropertyChangeEvent evt )
    {
      syncFromEvent( evt );
    }

    protected void syncFromEvent( PropertyChangeEvent evt )
    {
      syncState();
    }

    protected void syncState()
    {
      setEnabled( button.isEnabled() );
      setSelected( button.isSelected() );
      setVisible( button.isVisible() );
      setText( button.getText() );
      setIcon( button.getIcon() );
      setDisabledIcon( button.getDisabledIcon() );
      setSelectedIcon( button.getSelectedIcon() );
      setToolTipText( button.getToolTipText() );
    }

    public void actionPerformed( ActionEvent e )
    {
      button.doClick();
    }

    protected AbstractButton button;
  }

  protected static class ButtonWrapperFactory
  implements ItemWrapperFactory
  {

    public boolean isImportant()
    {
      return true;
    }

    public boolean canWrap( Component item )
    {
      if (item instanceof AbstractButton)
        return true;
      return false;
    }

    public Component createWrapper( Component item )
    {
      return new ButtonMenuItemWrapper( (AbstractButton) item );
    }

  }

  /**
   * Menu entry that mirrors a label's visibility, text, icon and tooltip, and has no click
   * handling.
   */
  protected static class LabelMenuItemWrapper
  extends JMenuItem implements ItemWrapper, PropertyChangeListener
  {

    private static final long serialVersionUID = 1L;

    public LabelMenuItemWrapper( JLabel label )
    {
      this.label = label;
      // syncState never touches the enabled flag, so the entry stays disabled and shows as inert
      // text.
      setEnabled( false );
      syncState();
    }

    @Override
    public void addNotify()
    {
      super.addNotify();
      label.addPropertyChangeListener( this );
      syncFromEvent( null );
    }

    @Override
    public void removeNotify()
    {
      label.removePropertyChangeListener( this );
      super.removeNotify();
    }

    public void propertyChange( PropertyChangeEvent evt )
    {
      syncFromEvent( evt );
    }

    protected void syncFromEvent( PropertyChangeEvent evt )
    {
      syncState();
    }

    protected void syncState()
    {
      setVisible( label.isVisible() );
      setText( label.getText() );
      setIcon( label.getIcon() );
      setToolTipText( label.getToolTipText() );
    }

    protected JLabel label;
  }

  protected static class LabelWrapperFactory
  implements ItemWrapperFactory
  {

    /**
     * Labels never count as important, so a toolbar whose only overflowing items are labels gets
     * no overflow button.
     */
    public boolean isImportant()
    {
      return false;
    }

    public boolean canWrap( Component item )
    {
      if (item instanceof JLabel)
        return true;
      return false;
    }

    public Component createWrapper( Component item )
    {
      return new LabelMenuItemWrapper( (JLabel) item );
    }

  }

  /**
   * Plain popup separator that keeps a reference to its toolbar separator but copies no state from
   * it.
   */
  protected static class SeparatorWrapper
  extends JPopupMenu.Separator implements ItemWrapper
  {

    private static final long serialVersionUID = 1L;

    public SeparatorWrapper( JToolBar.Separator separator )
    {
      this.separator = separator;
    }

    protected JToolBar.Separator separator;
  }

  protected static class SeparatorWrapperFactory
  implements ItemWrapperFactory
  {

    public boolean isImportant()
    {
      return false;
    }

    public boolean canWrap( Component item )
    {
      if (item instanceof JToolBar.Separator)
        return true;
      return false;
    }

    public Component createWrapper( Component item )
    {
      return new SeparatorWrapper( (JToolBar.Separator) item );
    }

  }

}
