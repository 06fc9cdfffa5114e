/*
 * Delegate for JToolBar that keeps one CezanneContext per tool bar, created in installUI before
 * BasicToolBarUI's install sequence runs and disposed only after its uninstall sequence finishes.
 * Styling flows through the context: installDefaults and property changes call updateStyle, and
 * installStyle copies the docking and floating colours, picks a popup or plain tool bar layout and
 * installs a ToolBarBorder. Layouts and borders are replaced only when absent or a UIResource, so
 * values set by the application survive. Painting draws only the background, rollover border
 * swapping is switched off, and arrow-key focus movement follows component orientation.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesToolBar;
import de.torrito.cezanne.swing.toolbar.CezanneToolBarPopupLayout;
import de.torrito.cezanne.swing.toolbar.ToolBarBorder;
import de.torrito.cezanne.swing.toolbar.ToolBarLayout;
import de.torrito.cezanne.util.CellLayout;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Cezanne ToolBarUI
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolBarUI extends BasicToolBarUI
        implements CezanneUI<JToolBar>, CezannePropertiesToolBar, PropertyChangeListener
{

	/** Cezanne Context */
	protected CezanneContext<JToolBar> context;
	/** The original layout manager */
	protected LayoutManager originalLayout;
	
	/** Constant */
	private final static String		stylePropertyName = "".intern();
	
    @ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	{
		return new CezanneToolBarUI();
	}
	
	@Override
	public void installUI(JComponent c)
	{
		// The context must exist before super.installUI, because that call runs installDefaults
		// and installListeners, which reach the tool bar through getJComponent and would fail on a
		// null context.
		this.context = CezanneUtil.createContextForComponentUI(this, (JToolBar) c);
		// The layout is recorded before any style is installed, since installStyle may replace it;
		// uninstallDefaults puts it back.
		this.originalLayout = c.getLayout();
		super.installUI(c);
		context.setStateFlags(true, false);
		// installBorder leaves any border that is neither null nor a UIResource alone, so an
		// application-set border is kept.
		this.installBorder(context, (JToolBar) c);
	}
	
	@Override
	public void uninstallUI(JComponent c)
	{
		// super.uninstallUI runs first because it calls uninstallDefaults and uninstallListeners,
		// which still need the context; disposing and nulling must come after.
		super.uninstallUI(c);
		context.dispose();
		this.context = null;
	}
	
	@Override
	protected void installDefaults()
	{
		updateStyle();
	}

	@Override
	protected void uninstallDefaults()
	{
		// The popup overflow is cleared before the layout may be swapped out.
		getContext().resetLayout();
		JToolBar jtb = getJComponent();
        LayoutManager layout = jtb.getLayout();
        if ( layout instanceof CezanneToolBarPopupLayout )
        {
        	((CezanneToolBarPopupLayout) layout).clearOverflow();
        }
		// Only a layout that is a UIResource is swapped back, so a layout the application set
		// after install stays in place.
		if ( layout instanceof UIResource )
		{
			jtb.setLayout(originalLayout);
		}
        this.originalLayout = null;
	}
	
    @Override
	protected void installListeners()
    {
    	super.installListeners();
        // Added after super and removed before it in uninstallListeners, so the two listener sets
        // are torn down in reverse order of setup.
        getJComponent().addPropertyChangeListener(this);
    }
    
    @Override
	protected void uninstallListeners()
    {
        getJComponent().removePropertyChangeListener(this);
    	super.uninstallListeners();
    }

	@Override
	public void installStyle(CezanneContext<JToolBar> context, boolean initial, boolean onlyScale)
	{
		JToolBar jtb = getJComponent();
		// With onlyScale true nothing is changed here.
		if ( !onlyScale )
		{
			dockingBorderColor = DOCKING_BORDER_COLOR.getColor(context);
			floatingBorderColor = FLOATING_BORDER_COLOR.getColor(context);
			dockingColor = DOCKING_COLOR.getColor(context);
			floatingColor = FLOATING_COLOR.getColor(context);
	        LayoutManager layout = jtb.getLayout();
			// The layout is replaced only when it is null or a UIResource; with USE_POPUP_LAYOUT
			// true a popup layout is installed unless one is already there, otherwise a
			// ToolBarLayout is installed unless one is already there.
			if ( layout == null || layout instanceof UIResource )
			{
				if ( USE_POPUP_LAYOUT.get(context) )
					{
						if ( !(layout instanceof CezanneToolBarPopupLayout) )
						{
							jtb.setLayout(new CezanneToolBarPopupLayout(this));
						}
					}
				else
				{
					if ( !(layout instanceof ToolBarLayout) )
					{
						jtb.setLayout(new ToolBarLayout(jtb));
					}
				}
			}
	        else
	        {
	        	// An application-set CellLayout is kept but gets its spec from CELL_LAYOUT, and
	        	// only when that value is non-null.
	        	if ( layout instanceof CellLayout )
	        	{
	        		final String cons = CELL_LAYOUT.get(context);
	        		if ( cons != null )
	        		{
	        			((CellLayout) layout).setLayoutSpec(cons);
	        		}
	        	}
	        }

			// On the first install BasicToolBarUI.installUI installs keyboard actions itself, so
			// they are only reinstalled on later restyles.
			if ( !initial) 
			{
				uninstallKeyboardActions();
				installKeyboardActions();
			}

			this.installBorder(context, jtb);
		}
	}
	
    /**
     * Installs the tool bar border if no custom border is set on the JToolBar
     * @param context the Cezanne Context
     * @param cb the JToolBar
     */
    protected void installBorder(CezanneContext<JToolBar> context, JToolBar cb)
    {
        // Shared by installUI and installStyle; a null border or one marked UIResource is replaced
        // by a new ToolBarBorder bound to the context.
        Border border = cb.getBorder();
        if ( border == null || border instanceof UIResource)
        {
            cb.setBorder(new ToolBarBorder(context));
        }
    }

    @Override
	@UnclarifiedRequirement
	public JToolBar getJComponent()
	{
		// Throws NullPointerException before installUI and after uninstallUI, because context is
		// null then.
		return context.getComponent();
	}

	@Override
	public CezanneContext<JToolBar> getContext()
	{
		return context;
	}

	@Override
	public int getRegionState()
	{
		return CezanneState.getComponentState(this);
	}
	
	@Override
	public CezanneDirection getRegionDirection()
	{
		// Every orientation other than HORIZONTAL maps to VERTICAL.
		return getJComponent().getOrientation() == SwingConstants.HORIZONTAL ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
	}
	
	@Override
	public void update(Graphics g, JComponent c)
	{
		// update refreshes the context and paints the background with the first flag true, where
		// paint passes false.
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		getContext().refresh().paintBackground(g, false, false);
	}

	/**
	 * Left empty, so the tool bar draws nothing over its background; its children paint
	 * themselves.
	 */
	@Override
	public void paint(CezanneContext<JToolBar> context, Graphics g)
	{
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Restyles when the context reports the change as relevant or when the property name
		// matches the style property constant.
		if ( CezanneUtil.handlePropertyChange(evt, context) || stylePropertyName.equals(evt.getPropertyName()) )
		{
			updateStyle();
		}
	}

	@Override
	public boolean isRollover()
	{
		// Always false, and together with the three empty border methods below this keeps
		// BasicToolBarUI from swapping rollover borders onto child buttons.
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y)
	{
		// Hit testing uses the context's area rather than only the component bounds.
		return getContext().isInsideArea(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue()
	{
		return null;
	}
	
	@Override
	public boolean updateStyle()
	{
		return this.context.updateStyle();
	}
	
	@Override
	protected void setBorderToNonRollover(Component c)
	{
		// Do nothing
	}
	
	@Override
	protected void setBorderToRollover(Component c)
	{
		// Do nothing
	}
	
	@Override
	protected void setBorderToNormal(Component c)
	{
		// Do nothing
	}
	
	@Override
	protected void navigateFocusedComp(int direction)
	{
		boolean ltr = getJComponent().getComponentOrientation().isLeftToRight();
		
		int increment = 0;
		switch (direction)
		{
			case SwingConstants.EAST:
				// East and west flip with orientation: in a right-to-left tool bar EAST gives -1,
				// so from focusedCompIndex 3 the search visits 2, 1, 0.
				increment = ltr ? 1 : -1;
				break;
			case SwingConstants.WEST:
				increment = ltr ? -1 : 1;
				break;
			case SwingConstants.NORTH:
				increment = -1;
				break;
			case SwingConstants.SOUTH:
				increment = 1;
				break;
			default:
				// Any other direction leaves focus unchanged.
				return;
		}
		int j = getJComponent().getComponentCount();
		// The search stops at either end without wrapping, so if no later child qualifies, focus
		// does not move.
		for (int i = focusedCompIndex + increment; i >= 0 && i < j; i += increment)
		{
			Component c = getJComponent().getComponentAtIndex(i);
			// A child qualifies only if it is focusable, visible, enabled and has a non-zero width
			// and height.
			if ( c != null && c.isFocusable() && c.getWidth() > 0 && c.getHeight() > 0 && c.isVisible() && c.isEnabled() )
			{
				c.requestFocus();
				break;
			}
		}
	}

}
