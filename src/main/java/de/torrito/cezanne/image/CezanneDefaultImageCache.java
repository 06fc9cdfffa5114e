package de.torrito.cezanne.image;

import de.torrito.cezanne.cache.BudgetCache;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.image.VolatileImage;

/**
 * The image cache of the look and feel: a {@link BudgetCache} of {@link ScaledImage}s with three budgets, the
 * number of entries, the bytes of images held in the Java heap and the bytes of all images (including
 * accelerated ones). Entries are stored into bins (the <code>flags</code> of
 * {@link #storeScaledImage(int, Object, ScaledImage)}) for the statistics.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneDefaultImageCache extends BudgetCache<Object, ScaledImage> implements CezanneImageCache {

	/**
	 * The image utility of the look and feel.
	 */
	protected final CezanneImageUtil imageUtil;

	/**
	 * Whether images are cached; a disabled cache neither stores nor finds images.
	 */
	protected boolean enabled = true;

	/**
	 * Creates a cache.
	 *
	 * @param name The name of the cache.
	 * @param maxEntries The largest number of entries, -1 for no limit.
	 * @param maxHeapBytes The largest number of bytes of images in the heap, -1 for no limit.
	 * @param maxTotalBytes The largest number of bytes of all images, -1 for no limit.
	 * @param imageUtil The image utility.
	 */
	public CezanneDefaultImageCache(String name, double maxEntries, double maxHeapBytes, double maxTotalBytes, CezanneImageUtil imageUtil) {
		super(name, maxEntries, maxHeapBytes, maxTotalBytes);
		this.imageUtil = imageUtil;
	}

	/**
	 * Enables or disables the cache; disabling it clears it.
	 *
	 * @param enabled Whether images are cached.
	 */
	public synchronized void setEnabled(boolean enabled) {
		// A cache that is enabled again starts out empty.
		this.enabled = enabled;
		if (!enabled) {
			clear();
		}
	}

	/**
	 * Tells whether images are cached.
	 *
	 * @return <code>true</code> if enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int getCapacity() {
		// Index 0 holds the entry budget, the maxEntries given to the constructor. The cast drops
		// any fraction, and a limit of -1 reads back as -1.
		return (int)limits[0];
	}

	@Override
	public synchronized void setCapacity(int capacity) {
		limits[0] = capacity;
		// Lowering the capacity evicts entries right away rather than on the next store.
		evictToBudget();
	}

	@Override
	public synchronized ScaledImage lookupScaledImage(Object key, ImageType suggestedImageType, GraphicsConfiguration graphicsConfiguration) {
		if (!enabled || key == null) {
			return null;
		}
		purgeReclaimed();
		CacheEntry<Object, ScaledImage> entry = entries.get(key);
		ScaledImage result = entry == null ? null : entry.getValue();
		// An accelerated image that lost its contents or no longer suits the configuration is
		// removed and counted as a miss, so the caller makes and stores a new one.
		if (result != null && !isUsable(result.getImage(), graphicsConfiguration)) {
			removeEntry(key);
			result = null;
		}
		if (result == null) {
			misses++;
		} else {
			hits++;
		}
		return result;
	}

	/**
	 * Tells whether a cached image can still be drawn on a graphics configuration: an accelerated image must not
	 * have lost its contents and must suit the configuration.
	 */
	protected boolean isUsable(Image image, GraphicsConfiguration graphicsConfiguration) {
		if (image instanceof VolatileImage) {
			VolatileImage volatileImage = (VolatileImage)image;
			if (volatileImage.contentsLost()) {
				return false;
			}
			// Only IMAGE_INCOMPATIBLE rejects the image here. Without a configuration, only lost
			// contents make it unusable.
			return graphicsConfiguration == null || volatileImage.validate(graphicsConfiguration) != VolatileImage.IMAGE_INCOMPATIBLE;
		}
		// A null image is never usable. Any other image that is not volatile always is.
		return image != null;
	}

	@Override
	public boolean storeScaledImage(int flags, Object key, ScaledImage scaledImage) {
		if (!enabled || key == null || scaledImage == null) {
			return false;
		}
		// flags is clamped into the bin range: negative values go to bin 0, values past the last
		// bin go to BIN_COUNT - 1. The store counts as done only if putEntry returns non-null.
		return putEntry(Math.max(0, Math.min(BIN_COUNT - 1, flags)), key, scaledImage) != null;
	}

	@Override
	public boolean evict(Object key) {
		// A null key is never stored, so it gives false without touching the entries.
		return key != null && removeEntry(key) != null;
	}

	/**
	 * Returns the costs of a cached image: one entry, its bytes in the heap and its bytes in total (four bytes a
	 * pixel).
	 */
	@Override
	protected double[] weightOf(ScaledImage value) {
		double[] result = new double[] { 1, 0, 0 };
		Image image = value == null ? null : value.getImage();
		if (image != null) {
			// getWidth(null) is -1 while an image is unloaded or failed. Clamping to 0 makes such
			// an image cost one entry and no bytes.
			int width = Math.max(0, image.getWidth(null));
			int height = Math.max(0, image.getHeight(null));
			// Four bytes a pixel, e.g. 32 x 32 gives 4096 bytes. Computing in double avoids int
			// overflow for large images.
			double bytes = 4.0 * width * height;
			// Volatile images count against the total budget only, not the heap budget.
			result[1] = image instanceof VolatileImage ? 0 : bytes;
			result[2] = bytes;
		}
		return result;
	}
}
