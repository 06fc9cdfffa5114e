/*
 * Holds the constants used to weigh how well a style qualifier matches: eight dimension indexes,
 * their names and weights, the wildcard and none markers, the value delimiter and per-depth
 * weights. DIMENSION_NAMES and DIMENSION_WEIGHTS are indexed by the DIMENSION_INDEX_ values, so
 * all three must keep the same order and exactly DIMENSION_COUNT entries.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.FixedClassForObfuscation;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Definitions of the qualifier dimensions, their names and weights and shared values.<br>
 */
@PrivateAPI
@FixedClassForObfuscation
@CodeGroup("cezanne-core")
public interface CezanneStyleQualifierDefinition {
	
	@PrivateAPI
	int DIMENSION_INDEX_REGION = 0;
	@PrivateAPI
	int DIMENSION_INDEX_NAME = 1;
	@PrivateAPI
	int DIMENSION_INDEX_NAME2 = 2;
	@PrivateAPI
	int DIMENSION_INDEX_TAG = 3;
	@PrivateAPI
	int DIMENSION_INDEX_ORIENTATION = 4;
	@PrivateAPI
	int DIMENSION_INDEX_DIRECTION = 5;
	@PrivateAPI
	int DIMENSION_INDEX_CUSTOM = 6;
	@PrivateAPI
	int DIMENSION_INDEX_STYLE = 7;
	
	/**
	 * If this string is set as dimension, it is handled as a catch-all.
	 */
	@PrivateAPI
	String FORMATTED_VALUE_WILDCARD = "*";
	/**
	 * new String yields an object that equals "*" but is not == to the literal, so an identity
	 * comparison can tell this value apart from any other "*" string.
	 */
	@PrivateAPI
	String VALUE_WILDCARD = new String(FORMATTED_VALUE_WILDCARD);
	
	@PrivateAPI
	String FORMATTED_VALUE_NONE = "none";
	/**
	 * Like VALUE_WILDCARD, this is a separate instance, equal to "none" by equals but not by ==.
	 */
	@PrivateAPI
	String VALUE_NONE = new String(FORMATTED_VALUE_NONE);
	
	@PrivateAPI
	char VALUE_DELIMITER = '/';
	@PrivateAPI
	int DIMENSION_COUNT = 8;
	@PrivateAPI
	String[] DIMENSION_NAMES = new String[] {
		"region",
		"name",
		"name2",
		"tag",
		"orientation",
		"direction",
		"custom",
		"style",
	};
	/**
	 * These weights add up to 29: 1 through 7 for region up to custom, plus 1 for style.
	 */
	@PrivateAPI
	double[] DIMENSION_WEIGHTS = new double[] {
		1.0,
		2.0,
		3.0,
		4.0,
		5.0,
		6.0,
		7.0,
		1.0,
	};
	/**
	 * Any change to DIMENSION_WEIGHTS changes this sum, and with it every entry of DEPTH_WEIGHTS.
	 */
	@PrivateAPI
	double DIMENSION_WEIGHT_SUM =
		DIMENSION_WEIGHTS[DIMENSION_INDEX_REGION] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_NAME] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_NAME2] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_TAG] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_ORIENTATION] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_DIRECTION] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_CUSTOM] +
			DIMENSION_WEIGHTS[DIMENSION_INDEX_STYLE];

	/**
	 * DEPTH_WEIGHTS below has exactly this many entries, indexes 0..9 for depths 1 to 10. With a
	 * sum of 29, entry 0 is 1/29 ≈ 0.0345 and entry 1 is 1/841 ≈ 0.00119, so each deeper entry
	 * counts 29 times less than the one before it.
	 */
	@PrivateAPI
	int MAX_DYNAMIC_DIMENSION_DEPTH = 10;
	/**
	 * Gewichtung bei mehreren Einträgen innerhalb einer Dimension (Tiefe 1 bis 10).<br>
	 * Das Gewicht der Tiefe n ist 1 / DIMENSION_WEIGHT_SUM hoch n.<br>
	 */
	@PrivateAPI
	double[] DEPTH_WEIGHTS = new double[] {
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 1.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 2.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 3.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 4.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 5.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 6.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 7.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 8.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 9.0),
		1.0 / Math.pow(DIMENSION_WEIGHT_SUM, 10.0),
	};
	
}
