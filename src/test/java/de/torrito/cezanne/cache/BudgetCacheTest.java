/*
 * Checks that when a cache entry is replaced and the old value's soft reference is queued later,
 * purging reclaimed references removes nothing the successor needs, so the lookup still returns
 * the new image.
 */
package de.torrito.cezanne.cache;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import de.torrito.cezanne.image.CezanneDefaultImageCache;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ScaledImage;

class BudgetCacheTest {

	@Test
	void theReclaimedValueOfAReplacedEntryLeavesItsSuccessorCached() {
		CezanneDefaultImageCache cache = new CezanneDefaultImageCache("", 10, -1, -1, new CezanneImageUtil());
		CezanneCacheKey key = new CezanneCacheKey();
		key.addParameter("a");
		cache.storeScaledImage(0, key, new ScaledImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)));
		// Keeps the first entry so its soft reference can be enqueued after the replacement.
		BudgetCache.CacheEntry<Object, ScaledImage> replaced = cache.entries.get(key);
		ScaledImage successor = new ScaledImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		cache.storeScaledImage(0, key, successor);
		// as the garbage collector does once the replaced value is only softly reachable
		((BudgetCache.SoftEntryRef<Object, ScaledImage>) replaced.ref).enqueue();
		cache.purgeReclaimed();
		assertSame(successor, cache.lookupScaledImage(key, null, null));
	}
}
