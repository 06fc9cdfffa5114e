/*
 * Exercises the image cache. It covers lookups by an equal key, least recently used eviction under
 * an entry budget and under a byte budget, refusal of an image larger than the byte budget, and a
 * disabled cache.
 */
package de.torrito.cezanne.image;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.cache.CezanneCacheKey;

class CezanneDefaultImageCacheTest {

	/**
	 * Each key holds one string, so keys built from equal names are equal.
	 */
	private static CezanneCacheKey key(String name) {
		CezanneCacheKey key = new CezanneCacheKey();
		key.addParameter(name);
		return key;
	}

	private static ScaledImage image(int size) {
		return new ScaledImage(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}

	@Test
	void anEqualKeyFindsTheSameImage() {
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache("", 10, -1, -1, new CezanneImageUtil());
		ScaledImage image = image(4);
		cache.storeScaledImage(0, key("a"), image);
		assertSame(image, cache.lookupScaledImage(key("a"), null, null));
		assertNull(cache.lookupScaledImage(key("b"), null, null));
	}

	@Test
	void theLeastRecentlyUsedEntryIsEvictedOverTheEntryBudget() {
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache("", 2, -1, -1, new CezanneImageUtil());
		cache.storeScaledImage(0, key("a"), image(1));
		cache.storeScaledImage(0, key("b"), image(1));
		// Looking up a makes b the least recently used, so storing c over the budget of 2 evicts
		// b.
		cache.lookupScaledImage(key("a"), null, null);
		cache.storeScaledImage(0, key("c"), image(1));
		assertNotNull(cache.lookupScaledImage(key("a"), null, null));
		assertNull(cache.lookupScaledImage(key("b"), null, null));
		assertNotNull(cache.lookupScaledImage(key("c"), null, null));
	}

	@Test
	void theByteBudgetEvictsAndRefusesImagesTooLargeAlone() {
		// 4 bytes a pixel: two 4x4 images fit in 128 bytes, a third does not, an 8x8 image never does
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache("", -1, 128, -1, new CezanneImageUtil());
		cache.storeScaledImage(0, key("a"), image(4));
		cache.storeScaledImage(0, key("b"), image(4));
		cache.storeScaledImage(0, key("c"), image(4));
		// Each 4x4 ARGB image takes 64 bytes. The third pushes the total to 192, over 128, and a,
		// the least recently used, goes.
		assertNull(cache.lookupScaledImage(key("a"), null, null));
		assertNotNull(cache.lookupScaledImage(key("c"), null, null));
		// An 8x8 image at 4 bytes a pixel is 256 bytes, over the whole budget, so the store
		// returns false.
		assertFalse(cache.storeScaledImage(0, key("d"), image(8)));
	}

	@Test
	void aDisabledCacheKeepsNothing() {
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache("", 10, -1, -1, new CezanneImageUtil());
		cache.storeScaledImage(0, key("a"), image(1));
		// Disabling hides even an entry stored while the cache was enabled.
		cache.setEnabled(false);
		assertNull(cache.lookupScaledImage(key("a"), null, null));
		assertFalse(cache.storeScaledImage(0, key("a"), image(1)));
	}
}
