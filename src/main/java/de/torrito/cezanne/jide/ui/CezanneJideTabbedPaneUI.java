/*
 * Swing UI delegate for JIDE tabbed panes, built on the Vsnet tab UI. installUI attaches a
 * companion UI to the pane before the base installation runs: a border variant for border panes,
 * the regular one otherwise. It then forces a private JIDE layout field to 2 and, for scroll
 * layout, installs ScrollTabLayout. Painting, background and hit-testing go to that attached UI.
 * paint runs the base painting and then the attached foreground, and getLeftMargin comes from the
 * tab renderer's half inset. Reflective accessors built in the static initializer reach JIDE
 * members that setTabInsets and installUI need.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.plaf.vsnet.VsnetJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideTabbedPane;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup( "cezanne-jide-common" )
public class CezanneJideTabbedPaneUI extends VsnetJideTabbedPaneUI implements CezannePropertiesJideTabbedPane
{

	protected static final CezanneLogger logger = CezanneLogger.getLogger( CezanneJideTabbedPaneUI.class );

	/**
	 * Reflective one-argument method on JideTabbedPane taking Insets; setTabInsets calls it only
	 * while isAvailable reports true.
	 */
	@CezanneReferenceInfo( id=181, target=CezanneReferenceTarget.JIDE )
	protected static final SafeMethod.OneArg<JideTabbedPane, Void, Insets> insetsAccessor;
	
	/**
	 * Reflective handle on a BasicJideTabbedPaneUI field that installUI sets to 2.
	 */
	@CezanneReferenceInfo( id=182, target=CezanneReferenceTarget.JIDE )
	protected static final SafeField<Integer> tabLayoutField;

	/**
	 * Set in installUI; getLeftMargin, paintContentBorder, setTabInsets and layoutTabs read it, so
	 * they need installUI to have run.
	 */
	protected JideTabbedPane tabPane;

	/**
	 * True only while paint is running; the finally block resets it even when painting throws.
	 */
	protected boolean painting;

	/**
	 * Set only at the end of installUI and cleared at the start of uninstallUI; contains checks
	 * it, so hit-tests outside that span use the base behaviour.
	 */
	protected boolean installed;

	/**
	 * Filled by the static initializer: entry 0 is the warning text logged in contains, entries 1
	 * and 2 name the reflective method and field.
	 */
	private static final String[] strings;

	@ReflectionTarget
	public static ComponentUI createUI( JComponent c )
	{
		return new CezanneJideTabbedPaneUI();
	}

	@Override
	public void uninstallUI( JComponent c )
	{
		// Cleared before the base teardown, so contains calls made during uninstall already fall
		// back to super.
		installed = false;
		super.uninstallUI( c );
	}

	@Override
	public void installUI( JComponent component )
	{
		tabPane = (JideTabbedPane) component;
		CezanneJideTabbedPaneAUI aui = null;
		if ( CezanneCoreJideUtil.isBorderTabbedPane( tabPane ) )
		{
			aui = new TabbedPaneBorderUI( tabPane );
		}
		else
		{
			aui = new CezanneJideTabbedPaneAUI( tabPane );
		}
		// Attached before super.installUI, so the getAttachedUI lookups in overridden hooks
		// already find it if the base installation triggers them.
		CezanneUtil.attachUIExact( tabPane, aui );
		super.installUI( component );
		
		// Written after super.installUI, so it overrides whatever value the base installation set.
		tabLayoutField.set( this, Integer.valueOf( 2 ) );
		if (tabPane.getTabLayoutPolicy() == JideTabbedPane.SCROLL_TAB_LAYOUT)
		{
			tabPane.setLayout(new ScrollTabLayout());
		}

		installed = true;
	}

	@Override
	protected void installComponents()
	{
		super.installComponents();

		// The viewport is made non-opaque so the background painted through the attached UI shows
		// behind the scrolled tabs; both null checks cover panes without a scroller.
		if ( _tabScroller != null && _tabScroller.viewport != null )
		{
			_tabScroller.viewport.setOpaque( false );
		}
	}

	@Override
	protected int getLeftMargin()
	{
		CezanneAttachedUI ui = CezanneUtil.getAttachedUI( tabPane );
		if ( ui instanceof CezanneJideTabbedPaneAUI )
		{
			CezanneJideTabbedPaneAUI absUI = (CezanneJideTabbedPaneAUI) ui;
			CezanneJideTabbedPaneTabUI tabRenderer = absUI.getTabRenderer();
			int halfInset = tabRenderer.getHalfInset();
			// Example: a tab inset of 6 gives a margin of -3, which offsets the half inset that
			// paintTab adds before the first tab.
			return - halfInset;
		}
		else
		{
			return super.getLeftMargin();
		}
	}

	@Override
	protected int getTabShape()
	{
		return 2;
	}

	@Override
	protected void paintContentBorder( Graphics g, int x, int y, int w, int h )
	{
		Rectangle bounds = new Rectangle( x, y, w, h );
		getPainter().paintTabContentBorder( tabPane, g, bounds, 0, 0 );
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		painting = true;
		try
		{
			super.paint( g, c );

			CezanneAttachedUI ui = CezanneUtil.getAttachedUI( c );
			if ( ui instanceof CezanneJideTabbedPaneAUI )
			{
				CezanneJideTabbedPaneAUI absUI = (CezanneJideTabbedPaneAUI) ui;
				absUI.paintForeground( g );
			}
		}
		finally
		{
			painting = false;
		}
	}

	public boolean isPainting()
	{
		return painting;
	}

	@Override
	public void paintBackground( Graphics g, Component c )
	{
		// When c is not a JComponent or has no Cezanne attached UI, nothing is painted, because
		// the base background is never called.
		if ( c instanceof JComponent )
		{
			CezanneAttachedUI ui = CezanneUtil.getAttachedUI( (JComponent) c );
			if ( ui instanceof CezanneJideTabbedPaneAUI )
			{
				CezanneJideTabbedPaneAUI absUI = (CezanneJideTabbedPaneAUI) ui;
				absUI.paintBackground( g );
			}
		}
	}

	@Override
	protected void paintTabBackground( Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected )
	{
		// A null colour array leaves the tab background unpainted.
		Color[] gradColors = getGradientColors( tabIndex, isSelected );
		if ( gradColors != null )
		{
			Rectangle bounds = new Rectangle( x, y, w, h );
			getPainter().paintTabBackground( tabPane, g, bounds, gradColors, 0, 0 );
		}
	}

	@Override
	protected BasicJideTabbedPaneUI.TabCloseButton createNoFocusButton( int index )
	{
		return new CloseButton( index );
	}

	protected void setButtonSize( Dimension size )
    {
        // Left and right placements take the height, all others the width; a 16x12 size gives 12
        // on LEFT and 16 on TOP.
        switch (_tabPane.getTabPlacement()) {
            case JTabbedPane.LEFT:
            case JTabbedPane.RIGHT:
                _buttonSize = size.height;
                break;
            default:
                _buttonSize =  size.width;
        }
    }

	public void setTextIconGap( int textIconGap )
	{
		_textIconGap = textIconGap;
	}

	public void setCloseButtonLeftMargin( int closeButtonLeftMargin )
	{
		_closeButtonLeftMargin = closeButtonLeftMargin;
	}

	public void setCloseButtonRightMargin( int closeButtonRightMargin )
	{
		_closeButtonRightMargin = closeButtonRightMargin;
	}

	@Override
	protected MouseListener createMouseListener()
	{
		return new RolloverMouseHandler();
	}

	@Override
	protected MouseMotionListener createMouseMotionListener()
	{
		return new RolloverMouseMotionHandler();
	}

	public int getMouseOverIndex()
	{
		// Maintained by the base UI's mouse handling, which the rollover handlers installed here
		// feed.
		return _indexMouseOver;
	}

	public void setTabInsets(Insets insets)
	{
		// The UI field is always updated; the pane is updated as well only when the reflective
		// method could be resolved.
		_tabInsets = insets ;
		if ( insetsAccessor.isAvailable() )
		{
			insetsAccessor.invoke( tabPane, insets );
		}
	}

	/**
	 * Close button whose look always comes from a new TabButtonUI, reinstalled on every updateUI
	 * call.
	 */
	public class CloseButton extends BasicJideTabbedPaneUI.TabCloseButton
	{

		private static final long serialVersionUID = 1L;

		public CloseButton( int index )
		{
			super( index );
		}

		@Override
		public void updateUI()
		{
			setUI( new TabButtonUI() );
		}

		@Override
		protected void paintComponent( Graphics g )
		{
			// Painting uses a copy of the Graphics that is disposed in finally, so changes
			// ui.update makes to it do not reach the caller; a null g is passed on as null.
			Graphics localGraphics = g == null ? null : g.create();
			try
			{
				ui.update( localGraphics, this );
			}
			finally
			{
				if ( localGraphics != null )
				{
					localGraphics.dispose();
				}
			}
		}

	}

	@Override
	public boolean contains( JComponent c, int x, int y )
	{
		try
		{
			// Custom hit-testing applies only once installed and when the attached UI asks for it;
			// layoutTabs runs first so the region bounds match the pane's current size.
			if ( isInstalled() )
			{
				CezanneAttachedUI ui = CezanneUtil.getAttachedUI( c );
				if ( ui instanceof CezanneJideTabbedPaneAUI )
				{
					CezanneJideTabbedPaneAUI absUI = (CezanneJideTabbedPaneAUI) ui;
					if ( absUI.hasCustomContains() )
					{
						layoutTabs( absUI );
						return absUI.contains( c, x, y );
					}
				}
			}
		}
		catch ( Throwable t )
		{
			// Any failure, including an Error, is logged and the base contains result is used
			// instead.
			logger.warn( this, strings[ 0 ], t );
		}
		return super.contains( c, x, y );
	}

	protected boolean isInstalled()
	{
		return installed;
	}

	// Sets the bounds of the tab area and content regions of the attached UI
	protected void layoutTabs( CezanneJideTabbedPaneAUI ui )
	{
		// Positions the tab-area and content regions of the attached UI inside the pane insets.
		// With no tabs it returns at once and leaves the earlier bounds unchanged.
		JideTabbedPane pane = tabPane;
		if ( pane.getTabCount() < 1 )
		{
			return;
		}

		int tabPlacement = pane.getTabPlacement();
		Insets insets = pane.getInsets();

		int tabAreaX = 0;
		int tabAreaY = 0;
		int tabAreaW = 0;
		int tabAreaH = 0;

		int contentX = 0;
		int contentY = 0;
		int contentW = 0;
		int contentH = 0;

		int areaGap = 0;
		Dimension runGap = null;

		int x = insets.left;
		int y = insets.top;
		int w = pane.getWidth() - insets.right - insets.left;
		int h = pane.getHeight() - insets.top - insets.bottom;

		switch ( tabPlacement )
		{
		case JTabbedPane.LEFT:
			areaGap = calculateTabAreaWidth( tabPlacement, _runCount, _maxTabWidth );
			// Only LEFT and TOP widen the gap to the larger of the computed area size and a
			// visible leading or trailing component; e.g. a TOP area of 24 with a leading height
			// of 30 becomes 30, and the content starts 30 pixels lower.
			runGap = isTabLeadingComponentVisible() ? _tabLeadingComponent.getPreferredSize() : null;
			if ( runGap != null )
			{
				areaGap = runGap.width > areaGap ? runGap.width : areaGap;
			}
			runGap = isTabTrailingComponentVisible() ? _tabTrailingComponent.getPreferredSize() : null;
			if ( runGap != null )
			{
				areaGap = runGap.width > areaGap ? runGap.width : areaGap;
			}

			tabAreaX = x;
			tabAreaY = y;
			tabAreaW = areaGap;
			tabAreaH = h;

			contentX = x + areaGap;
			contentY = y;
			contentW = w - areaGap;
			contentH = h;

			break;

		case JTabbedPane.RIGHT:
			areaGap = calculateTabAreaWidth( tabPlacement, _runCount, _maxTabWidth );
			// The right tab area sits flush right: x 2, width 200 and gap 40 give a tab-area x of
			// 162 and a content width of 160.
			tabAreaX = x + w - areaGap;
			tabAreaY = y;
			tabAreaW = areaGap;
			tabAreaH = h;

			contentX = x;
			contentY = y;
			contentW = w - areaGap;
			contentH = h;

			break;

		case JTabbedPane.BOTTOM:
			areaGap = calculateTabAreaHeight( tabPlacement, _runCount, _maxTabHeight );
			tabAreaX = x;
			tabAreaY = y + h - areaGap;
			tabAreaW = w;
			tabAreaH = areaGap;

			contentX = x;
			contentY = y;
			contentW = w;
			contentH = h - areaGap;
			break;

		case JTabbedPane.TOP:
		default:
			areaGap = calculateTabAreaHeight( tabPlacement, _runCount, _maxTabHeight );
			runGap = isTabLeadingComponentVisible() ? _tabLeadingComponent.getPreferredSize() : null;
			if ( runGap != null )
			{
				areaGap = runGap.height > areaGap ? runGap.height : areaGap;
			}
			runGap = isTabTrailingComponentVisible() ? _tabTrailingComponent.getPreferredSize() : null;
			if ( runGap != null )
			{
				areaGap = runGap.height > areaGap ? runGap.height : areaGap;
			}

			tabAreaX = x;
			tabAreaY = y;
			tabAreaW = w;
			tabAreaH = areaGap;

			contentX = x;
			contentY = y + areaGap;
			contentW = w;
			contentH = h - areaGap;
			break;
		}

		// Either renderer may be null, in which case its bounds are simply not set.
		SubRegionUIBase<?, ?> tabRenderer = ui.getTabAreaRenderer();
		if ( tabRenderer != null )
		{
			tabRenderer.setRegionBounds( tabAreaX, tabAreaY, tabAreaW, tabAreaH );
		}
		SubRegionUIBase<?, ?> contentRenderer = ui.getContentRenderer();
		if ( contentRenderer != null )
		{
			contentRenderer.setRegionBounds( contentX, contentY, contentW, contentH );
		}
	}

	/**
	 * Scroll layout that sizes the tab control buttons from the preferred size of the first
	 * TabbedPaneComponent child before laying out.
	 */
	protected class ScrollTabLayout extends TabbedPaneScrollLayout
	{
		protected ScrollTabLayout ()
		{
			super();
		}

		@Override
		public void layoutContainer( Container parent )
		{
			// Get the preferred size of the TabbedPaneComponent and divide it's
			// width and height depending on the number of visible shown
			// components.
			TabbedPaneComponent c = null;
			JideTabbedPane tabbedPane = CezanneJideTabbedPaneUI.this.tabPane;
			for ( Component cc : tabbedPane.getComponents() )
			{
				if ( cc instanceof TabbedPaneComponent)
				{
					c = (TabbedPaneComponent) cc;
					break;
				}
			}
			if (c != null)
			{
				// The base layout runs here and again after setButtonSize, so the final pass uses
				// the recomputed button size.
				super.layoutContainer( parent );
				Dimension d = c.getPreferredSize();
				int componentCount = 0;
				for ( AbstractButton button : CezanneJideTabbedPaneAUI.getControlButtons( tabbedPane ) )
				{
					if ( TabbedPaneControlBoxUI.ControlBoxLayout.isShown( button ) )
					{
						componentCount++;
					}
				}
				if ( componentCount == 0 )
				{
					// With no shown buttons the size falls back to 16x16; otherwise both sides are
					// divided by the shown count, e.g. 48x16 with three buttons gives 16x5, of
					// which setButtonSize keeps 16 for TOP.
					d.height = d.width = 16;
				}
				else
				{
					d.width /= componentCount;
					d.height /= componentCount;
				}
				setButtonSize( d );
			}

			super.layoutContainer( parent );

			if (c != null)
			{
				// Tabs are refreshed only after the final layout pass.
				c.refreshTabs();
			}
		}
	}

	// XOR-decodes an obfuscated string constant
	private static String decode( String encoded )
	{
		char[] chars = encoded.toCharArray();
		for ( int i = 0; i < chars.length; i++ )
		{
			int key;
			switch ( i % 5 )
			{
			case 0:
				key = 65;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 17;
				break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ key );
		}
		return new String( chars ).intern();
	}

	static
	{
		// Runs once at class load: it fills strings, then builds the accessors from entries 1 and
		// 2, with null given as the insets accessor's last argument.
		String[] decoded = new String[ 3 ];
		decoded[ 0 ] = decode( "" );
		decoded[ 1 ] = decode( "" );
		decoded[ 2 ] = decode( "" );
		strings = decoded;
		insetsAccessor = new SafeMethod.OneArg<>( JideTabbedPane.class, strings[ 1 ], Insets.class, null );
		tabLayoutField = new SafeField<>( BasicJideTabbedPaneUI.class, strings[ 2 ] );
	}
}
