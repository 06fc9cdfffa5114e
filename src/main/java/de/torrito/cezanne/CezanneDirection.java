package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * A direction or placement of a region: the eight compass points, the center, the two
 * orientations and the maximized placement. It is one dimension of the style qualifier.
 */
@CodeGroup("cezanne-core")
public enum CezanneDirection {
	
	NORTH(SwingConstants.NORTH),
	NORTH_EAST(SwingConstants.NORTH_EAST),
	EAST(SwingConstants.EAST),
	SOUTH_EAST(SwingConstants.SOUTH_EAST),
	SOUTH(SwingConstants.SOUTH),
	SOUTH_WEST(SwingConstants.SOUTH_WEST),
	WEST(SwingConstants.WEST),
	NORTH_WEST(SwingConstants.NORTH_WEST),
	CENTER(SwingConstants.CENTER),
	HORIZONTAL(SwingConstants.HORIZONTAL),
	VERTICAL(SwingConstants.VERTICAL),
	/**
	 * MAXIMIZED has no Swing counterpart. fromSwingConstant never returns it, because it only
	 * checks the constants up to CENTER.
	 */
	MAXIMIZED(-1);
	
	private final int swingConstant;
	private final String name;
	
	private CezanneDirection(int swingConstant) {
		this.swingConstant = swingConstant;
		this.name = name().toLowerCase(Locale.ENGLISH).intern();
	}
	
	/**
	 * @return the name of this direction as used in style bindings
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @return the index of this direction, see {@link #fromIndex(int)}
	 */
	public int getIndex() {
		// The index is the ordinal, so reordering the constants changes every index and what
		// fromIndex returns for a stored value.
		return ordinal();
	}
	
	/**
	 * @return the matching {@link SwingConstants} value (compass constants, CENTER, HORIZONTAL, VERTICAL)
	 */
	public int getSwingConstant() {
		return swingConstant;
	}
	
	/**
	 * @return true for the directions pointing west
	 */
	public boolean isLeft() {
		return this == WEST || this == NORTH_WEST || this == SOUTH_WEST;
	}
	
	/**
	 * @return true for the directions pointing east
	 */
	public boolean isRight() {
		return this == EAST || this == NORTH_EAST || this == SOUTH_EAST;
	}
	
	/**
	 * @return the direction mirrored horizontally (east and west swapped), as for right-to-left
	 */
	public CezanneDirection mirror() {
		switch (this) {
			case EAST: return WEST;
			case WEST: return EAST;
			case NORTH_EAST: return NORTH_WEST;
			case NORTH_WEST: return NORTH_EAST;
			case SOUTH_EAST: return SOUTH_WEST;
			case SOUTH_WEST: return SOUTH_EAST;
			default: return this;
		}
	}
	
	/**
	 * @return the direction mirrored vertically (north and south swapped)
	 */
	public CezanneDirection flip() {
		switch (this) {
			case NORTH: return SOUTH;
			case SOUTH: return NORTH;
			case NORTH_EAST: return SOUTH_EAST;
			case SOUTH_EAST: return NORTH_EAST;
			case NORTH_WEST: return SOUTH_WEST;
			case SOUTH_WEST: return NORTH_WEST;
			default: return this;
		}
	}
	
	/**
	 * @return the opposite direction (mirrored both ways)
	 */
	public CezanneDirection flipBoth() {
		// NORTH_EAST mirrors to NORTH_WEST, then flips to SOUTH_WEST. CENTER, HORIZONTAL, VERTICAL
		// and MAXIMIZED return themselves.
		return mirror().flip();
	}
	
	/**
	 * @param index an index returned by {@link #getIndex()}
	 * @return the direction of that index
	 */
	public static CezanneDirection fromIndex(int index) {
		// An index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
		return values()[index];
	}
	
	/**
	 * @param constant a compass {@link SwingConstants} value or CENTER
	 * @return the direction, or null if the value names none
	 */
	public static CezanneDirection fromSwingConstant(int constant) {
		for (CezanneDirection direction : values()) {
			// Swing reuses values: HORIZONTAL equals CENTER (0) and VERTICAL equals NORTH (1).
			// Limiting the search to the compass points and CENTER makes 0 and 1 map to CENTER and
			// NORTH. This relies on those constants being declared first.
			if (direction.ordinal() <= CENTER.ordinal() && direction.swingConstant == constant) {
				return direction;
			}
		}
		return null;
	}
	
	/**
	 * @param constant a compass {@link SwingConstants} value or CENTER, may be null
	 * @return the direction, or null
	 */
	public static CezanneDirection fromSwingConstant(Integer constant) {
		return constant == null ? null : fromSwingConstant(constant.intValue());
	}
	
	/**
	 * @param side the side a component is attached to (a compass {@link SwingConstants} value)
	 * @return the direction of that side, or null
	 */
	public static CezanneDirection fromSide(int side) {
		return fromSwingConstant(side);
	}
	
	/**
	 * @param placement a tab placement (TOP, LEFT, BOTTOM, RIGHT)
	 * @return the side the tabs are placed at, or null
	 */
	public static CezanneDirection fromTabPlacement(int placement) {
		switch (placement) {
			// Tab placements TOP, LEFT, BOTTOM and RIGHT are 1 to 4. As compass values these would
			// read NORTH, NORTH_EAST, EAST and SOUTH_EAST, so they need this mapping of their own.
			case SwingConstants.TOP: return NORTH;
			case SwingConstants.LEFT: return WEST;
			case SwingConstants.BOTTOM: return SOUTH;
			case SwingConstants.RIGHT: return EAST;
			default: return null;
		}
	}
	
	/**
	 * @param orientation {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL}
	 * @return HORIZONTAL or VERTICAL, or null
	 */
	public static CezanneDirection fromOrientation(int orientation) {
		switch (orientation) {
			case SwingConstants.HORIZONTAL: return HORIZONTAL;
			case SwingConstants.VERTICAL: return VERTICAL;
			default: return null;
		}
	}
	
}
