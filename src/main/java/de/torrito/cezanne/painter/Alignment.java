package de.torrito.cezanne.painter;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.Locale;

/**
 * Where a painted object is placed in its area: one of nine positions.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum Alignment {

	/**
	 * Each axis is 0, 1 or 2 for start, centre and end; alignX and alignY multiply the free space
	 * by it and halve it.
	 */
	TOP_LEFT(0, 0), TOP(1, 0), TOP_RIGHT(2, 0),
	LEFT(0, 1), CENTER(1, 1), RIGHT(2, 1),
	BOTTOM_LEFT(0, 2), BOTTOM(1, 2), BOTTOM_RIGHT(2, 2);

	private final int horizontal;
	private final int vertical;

	private Alignment(int horizontal, int vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	/**
	 * Returns the x position of an object of a width in an area.
	 *
	 * @param x The x position of the area.
	 * @param areaWidth The width of the area.
	 * @param width The width of the object.
	 * @return The x position of the object.
	 */
	public int alignX(int x, int areaWidth, int width) {
		// For example, x 10, area 100 and width 30 give 10 for LEFT, 45 for CENTER (10+70*1/2) and
		// 80 for RIGHT. Integer division truncates, and an object wider than its area gets a
		// negative offset.
		return x + (areaWidth - width) * horizontal / 2;
	}

	/**
	 * Returns the y position of an object of a height in an area.
	 *
	 * @param y The y position of the area.
	 * @param areaHeight The height of the area.
	 * @param height The height of the object.
	 * @return The y position of the object.
	 */
	public int alignY(int y, int areaHeight, int height) {
		return y + (areaHeight - height) * vertical / 2;
	}

	/**
	 * Parses an alignment: a constant's name, or its two words (a vertical and a horizontal one) in any order,
	 * separated by spaces, hyphens or underscores; case does not matter.
	 *
	 * @param text The text.
	 * @return The alignment.
	 * @throws IllegalArgumentException If the text names no alignment.
	 */
	public static Alignment parse(String text) {
		// Whitespace, '_' and '-' all separate words, so "top-left", "Left Top" and "TOP_LEFT"
		// parse alike.
		String[] words = text.trim().toUpperCase(Locale.ROOT).split("[\\s_\\-]+");
		// An axis that no word sets stays centred.
		int h = 1;
		int v = 1;
		boolean hSet = false;
		boolean vSet = false;
		for (String word : words) {
			// valueOf throws on an unknown word. CENTER sets neither axis, so "center left" parses
			// as LEFT; two words on the same axis throw.
			Alignment a = valueOf(word);
			if (a.horizontal != 1) {
				if (hSet) {
					throw new IllegalArgumentException(text);
				}
				h = a.horizontal;
				hSet = true;
			}
			if (a.vertical != 1) {
				if (vSet) {
					throw new IllegalArgumentException(text);
				}
				v = a.vertical;
				vSet = true;
			}
		}
		// Every pair of values from 0 to 2 has a constant, so the parsed pair always finds its
		// alignment.
		for (Alignment a : values()) {
			if (a.horizontal == h && a.vertical == v) {
				return a;
			}
		}
		throw new IllegalArgumentException(text);
	}
}
