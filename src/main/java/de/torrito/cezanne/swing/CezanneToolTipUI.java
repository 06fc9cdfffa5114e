/*
 * Delegate for JToolTip that pairs a per-tooltip CezanneContext with a CezanneToolTipAccelerator
 * helper, which reserves width for accelerator text and paints it. installUI creates both before
 * BasicToolTipUI's install runs, then installs the helper, the look-and-feel style and platform
 * hooks; uninstallUI undoes these and disposes the context last. Painting draws the background
 * through the context, and paint(context, g) draws the tip text, as an HTML View if one is stored
 * on the tooltip or as laid-out plain text, in the area left after insets and accelerator width.
 * getPreferredSize measures the same way, and property changes trigger a restyle, a rescale or an
 * HTML renderer rebuild.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.RotatableIcon;
import de.torrito.cezanne.TextLayout;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.swing.properties.CezannePropertiesToolTip;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;
import javax.swing.text.View;

/**
 * Cezanne ToolTipUI
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolTipUI extends BasicToolTipUI
        implements CezanneUI<JToolTip>, CezannePropertiesToolTip, PropertyChangeListener
{

	/** Cezanne Context */
	protected CezanneContext<JToolTip> context;

	/** Cezanne Accelerator */
	protected CezanneToolTipAccelerator helper;

	/** Constants */
	private final static String[]	keys = { "".intern(), "".intern(), "".intern(), "".intern(), "".intern() };
	
    @ReflectionTarget
	public static ComponentUI createUI(JComponent c)
	{
		return new CezanneToolTipUI();
	}
	
	@Override
	public void installUI(JComponent c)
	{
		// The context and helper are created before super.installUI because installDefaults and
		// installListeners reach the tooltip through the context.
		this.context = CezanneUtil.createContextForComponentUI(this, (JToolTip) c);
		this.helper = new CezanneToolTipAccelerator(this);
		super.installUI(c);
		helper.install();
		CezanneUtil.installLookAndFeelStyle(context);
		PlatformUtil.getInstance().installComponentUI(getJComponent(), this);
	}
	
	@Override
	public void uninstallUI(JComponent c)
	{
		super.uninstallUI(c);
		helper.uninstall();
		this.helper = null;
		// getJComponent still works here because the context is disposed and nulled only in the
		// last two steps.
		PlatformUtil.getInstance().uninstallComponentUI(getJComponent(), this);
		CezanneUtil.uninstallLookAndFeelStyle(context);
		context.dispose();
		this.context = null;
	}
	
	@Override
	protected void installDefaults(JComponent c)
	{
		updateStyle();
	}

	@Override
	protected void uninstallDefaults(JComponent c)
	{
		getContext().resetLayout();
	}
	
    @Override
	protected void installListeners(JComponent c)
    {
        // super.installListeners is not called, so this is the only listener added and
        // propertyChange rebuilds the HTML renderer itself.
        getJComponent().addPropertyChangeListener(this);
    }
    
    @Override
	protected void uninstallListeners(JComponent c)
    {
        getJComponent().removePropertyChangeListener(this);
    }

	/**
	 * No per-style work is needed for tooltips.
	 */
	@Override
	public void installStyle(CezanneContext<JToolTip> context, boolean initial, boolean onlyScale)
	{
	}

	@Override
	@UnclarifiedRequirement
	public JToolTip getJComponent()
	{
		return context.getComponent();
	}

	@Override
	public CezanneContext<JToolTip> getContext()
	{
		return context;
	}

	@Override
	public int getRegionState()
	{
		// A tooltip shows DISABLED only when it has an owning component that is disabled; with no
		// owner the normal state is used.
		JComponent c = getJComponent().getComponent();
		if ( c == null || c.isEnabled() ) return CezanneState.getComponentState(this);
		return CezanneState.DISABLED;
	}
	
	@Override
	public CezanneDirection getRegionDirection()
	{
		return null;
	}
	
	@Override
	public void update(Graphics g, JComponent c)
	{
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JToolTip> context, Graphics g)
	{
		paintTipText(context, g);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		String prop = evt.getPropertyName();
		// A change the context handles causes a restyle; otherwise the property named by keys[2]
		// causes a rescale.
		if ( CezanneUtil.handlePropertyChange(evt, this.context) )
		{
			this.updateStyle();
		}
		else if ( CezanneStrings.equals(keys[2], prop) )
		{
			// Update scaling
			CezanneScaling.updateScaling(getJComponent(), true); // Scale
		}
		
		// Checked whatever the branch above did: the properties named by keys[1], keys[3] and
		// keys[4] rebuild the HTML renderer from the current tip text.
		if ( keys[3].equals(prop) || keys[4].equals(prop) || keys[1].equals(prop) )
		{
			BasicHTML.updateRenderer(getJComponent(), getJComponent().getTipText());
		}
	}

	@Override
	public boolean isRollover()
	{
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y)
	{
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
	
    /**
     * Paints the tool tip text in the specified graphics context.
     * 
     * @param context the Cezanne Context!
     * @param g the graphics object
     */
    protected void paintTipText(CezanneContext<JToolTip> context, Graphics g)
    {
        JToolTip     c   = getJComponent();
        final int acw = this.helper.getAcceleratorPreferredWidth();
        Dimension  size  = c.getSize();
        Insets     insets = c.getInsets();
        Rectangle  paintTextR = new Rectangle(size);
        
        CezanneJavaUtil.subtractInsets(paintTextR, insets);
        // The accelerator width is taken off the text area, which stays at the leading side.
        paintTextR.width -= acw;
        
        if ( !CezanneJavaUtil.isLeftToRight(c) )
        {
        	// In right-to-left tooltips the text is pushed to the right inset, leaving the
        	// accelerator space on the left: a 152-wide area in a 200-wide tip with a right inset
        	// of 4 gets x = 44.
        	paintTextR.x = c.getWidth() - paintTextR.width - insets.right;
        }
        
        // A View stored under keys[0] is painted in place of plain text, and its HTML baseline is
        // used.
        View v = (View)c.getClientProperty(keys[0]);
        final int baseLine;
        if (v != null)
        {
        	v.paint(g, paintTextR);
        	baseLine = BasicHTML.getHTMLBaseline(v, paintTextR.width, paintTextR.height);
        }
        else
        {
            g.setColor(context.getColor(ColorUsage.FOREGROUND));
            g.setFont(context.getFont());
            context.getGraphicsUtils().paintLayout(context, g, paintTextR, c.getTipText(), null, SwingConstants.LEADING, SwingConstants.TOP, 0, 0, 0, -1);
            
            final FontMetrics fm   = context.getFontMetrics();
            // For plain text, laid out leading and top-aligned, the baseline is the font ascent
            // from the top of the area.
            baseLine = fm.getAscent();
        }
        
        // The helper gets the baseline so the accelerator text lines up with the tip text.
        this.helper.paintAccelerator(g, size, insets, paintTextR, baseLine);
    }

    @Override
	public Dimension getPreferredSize(JComponent c)
    {
    	CezanneContext context = getContext().refresh();
        JToolTip             tip      = getJComponent();
        Dimension            d        = new Dimension();
        String               tipText  = tip.getTipText();
        CezanneGraphicsUtils utils    = context.getGraphicsUtils();
        RotatableIcon          icon     = utils.obtainIconLayout();
        TextLayout         	 text     = utils.obtainTextLayout();
        
        // Layout runs in a Short.MAX_VALUE square so the measured text bounds are not limited by
        // the bounds passed in.
        utils.layoutContent(context, tipText, null, SwingConstants.LEADING, SwingConstants.TOP, 0, 0, new Rectangle(0, 0, Short.MAX_VALUE, Short.MAX_VALUE), icon, text, 0);
        
        View v = (View)tip.getClientProperty(keys[0]);
        // If a View is present its preferred spans replace the plain text bounds.
        d.width  += v != null ? (int) v.getPreferredSpan(View.X_AXIS) : text.getBounds().width;
        d.height += v != null ? (int) v.getPreferredSpan(View.Y_AXIS) : text.getBounds().height;
        
        // The icon and text layouts obtained from utils above are handed back here once measuring
        // is done.
        utils.releaseIconLayout(icon);
        utils.releaseTextLayout(text);

        // The accelerator width and the tooltip insets are added after the text size.
        d.width += this.helper.getAcceleratorPreferredWidth();
        CezanneJavaUtil.addInsets(d, tip.getInsets());
        return d;
    }
    
	
}
