package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneTabUI;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.TabbedPanelButtonProperties;
import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;
import net.infonode.tabbedpanel.titledtab.TitledTabStateProperties;

/**
 * The InfoNode properties a {@link CezanneTabbedPanelUI} adds (as super objects) to its tabbed panel and the titled
 * tabs on it: the tab area and the content panel are painted by the engine's tabbed pane regions, the tabs by its
 * tab region in their normal, highlighted (selected) and disabled states, and the scroll buttons are the engine's
 * arrow buttons.
 */
@CodeGroup("cezanne-infonode")
public class TabbedPanelPropertiesHolder
{
	/**
	 * Kept for createContext, which builds every part's context on the owner.
	 */
	protected final CezanneTabbedPanelUI owner;
	/**
	 * Filled once by the constructor; the getters return these same instances, not copies.
	 */
	protected final TabbedPanelProperties tabbedPanelProperties = new TabbedPanelProperties();
	protected final TitledTabProperties titledTabProperties = new TitledTabProperties();

	public TabbedPanelPropertiesHolder(CezanneTabbedPanelUI owner)
	{
		this.owner = owner;
		// The owner's context must exist before the holder is built, since every part's context
		// takes its look and feel from it.
		CezanneContext<TabbedPanel> context = owner.getContext();

		// Tab area and content paint only the background and border layers, from contexts with no
		// state flags.
		tabbedPanelProperties.getTabAreaProperties().getShapedPanelProperties()
			.setComponentPainter(new LayeredComponentPainter(createContext(context, CezanneSwingRegions.TABBED_PANE_TAB_AREA, 0), PaintLayer.BACKGROUND, PaintLayer.BORDER));
		tabbedPanelProperties.getContentPanelProperties().getShapedPanelProperties()
			.setComponentPainter(new LayeredComponentPainter(createContext(context, CezanneSwingRegions.TABBED_PANE_CONTENT, 0), PaintLayer.BACKGROUND, PaintLayer.BORDER));

		// Each scroll direction gets its own factory whose arrow points that way.
		TabbedPanelButtonProperties buttons = tabbedPanelProperties.getButtonProperties();
		buttons.getScrollUpButtonProperties().setFactory(new ArrowButtonFactory(CezanneDirection.NORTH, null));
		buttons.getScrollDownButtonProperties().setFactory(new ArrowButtonFactory(CezanneDirection.SOUTH, null));
		buttons.getScrollLeftButtonProperties().setFactory(new ArrowButtonFactory(CezanneDirection.WEST, null));
		buttons.getScrollRightButtonProperties().setFactory(new ArrowButtonFactory(CezanneDirection.EAST, null));

		// All tabs of this holder share the tracker returned by getInstance().
		titledTabProperties.setHoverListener(InfoNodeHoverTracker.getInstance());
		applyTabState(titledTabProperties.getNormalProperties(), createContext(context, CezanneTabbedPaneTabUI.REGION, 0));
		// Highlighted tabs use the SELECTED state of the tab region, so they look like selected
		// Swing tabs.
		applyTabState(titledTabProperties.getHighlightedProperties(), createContext(context, CezanneTabbedPaneTabUI.REGION, CezanneState.SELECTED));
		applyTabState(titledTabProperties.getDisabledProperties(), createContext(context, CezanneTabbedPaneTabUI.REGION, CezanneState.DISABLED));
	}

	/**
	 * Creates the context of a part of the tabbed panel in the given state.
	 */
	protected CezanneContext<?> createContext(CezanneContext<TabbedPanel> parent, CezanneRegion region, int state)
	{
		CezanneLookAndFeel lookAndFeel = parent.getLookAndFeel();
		// Each call builds a new context; the constructor makes five, one per part and tab state.
		CezanneContext<?> context = CezanneUtil.createContextForRegion(lookAndFeel, region, owner);
		// The int holds state flags such as CezanneState.SELECTED; 0 passes none.
		context.setRegionState(state);
		return context;
	}

	/**
	 * Lets the context paint the tabs of a state, with its foreground color.
	 */
	protected void applyTabState(TitledTabStateProperties properties, CezanneContext<?> context)
	{
		// The tab's shape and paint come from this border. The shaped panel is made non-opaque
		// below so it does not fill over it.
		properties.getComponentProperties().setBorder(new LayeredPolygonBorder(context, PaintLayer.BACKGROUND, PaintLayer.BORDER));
		// The color is read once here; a later change of the context's colors does not reach these
		// properties.
		properties.getComponentProperties().setForegroundColor(context.getColor(ColorUsage.FOREGROUND));
		properties.getShapedPanelProperties().setOpaque(false);
	}

	/**
	 * @return The properties added to the tabbed panel.
	 */
	public TabbedPanelProperties getTabbedPanelProperties()
	{
		return tabbedPanelProperties;
	}

	/**
	 * @return The properties added to the titled tabs of the panel.
	 */
	public TitledTabProperties getTitledTabProperties()
	{
		return titledTabProperties;
	}
}
