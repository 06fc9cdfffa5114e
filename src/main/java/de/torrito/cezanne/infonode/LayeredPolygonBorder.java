/*
 * Gives infonode shaped components a border that is a plain rectangle, painted by Cezanne layers
 * with its insets taken from the context. Like the layered painter, it ORs the component's state
 * into the construction-time state before each use. For a selected titled tab, the vertical insets
 * are moved by the configured selected-tab offset according to the tab area orientation.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPaneTab;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

import javax.swing.SwingConstants;

import net.infonode.gui.shaped.border.AbstractPolygonBorder;
import net.infonode.tabbedpanel.titledtab.TitledTab;

@CodeGroup("cezanne-infonode")
public class LayeredPolygonBorder extends AbstractPolygonBorder
{
	private static final long serialVersionUID = 1L;
	protected CezanneContext<?> context;
	protected PaintLayer[] layers;
	protected int regionState;
	public LayeredPolygonBorder(CezanneContext<?> paintContext, PaintLayer ... paintLayers)
	{
		super(null);
		context = paintContext;
		layers = paintLayers;
		regionState = context.getRegionState();
	}

	protected CezanneContext<?> contextFor(Component c)
	{
		context.setRegionState(regionState | ComponentSupport.getComponentState(c));
		return context;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
	{
		for(PaintLayer l : layers)
			contextFor(c).paintLayer(l, g, x, y, w, h);
	}

	@Override
	protected Polygon createPolygon(Component c, int width, int height)
	{
		// The corners run clockwise from top-left, so an 80 by 20 component gives (0,0), (80,0),
		// (80,20), (0,20).
		final int xi[] = new int[]{0, width, width, 0};
		final int yi[] = new int[]{0, 0, height, height};
		return new Polygon(xi, yi, xi.length);
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		return getShapedBorderInsets(c);
	}

	protected Insets getShapedBorderInsets(Component c)
	{
		Insets i = contextFor(c).getInsets(null);
		TitledTab tab = ComponentSupport.findTitledTab(c);
		// Components that are not inside a titled tab keep the context insets unchanged.
		if(tab == null)
			return i;
		// Selected tabs are shifted towards the tab area
		if((regionState & CezanneState.SELECTED) != 0)
		{
			int dY = CezannePropertiesTabbedPaneTab.SELECTED_TAB_OFFSET.get(context).intValue();
			if(dY != 0)
			{
				// With an offset of 2 and insets of 5 on top and bottom, NORTH gives top 3 and
				// bottom 7, SOUTH gives top 7 and bottom 3, and EAST or WEST leave both at 5, so
				// the total height never changes.
				switch(ComponentSupport.toCezanneDirection(tab.getTabbedPanel().getProperties().getTabAreaOrientation()).getSwingConstant())
				{
					case SwingConstants.NORTH:
						break;
					case SwingConstants.SOUTH:
						dY = -dY;
						break;
					case SwingConstants.EAST:
					case SwingConstants.WEST:
						dY = 0;
						break;
				}
				i.top -= dY;
				i.bottom += dY;
			}
		}
		return i;
	}
}
