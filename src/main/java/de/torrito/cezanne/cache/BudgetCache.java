package de.torrito.cezanne.cache;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A cache with an ability to specify size limits on its elements.
 * 
 * By default every element costs 1.
 */
@CodeGroup("cezanne-core")
public class BudgetCache<K, V> implements CezanneCache {
	protected static final CezanneLogger logger = 
		CezanneLogger.getLogger(BudgetCache.class);

	/**
	 * Message texts, decoded when the class is loaded.
	 */
	private static final String[] MESSAGES = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 32;
				break;
			case 2:
				mask = 103;
				break;
			case 3:
				mask = 9;
				break;
			default:
				mask = 26;
				break;
			}
			chars[i] = (char)(chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Name of the cache, set in the constructor.
	 */
	protected String name;

	/**
	 * Map from key to cache entry, always in access order.
	 */
	protected LruMap<K, V> entries;

	/**
	 * Number of entries sharing each value (see {@link #keyOf(CacheEntry)}).
	 * The cost of a shared value is only counted once.<p>
	 *  
	 * Key: value of the entry.<br/>
	 * Value: number of entries using that value.
	 */
	protected WeakHashMap<Object, Integer> keyCounts;
	
	/**
	 * Receives the soft references whose values were reclaimed by the garbage
	 * collector. Drained by {@link #purgeReclaimed()}.
	 */
	protected ReferenceQueue<V> refQueue;
	
	/**
	 * Limit per cost dimension, -1 for unlimited.
	 */
	protected double[] limits;

	/**
	 * Total of costs of all cache entries, all dimensions.
	 */
	protected double[] totals;

	/**
	 * Total of costs of all cache entries, all dimensions, by generation.
	 */
	protected double[][] bins;

	/**
	 * Counts the number of cache lookups resulting in a hit.
	 */
	protected int hits;

	/**
	 * Counts the number of cache lookups resulting in a miss.
	 */
	protected int misses;

	/**
	 * Reusable vector for internal calculations, e.g. costs exceeding limits.
	 */
	protected double[] scratch;
	
	/**
	 * Incremented by {@link #clear()}. Reclaimed references from an earlier
	 * generation are ignored by {@link #purgeReclaimed()}.
	 */
	protected int generation;

	/**
	 * Creates a new cache with the given limits per cost dimension.
	 */
	public BudgetCache(String name, double... limits) {
		this.name = name;
		this.entries = new LruMap<K, V>(this);
		this.keyCounts = new WeakHashMap<Object, Integer>();
		this.refQueue = new ReferenceQueue<V>();
		setLimits(limits);
		this.totals = newCostVector();
		this.bins = new double[BIN_COUNT][];
		for (int i = 0; i < bins.length; i++)
			bins[i] = newCostVector();
	}

	protected double[] newCostVector() {
		double[] result = weightOf(null);
		Arrays.fill(result, 0.0);
		return result;
	}
	
	public String getName() {
		return name;
	}

	protected void setLimits(double[] limits) {
		this.limits = weightOf(null);
		Arrays.fill(this.limits, -1.0);
		System.arraycopy(limits, 0, this.limits, 0, limits.length);
	}

	@Override
	public synchronized void clear() {
		// A new generation makes references still pending from older entries be
		// ignored.
		generation++;
		while (refQueue.poll() != null)
			;
		this.entries.clear();
		this.keyCounts.clear();
		Arrays.fill(totals, 0.0);
		for (double[] costs : bins)
			Arrays.fill(costs, 0.0);
		hits = 0;
		misses = 0;
		logger.debug(this, MESSAGES[1]);
	}
	
	/**
	 * Returns how far the given amounts exceed the limits, or null if they
	 * don't. The returned vector is reused by later calls.
	 */
	protected double[] excessOver(double[] amount) {
		if (scratch == null)
			scratch = weightOf(null);
		double[] excess = scratch;
		boolean fail = false;
		for (int i = amount.length - 1; i >= 0; i--) {
			double limit = limits[i];
			if (limit != -1.0) {
				double over = amount[i] - limit;
				if (over > 0.0) {
					fail = true;
					excess[i] = over;
					continue;
				}
			}
			excess[i] = 0.0;
		}
		if (!fail)
			return null;
		return excess;
	}
	
	protected void addCost(int generation, double[] cost) {
		if (cost == null)
			return;
		boolean debug = logger.isDebugEnabled(BudgetCache.this);
		if (debug)
			logger.debug(BudgetCache.this, MESSAGES[20], generation, cost);
		double[] detail = bins[generation];
		// Update the totals
		for (int i = cost.length - 1; i >= 0; i--) {
			totals[i] += cost[i];
			detail[i] += cost[i];
		}
		if (debug) {
			logger.debug(BudgetCache.this, MESSAGES[21], totals);
		}
	}

	protected void removeCost(int generation, double[] cost) {
		if (cost == null)
			return;
		boolean debug = logger.isDebugEnabled(BudgetCache.this);
		if (debug)
			logger.debug(BudgetCache.this, MESSAGES[29], generation,
				cost);
		// Update the totals
		double[] detail = bins[generation];
		for (int i = cost.length - 1; i >= 0; i--) {
			double change = totals[i] - cost[i];
			totals[i] = change;
			double newValue = detail[i] - cost[i];
			detail[i] = newValue;
			if (debug && newValue < -0.001) {
				logger.debug(BudgetCache.this, MESSAGES[30], i, newValue);
			}
		}
		if (debug)
			logger.debug(BudgetCache.this, MESSAGES[31], totals);
	}

	protected synchronized CacheEntry<K, V> putEntry(int bin, K key, V value) {
		double[] cost = weightOf(value);
		// A value that alone exceeds the limits is not cached
		if (excessOver(cost) != null)
			return null;
		purgeReclaimed();
		CacheEntry<K, V> entry = createEntry(bin, key, cost, value);
		CacheEntry<K, V> oldEntry = entries.put(key, entry);
		if (oldEntry == null) {
			setEntry(entry);
		}
		else {
			replaceEntry(oldEntry, entry);
		}
		logStats();
		return entry;
	}
	
	protected void logStats() {
		if (logger.isDebugEnabled(BudgetCache.this)) {
			logger.debug(BudgetCache.this, binDetails());
		}
	}

	protected CacheEntry<K, V> createEntry(int bin, K key, double[] cost,
		V value) {
		SoftEntryRef<K, V> ref = new SoftEntryRef<K, V>(this.generation, value, refQueue);
		return new CacheEntry<K, V>(bin, key, cost, ref);
	}

	/**
	 * @param key key to remove.
	 * @return value, or null if no entry with that key.
	 */
	protected synchronized V removeEntry(K key) {
		CacheEntry<K, V> entry = entries.remove(key);
		V value = null;
		if (entry != null) {
			value = entry.getValue();
			release(entry);
		}
		return value;
	}
	
	protected double[] weightOf(V value) {
		return new double[] { 1 };
	}

	/**
	 * Sets an entry into the cache's internal data structures (not the Map).
	 */
	protected void setEntry(CacheEntry<K, V> entry) {
		boolean known = false;
		Object key = keyOf(entry);
		Integer count = keyCounts.remove(key);
		if (count == null) {
			keyCounts.put(key, 1);
		}
		else {
			known = true;
			keyCounts.put(key, count + 1);
		}
		if (!known)
			addCost(entry.getGeneration(), entry.getCosts());
		evictToBudget();
	}

	/**
	 * Releases an entry from the cache's internal data structures.
	 */
	protected void release(CacheEntry<K, V> entry) {
		boolean known = false;
		Object key = keyOf(entry);
		Integer count = keyCounts.remove(key);
		if (count != null) {
			count--;
			if (count > 0) {
				known = true;
				keyCounts.put(key, count);
			}
		}
		if (!known)
			removeCost(entry.getGeneration(), entry.getCosts());
		entry.clearCosts();
	}
	
	protected Object keyOf(CacheEntry<K, V> entry) {
		return entry.getValue();
	}

	/**
	 * Called when an entry is evicted to stay within budget. Removes the cost.
	 */
	protected void onEvicted(CacheEntry<K, V> entry) {
		release(entry);
	}
	
	protected void onReclaimed(CacheEntry<K, V> entry) {
		release(entry);
	}

	protected void replaceEntry(CacheEntry<K, V> oldEntry, CacheEntry<K, V> newEntry) {
		release(oldEntry);
		setEntry(newEntry);
	}

	/**
	 * Attempts to evict entries until the cache is back within budget.
	 */
	protected void evictToBudget() {
		double[] over = excessOver(totals);
		if (over == null)
			return;
		Iterator<Map.Entry<K, CacheEntry<K, V>>> evictSelect = entries.entrySet()
			.iterator();
		while (evictSelect.hasNext()) {
			Map.Entry<K, CacheEntry<K, V>> next = evictSelect.next();
			CacheEntry<K, V> cacheEntry = next.getValue();
			// An entry without costs has already been released
			boolean valuable = false;
			double[] entryCost = cacheEntry.getCosts();
			if (entryCost == null)
				continue;
			for (int i = 0; i < entryCost.length; i++) {
				if (over[i] > 0.0 && entryCost[i] > 0) {
					valuable = true;
					break;
				}
			}
			if (valuable) {
				evictSelect.remove();
				onEvicted(cacheEntry);
				// Subtract the freed cost and stop once nothing is over budget
				boolean outOfBudget = false;
				for (int i = 0; i < entryCost.length; i++) {
					double next2 = over[i] - entryCost[i];
					over[i] = next2;
					if (next2 > 0)
						outOfBudget = true;
				}
				if (!outOfBudget)
					break;
			}
		}
	}

	/**
	 * Removes entries of the current generation whose values were reclaimed
	 * by the garbage collector.
	 */
	protected void purgeReclaimed() {
		while (true) {
			Reference<? extends V> ref = refQueue.poll();
			if (ref == null)
				break;
			@SuppressWarnings("unchecked")
			EntryRef<K, V> refHandle = (EntryRef<K, V>)ref;
			if (generation == refHandle.getGeneration()) {
				CacheEntry<K, V> entry = refHandle.getEntry();
				entries.remove(entry.getKey(), entry);
				onReclaimed(entry);
			}
		}
	}
	
	@Override
	public synchronized String getReport() {
		StringBuilder result = new StringBuilder();
		result.append(MESSAGES[24]).append(getName()).append("").append(MESSAGES[25])
			.append(getClass().getSimpleName()).append(MESSAGES[22]);
		result.append(MESSAGES[26]).append(statsSummary().replace("\n", MESSAGES[23]))
			.append("\n");
		result.append(MESSAGES[27]).append(binDetails().replace("\n", MESSAGES[28]))
			.append("\n");
		return result.toString();
	}
	
	protected String binDetails() {
		StringBuilder result = new StringBuilder();
		String[] binsStat = new String[BIN_COUNT + 1];
		binsStat[0] = MESSAGES[7];
		for (int i = 0; i < BIN_COUNT; i++)
			binsStat[i + 1] = MESSAGES[9] + binLabel(i) + "";
		double[][] stats = new double[BIN_COUNT + 1][];
		stats[0] = totals;
		for (int i = 0; i < BIN_COUNT; i++)
			stats[i + 1] = bins[i];
		for (int i = 0; i < binsStat.length; i++) {
			double[] binStat = stats[i];
			// Don't bother reporting empty bins
			if (binStat[0] == 0.0)
				continue;
			result.append(binsStat[i]).append(MESSAGES[10]);
			double wellness = 0;
			for (int i2 = 0; i2 < binStat.length; i2++) {
				double next = binStat[i2];
				result.append(MESSAGES[11]).append(labelOf(i2)).append(MESSAGES[6])
					.append(formatCost(i2, next));
				double limit = limits[i2];
				if (limit != -1.0) {
					result.append(MESSAGES[8]).append(formatCost(i2, limit));
					wellness = Math.max(wellness, next / limit);
				}
				result.append("\n");
			}
			result.append(MESSAGES[12]);
			CezanneJavaUtil.appendNumber(result, wellness * 100.0, 0, false);
			result.append("");
			result.append("\n");
		}
		return result.toString();
	}

	protected String labelOf(int i) {
		switch (i) {
		case 0:
			return MESSAGES[14];
		default:
			return "";
		}
	}
	
	protected String formatCost(int i, double value) {
		switch (i) {
		case 0:
			return (int)value + MESSAGES[13];
		default:
			return String.valueOf(value);
		}
	}
	
	protected static final int BIN_COUNT = 10;

	protected String binLabel(int i) {
		switch (i) {
		case 0:
			return MESSAGES[0];
		default:
			return "";
		}
	}

	/**
	 * Prepares some strings describing cache usage stats.
	 */
	protected String statsSummary() {
		StringBuffer result = new StringBuffer();
		result.append(MESSAGES[4]);
		result.append(MESSAGES[5]).append(hits);
		result.append(MESSAGES[3]).append(misses);
		int hit = 0;
		int total = hits + misses;
		if (total > 0)
			hit = hits * 100 / total;
		result.append(MESSAGES[2]).append(hit).append("");
		return result.toString();
	}
	
	protected ToStringHelper toReport() {
		ToStringHelper report = new ToStringHelper(this);
		report.addStringField(MESSAGES[15], this.name);
		report.addField(MESSAGES[17], totals);
		report.addField(MESSAGES[19], limits);
		report.addIntField(MESSAGES[18], hits);
		report.addIntField(MESSAGES[16], misses);
		return report;
	}
	
	@Override
	public synchronized String toString() {
		return toReport().toString();
	}
	
	protected boolean shouldEvict(Map.Entry<K, CacheEntry<K, V>> eldest) {
		return false;
	}
	
	protected static interface EntryRef<K, V> {
		public int getGeneration();

		public V get();
		
		public CacheEntry<K, V> getEntry();

		public void setEntry(CacheEntry<K, V> entry);
	}

	protected static class CacheEntry<K, V> {
		protected int generation;
		protected K key;
		protected double[] costs;
		/**
		 * The value itself when no reference handle is used.
		 */
		protected V value;
		protected EntryRef<K, V> ref;

		public CacheEntry(int generation, K key, double[] cost, V value) {
			this.generation = generation;
			this.key = key;
			this.costs = cost;
			this.value = value;
		}

		/**
		 * @param ref reference handle holding the value. It is linked back to
		 *          this CacheEntry.
		 */
		public CacheEntry(int generation, K key, double[] cost, EntryRef<K, V> ref) {
			this(generation, key, cost, (V)null);
			this.ref = ref;
			ref.setEntry(this);
		}
		
		public int getGeneration() {
			return generation;
		}

		public K getKey() {
			return key;
		}
		
		public double[] getCosts() {
			return costs;
		}

		public void clearCosts() {
			costs = null;
		}
		
		/**
		 * Gets the value even if it was held by a reference.
		 */
		public V getValue() {
			if (ref != null)
				return ref.get();
			return value;
		}
	}

	/**
	 * A {@link LinkedHashMap} in access order that lets the owning cache
	 * decide on removing the eldest entry.
	 */
	protected static class LruMap<K, V> 
	extends LinkedHashMap<K, CacheEntry<K, V>> {
		private static final long serialVersionUID = 1L;

		protected BudgetCache<K, V> owner;

		public LruMap(BudgetCache<K, V> owner) {
			super(16, 0.75f, true);
			this.owner = owner;
		}
		
		@Override
		protected boolean removeEldestEntry(
			java.util.Map.Entry<K, CacheEntry<K, V>> eldest) {
			return owner.shouldEvict(eldest);
		}
	}

	/**
	 * Keeps a soft reference to a value, the cache entry holding it and the
	 * generation it came from.
	 * 
	 * @param <V> Value for the entry handled by this object.
	 */
	protected static class SoftEntryRef<K, V> extends SoftReference<V> 
	implements EntryRef<K, V> {
		protected int generation;
		protected CacheEntry<K, V> entry;

		public SoftEntryRef(int generation, V referent, ReferenceQueue<? super V> queue) {
			super(referent, queue);
			this.generation = generation;
		}
		
		@Override
		public int getGeneration() {
			return generation;
		}

		public CacheEntry<K, V> getEntry() {
			return entry;
		}
		
		public void setEntry(CacheEntry<K, V> entry) {
			this.entry = entry;
		}
	}
}
