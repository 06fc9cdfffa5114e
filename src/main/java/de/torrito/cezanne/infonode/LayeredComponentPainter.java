/*
 * Paints a component by running a list of Cezanne paint layers through one shared context, for use
 * wherever infonode expects a component painter. Before every colour lookup or layer, the
 * component's current state is ORed into the state captured at construction and written into the
 * context.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.PaintLayer;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import net.infonode.gui.componentpainter.AbstractComponentPainter;
import net.infonode.util.Direction;

@CodeGroup("cezanne-infonode")
public class LayeredComponentPainter extends AbstractComponentPainter
{
	private static final long serialVersionUID = 1L;
	protected CezanneContext<?> context;
	protected PaintLayer[] layers;
	protected int regionState;
	public LayeredComponentPainter(CezanneContext<?> paintContext, PaintLayer ... paintLayers)
	{
		context = paintContext;
		layers = paintLayers;
		// This construction-time state is the base that each per-component state is added to.
		regionState = context.getRegionState();
	}

	protected CezanneContext<?> contextFor(Component c)
	{
		// The context is shared and mutated on every call, so its region state reflects the most
		// recently queried component.
		context.setRegionState(regionState | ComponentSupport.getComponentState(c));
		return context;
	}

	@Override
	public Color getColor(Component c)
	{
		return contextFor(c).getColor(ColorUsage.FOREGROUND);
	}

	@Override
	public void paint(Component c, Graphics g, int x, int y, int w, int h, Direction d, boolean focus, boolean rollover)
	{
		// Direction, focus, rollover and the given origin are ignored; painting starts at 0,0 with
		// the given size.
		paint(c, g, 0, 0, w, h);
	}

	@Override
	public void paint(Component c, Graphics g, int x, int y, int w, int h)
	{
		// Layers are painted in array order, so later layers draw over earlier ones.
		for(PaintLayer l : layers)
		{
			contextFor(c).paintLayer(l, g, x, y, w, h);
		}
	}
}
