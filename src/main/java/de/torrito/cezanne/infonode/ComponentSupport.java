package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.util.Direction;

/**
 * Helpers of the InfoNode support: the state of InfoNode's components, their tabs and directions.
 */
@CodeGroup("cezanne-infonode")
public class ComponentSupport
{
	/** How far up the parents a component is searched for its titled tab. */
	protected static final int TAB_SEARCH_DEPTH = 4;

	/**
	 * This class holds only static helpers.
	 */
	protected ComponentSupport()
	{
	}

	/**
	 * @return Whether the component is laid out right to left.
	 */
	public static boolean isMirrored(Component c)
	{
		// A null component counts as left to right.
		return c != null && !c.getComponentOrientation().isLeftToRight();
	}

	/**
	 * Converts an InfoNode direction to the engine's direction.
	 * 
	 * @param d
	 *            The direction, <code>null</code> for up.
	 * @return The direction: {@link CezanneDirection#NORTH} for up, {@link CezanneDirection#EAST} for right, and
	 *         so on.
	 */
	public static CezanneDirection toCezanneDirection(Direction d)
	{
		if(d == Direction.RIGHT)
			return CezanneDirection.EAST;
		if(d == Direction.DOWN)
			return CezanneDirection.SOUTH;
		if(d == Direction.LEFT)
			return CezanneDirection.WEST;
		// Up, null and any other direction all map to NORTH.
		return CezanneDirection.NORTH;
	}

	/**
	 * @return The titled tab the component is (part of), <code>null</code> if none.
	 */
	public static TitledTab findTitledTab(Component c)
	{
		// Checks the component itself and at most 3 ancestors. A tab further up is not found.
		for(int i = 0; i < TAB_SEARCH_DEPTH && c != null; i++)
		{
			if(c instanceof TitledTab)
				return (TitledTab)c;
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Reads the state bits ({@link CezanneState}) of an InfoNode component: disabled, hovered (as told by the
	 * {@link InfoNodeHoverTracker}), focused, and selected for the parts of a highlighted tab.
	 */
	public static int getComponentState(Component c)
	{
		if(c == null)
			return 0;
		int state = 0;
		if(!c.isEnabled())
			state |= CezanneState.DISABLED;
		if(InfoNodeHoverTracker.getInstance().isWithinHovered(c))
			state |= CezanneState.ROLLOVER;
		if(c.hasFocus())
			state |= CezanneState.FOCUSED;
		TitledTab tab = findTitledTab(c);
		// Every part within the search depth of a highlighted tab counts as selected.
		if(tab != null && tab.isHighlighted())
			state |= CezanneState.SELECTED;
		return state;
	}
}
