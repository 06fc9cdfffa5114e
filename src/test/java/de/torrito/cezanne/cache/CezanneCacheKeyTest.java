/*
 * Cache keys compare by their parameters in the order added, null included, and colours compare by
 * value whatever their class.
 */
package de.torrito.cezanne.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;

import javax.swing.plaf.ColorUIResource;

import org.junit.jupiter.api.Test;

class CezanneCacheKeyTest {

	/**
	 * Builds a key by adding the parameters one by one in the given order.
	 */
	private static CezanneCacheKey key(Object... parameters) {
		CezanneCacheKey key = new CezanneCacheKey();
		for (Object p : parameters) {
			key.addParameter(p);
		}
		return key;
	}

	@Test
	void keysOfEqualParametersInTheSameOrderAreEqual() {
		assertEquals(key("a", 1, null), key("a", 1, null));
		assertEquals(key("a", 1, null).hashCode(), key("a", 1, null).hashCode());
		assertNotEquals(key("a", 1), key(1, "a"));
	}

	@Test
	void coloursCountByTheirValue() {
		CezanneCacheKey a = new CezanneCacheKey();
		a.addColorParameter(Color.RED);
		CezanneCacheKey b = new CezanneCacheKey();
		// A ColorUIResource is a Color subclass, so equality here means the key ignores that class
		// difference.
		b.addColorParameter(new ColorUIResource(Color.RED));
		assertEquals(a, b);
	}
}
