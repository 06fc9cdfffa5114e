/*
 * Paints a single JIDE tab as a themed sub-region. installStyle shrinks the region's insets,
 * rotates them for the tab placement and passes them to the owning UI as tab insets. It also reads
 * the scaled gap between tabs into tabInset. paintTab narrows the given tab bounds by that gap and
 * hit-tests the centre of the narrowed box to find which tab it is painting. It then folds
 * selection and drag state into the region state, paints the region and clears the state again.
 * The index it found stays readable through getRenderingTabIndex.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.SafeType;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JViewport;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJideTabbedPaneTabUI extends SubRegionUIBase<CezanneJideTabbedPaneAUI, JideTabbedPane> implements
		CezannePropertiesTabbedPaneTab
{

	/**
	 * Reflective no-arg call made on the tab scroller's viewport that yields an Integer; it is
	 * built in the static initializer and is only used by paintTab for right-to-left panes.
	 */
	@CezanneReferenceInfo( id=180, target=CezanneReferenceTarget.JIDE )
	protected static final SafeMethod.NoArgMethod<JViewport, Integer> viewportAccessor;

	/** Space between neighbouring tabs, scaled; half of it on each side of a tab. */
	protected static final ScaledIntegerProperty TabInsetSource = new ScaledIntegerProperty("tabInset", 0, 2);

	/**
	 * Read from TabInsetSource in installStyle; paintTab and getHalfInset use it, so it is zero
	 * until installStyle has run.
	 */
	protected int tabInset;

	/**
	 * Index of the tab hit-tested by the last paintTab call, or -1 when no tab lies under the
	 * check point.
	 */
	protected int renderingTabIndex;

	public CezanneJideTabbedPaneTabUI( CezanneJideTabbedPaneAUI componentUI, CezanneRegion region )
	{
		super( componentUI, region );
	}

	@Override
	public void installStyle( CezanneContext<JideTabbedPane> context, boolean install, boolean scaling )
	{
		super.installStyle( context, install, scaling );

		JideTabbedPane tabPane = context.getComponent();

		Insets insets = context.getInsets( null );
		// Each inset loses 1 pixel vertically and 7 horizontally, clamped at zero; insets
		// (4,10,4,10) become (3,3,3,3) before rotateInsets maps them for the placement into temp.
		insets.top = Math.max( 0, insets.top - 1 );
		insets.bottom = Math.max( 0, insets.bottom - 1 );
		insets.left = Math.max( 0, insets.left - 7 );
		insets.right = Math.max( 0, insets.right - 7 );
		Insets temp = new Insets( 0, 0, 0, 0 );
		BasicJideTabbedPaneUI.rotateInsets( insets, temp, tabPane.getTabPlacement() );
		componentUI.setTabInsets( temp );

		tabInset = TabInsetSource.get( context ).intValue();
	}

	public int getHalfInset()
	{
		// Integer halving, so an odd inset loses a pixel: tabInset 5 gives 2.
		return tabInset / 2;
	}

	public void paintTab( Graphics g, Rectangle bounds, int state )
	{
		int x = bounds.x;
		int y = bounds.y;
		int width = bounds.width;
		int height = bounds.height;

		JideTabbedPane pane = componentUI.getJComponent();

		BasicJideTabbedPaneUI ui = (BasicJideTabbedPaneUI) pane.getUI();

		boolean horizontal = pane.getTabPlacement() == JideTabbedPane.TOP || pane.getTabPlacement() == JideTabbedPane.BOTTOM;

		boolean rightToLeft = ! CezanneJavaUtil.isLeftToRight( pane );

		if ( horizontal )
		{
			// Example with tabInset 6, bounds.x 100 and width 80: width becomes 80-(6-2)=76 and x
			// becomes 103; for right-to-left the next step moves x on to 108.
			width -= tabInset - 2;

			x += getHalfInset();
		}
		else
		{
			height -= tabInset - 2;

			y += getHalfInset();
		}
		if ( horizontal && rightToLeft )
			x += tabInset - 1;

		state |= getRegionState();

		int checkPositionX = x + width / 2;
		int checkPositionY = y + height / 2;
		// For right-to-left scroll layouts the Integer read from the viewport is subtracted from
		// the hit-test x before the lookup.
		if ( rightToLeft && ui._tabScroller != null )
		{
			checkPositionX -= viewportAccessor.invoke( ui._tabScroller.viewport ).intValue();
		}

		renderingTabIndex = ui.getTabAtLocation( checkPositionX, checkPositionY );

		boolean selected = renderingTabIndex == pane.getSelectedIndex();
		if ( selected )
		{
			state |= CezanneState.SELECTED;
		}
		else
		{
			// Only the selected tab may keep FOCUSED; the flag is stripped from every other tab.
			state &= ~CezanneState.FOCUSED;
		}

		// The -1 test comes first, so isEnabledAt is never called with an invalid index.
		boolean dragged = ( renderingTabIndex != - 1 ) && pane.isEnabledAt( renderingTabIndex ) && ( renderingTabIndex == componentUI.getDraggedTabIndex() );
		if ( dragged )
		{
			state |= CezanneState.ROLLOVER;
		}

		setRegionState( state );

		setRegionBounds( x, y, width, height );
		paintRegion( g );

		// Cleared after painting so this tab's flags don't carry into the next paintTab call on
		// the shared region.
		clearRegionState();
	}

	@PrivateAPI
	public int getRenderingTabIndex()
	{
		return renderingTabIndex;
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
				key = 6;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 82;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 51;
				break;
			}
			chars[ i ] = (char) ( chars[ i ] ^ key );
		}
		return new String( chars ).intern();
	}

	static
	{
		// The two names passed to the accessor come from decode; SafeType and NoArgMethod resolve
		// them at class initialization.
		String[] nameComponents = new String[ 2 ];
		nameComponents[ 0 ] = decode( "" );
		nameComponents[ 1 ] = decode( "" );
		viewportAccessor = new SafeMethod.NoArgMethod<JViewport, Integer>(
				new SafeType( nameComponents[ 0 ], true ), nameComponents[ 1 ], Integer.valueOf( 0 ) );
	}

}
