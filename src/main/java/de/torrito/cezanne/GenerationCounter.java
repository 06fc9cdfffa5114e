/*
 * Holds one static counter, starting at 1, that getGeneration reads and incrementGeneration raises
 * by one.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * A global, increasing generation number.
 */
@CodeGroup("cezanne-core")
public class GenerationCounter {
	
	protected static int generation = 1;
	
	public static int getGeneration() {
		return generation;
	}
	public static void incrementGeneration() {
		generation++;
	}
	
}
