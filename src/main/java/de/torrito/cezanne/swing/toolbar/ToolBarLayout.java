/*
 * Toolbar layout manager that hands all layout work to a box layout along the toolbar's axis. It
 * listens to the toolbar's property changes and builds a new delegate when the watched property
 * changes. Subclasses change the delegate by overriding createLayoutManager, which also runs
 * during construction.
 */
package de.torrito.cezanne.swing.toolbar;

import de.torrito.cezanne.CezanneBoxLayout2;
import de.torrito.cezanne.util.DelegatingLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

@CodeGroup( "cezanne-core" )
public class ToolBarLayout
extends DelegatingLayout
implements PropertyChangeListener, UIResource
{

  public ToolBarLayout( JToolBar owner )
  {
    // The delegate starts as null and is set by updateOrientation below, so toolBar must be
    // assigned first, since createLayoutManager uses it.
    super( null );
    this.toolBar = owner;
    toolBar.addPropertyChangeListener( this );
    updateOrientation();
  }

  protected void updateOrientation()
  {
    // A vertical toolbar stacks items along the page axis; any other orientation lays them along
    // the line axis.
    if (toolBar.getOrientation() == SwingConstants.VERTICAL)
      delegate = createLayoutManager( BoxLayout.PAGE_AXIS );
    else
      delegate = createLayoutManager( BoxLayout.LINE_AXIS );
  }

  protected LayoutManager createLayoutManager( int axis )
  {
    return new CezanneBoxLayout2( toolBar, axis );
  }

  public void propertyChange( PropertyChangeEvent evt )
  {
    String prop = evt.getPropertyName();
    // Calling equals on the constant keeps a change event with a null property name from throwing.
    if (ToolBarLayout.watchedPropertyName.equals( prop ))
      updateOrientation();
  }

  protected JToolBar toolBar;
  private static final String watchedPropertyName;
  static
  {

    {

      // decode the property name that triggers a layout update
      char[] t = "".toCharArray();

      for (int i = 0; i < t.length; i++)
        switch (i % 5)
        {
          case 0:
            t[i] ^= 31;
            break;

          case 1:
            t[i] ^= 56;
            break;

          case 2:
            t[i] ^= 54;
            break;

          case 3:
            t[i] ^= 100;
            break;

          default:
            t[i] ^= 44;
            break;
        }

      watchedPropertyName = new String( t ).intern();

    }

  }
}
