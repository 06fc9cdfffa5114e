package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.NullSentinels;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Used to resolve values out of the UIDefaults store. A value is searched for
 * first among the explicitly stored values, then among the defaults, and
 * finally by walking the value store along the parts of the key. Results are
 * cached until a value is replaced or the resolver is cleared.
 * <p>
 * Object holders are not handed out as themselves. Instead, a {@link HeldValue}
 * is used to access the value inside the holder.
 *
 * @threading this class is not thread-safe.
 */
@CodeGroup("cezanne-core")
public class UIDefaultsResolver {
	// === Local

	/**
	 * Scrambled string literals of this class.
	 */
	private static final String[] STRINGS = {
		decode(""), decode("")
	};

	/**
	 * The system logger.
	 */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(UIDefaultsResolver.class);

	/**
	 * The UIDefaults value container which the resolver attached to.
	 */
	protected CezanneUIDefaults uiDefaults;

	/**
	 * The context for the resolver, created for the look and feel.
	 */
	protected CezanneContext<?> context;

	/**
	 * The value store. Whoever sets up this resolver should also know how to
	 * use this store.
	 */
	protected ValueStore store;

	/**
	 * The set of default values. These are inspected after the explicit values.
	 */
	protected Map<Object, Object> defaults;

	/**
	 * The set of explicitly defined values. When a callee needs a particular value,
	 * it will first look in the list of explicit values -- to see if a value has
	 * explicitly been defined for that key. If not, the default values are
	 * inspected.
	 */
	protected Map<Object, Object> explicitValues;

	/**
	 * The resolved cache. For each key the cache stores the resolved object,
	 * so that items need not be resolved from the store again.
	 */
	protected Map<Object, Object> resolvedCache;

	// === Construction

	public UIDefaultsResolver(CezanneUIDefaults uiDefaults) {
		// Set the initial locals.
		this.uiDefaults = uiDefaults;
		context = CezanneUtil.createContextForLookAndFeel(this.getUiDefaults().getLookAndFeel());
		store = new ValueStore();

		// Initialize the value tables and cache.
		explicitValues = new HashMap<Object, Object>();
		resolvedCache = new HashMap<Object, Object>();
	}

	/**
	 * Set the defaults which should be used whenever no explicit value is
	 * known. Null values are stored as sentinels, and object holders are
	 * wrapped so that they are accessed in the resolver's context.
	 *
	 * @param  defaults  A map containing the default values.
	 */
	public void setDefaults(Map<String, Object> defaults) {
		// Set up the resolver instance base on this new default map.
		this.defaults = new HashMap<Object, Object>();
		if (defaults != null) {
			for (Map.Entry<String, Object> entry : defaults.entrySet()) {
				// Record the entry, after wrapping it as necessary.
				Object value = NullSentinels.wrapNull(entry.getValue());
				if (value instanceof ObjectHolder) {
					value = new HeldValue(context, (ObjectHolder) value, null);
				}
				this.defaults.put(entry.getKey(), value);
			}
		}
	}

	// === Getters & setters

	/**
	 * Get a reference to the store for this resolver.
	 *
	 * @return The value store for whom this resolver works.
	 */
	public ValueStore getStore() {
		return this.store;
	}

	// === Get and set

	public Object get(Object key) {
		// Get the raw value.
		Object result = lookup(key);
		result = NullSentinels.unwrapNull(result);

		// Unpack any held value.
		if (result instanceof HeldValue) {
			result = ((HeldValue) result).getValue();
		}

		// Release the value.
		return result;
	}

	protected Object lookup(Object key) {
		Object result = resolvedCache.get(key);
		if (result == null) {

			// Search the explicit map first.
			result = getExplicit(key);

			// If not found, the defaults.
			if (result == null) {
				result = getDefault(key);
			}

			// If not found, resolve the key pieces through the store....
			if (result == null) {
				result = resolvePath(key);
			}

			// Cache the item.
			resolvedCache.put(key, result);
		}

		// Return to caller utilizing null sentinel.
		return result;
	}

	protected Object getExplicit(Object key) {
		return explicitValues.get(key);
	}

	protected Object getDefault(Object key) {
		return (defaults != null) ? defaults.get(key) : null;
	}

	/**
	 * Find the value stored by the named key. Key searches are performed as
	 * follows:
	 * <ol>
	 * <li>Split the supplied key into its main part and its bracket part.</li>
	 * <li>Search the explicit values and the defaults using the main part.</li>
	 * <li>If not found, walk the value store using the main part.</li>
	 * <li>If a bracket part exists, use it to access a child of the held
	 * value found; anything else yields no result.</li>
	 * </ol>
	 *
	 * @param  key  The key to search for.
	 *
	 * @return The value stored at the named key, wrapped as a null sentinel
	 *  if nothing is stored at the named key.
	 */
	protected Object resolvePath(Object key) {
		// Ignore any key that isn't a string.
		if (!(key instanceof String)) {
			return null;
		}

		String keyString = (String) key;
		if (keyString.endsWith(STRINGS[0])) {
			return null;
		}
		Object result;

		// Split the key. The search for raw results is henceforth occurring on
		// "firstPart" and not on "keyString".
		String[] parts = StyleSelector.splitBrackets(keyString);
		String firstPart = parts[0];
		result = getExplicit(firstPart);
		if (result == null) {
			result = getDefault(firstPart);
		}
		if (result == null) {
			StyleSelector selector = new StyleSelector(this, firstPart);
			result = walk(selector);
			selector.reset();
		}

		// The result in the map may be a HeldValue.
		String tag = parts[1];
		if (tag != null) {
			if (result instanceof HeldValue) {
				result = ((HeldValue) result).child(tag);
			} else {
				result = null;
			}
		}

		// Return to caller, wrapping any null if necessary.
		return NullSentinels.wrapNull(result);
	}

	/**
	 * Walk the value store along the parts of the selector.
	 *
	 * @param  selector  The selector holding the path to walk.
	 *
	 * @return The object found, or null if resolution failed.
	 */
	protected Object walk(StyleSelector selector) {
		try {
			Object storeObject = this.store;
			while (true) {
				// Inspect the object.
				if (storeObject instanceof CallChain) {
					// Call chains first.
					storeObject = ((CallChain) storeObject).evaluateNested(selector);
				} else if (storeObject instanceof ValueStore) {
					// Store objects next.
					storeObject = ((ValueStore) storeObject).get(selector.getCurrentPart());
					selector.advance();
				} else {
					// Resolve properties and object holders.
					if (storeObject instanceof CezanneProperty) {
						storeObject = ((CezanneProperty) storeObject).get(selector.resolveContext());
					}
					if (storeObject instanceof ObjectHolder) {
						// Wrap the holder, using the selector's current bracket.
						String tag = selector.getCurrentBracket();
						storeObject = new HeldValue(selector.resolveContext(), (ObjectHolder) storeObject, tag);
					} else {
						// Item is _now_ just a basic object. Stop now.
						return storeObject;
					}
				}
			}
		} catch (RuntimeException e) {
			logger.warn(this, STRINGS[1] + selector.getPath(), e);
			return null;
		}
	}

	/**
	 * Store a value into the UIDefaults under the specified key. If the key
	 * currently resolves to a {@link HeldValue}, the value is stored through
	 * it. Otherwise an object holder is wrapped in a {@link HeldValue}, and
	 * the value is stored among the explicit values.
	 * <p>
	 * Whenever a value is replaced, the cache is cleared.
	 *
	 * @param  key  The key for the item being stored.
	 * @param  value  the value being stored.
	 *
	 * @return The previous value assigned to the key, or null if nothing had
	 *  previously been stored at that key.
	 */
	public Object replace(Object key, Object value) {
		Object result = null;
		Object existing = lookup(key);
		if (existing instanceof HeldValue) {
			// This is set directly into the existing value holder.
			HeldValue holder = (HeldValue) existing;
			result = holder.getValue();
			holder.setValue(value);
		} else {
			// Stored inside the UIDefaults map.
			if (value instanceof ObjectHolder) {
				// Attach to the top-level object.
				value = new HeldValue(this.context, (ObjectHolder) value, null);
			}

			// Place the item into the explicit store.
			value = NullSentinels.wrapNull(value);
			explicitValues.put(key, value);
			result = NullSentinels.unwrapNull(existing);
		}

		// Finished with the action. Purge the resolver cache.
		clearCache();
		return result;
	}

	// === Set operations

	/**
	 * Retrieve the key set from the value store. This is done by expanding
	 * all keys to their final values.
	 *
	 * @return A set containing the defined keys for the UIDefaults property.
	 */
	public Set<Object> keySet() {
		// Retrieve the simple key list.
		Set<Object> keys = new HashSet<Object>();
		keys.addAll(this.explicitValues.keySet());
		if (this.defaults != null) {
			keys.addAll(this.defaults.keySet());
		}

		// Walk through the entire value store acquire the list of full property keys.
		StyleSelector selector = new StyleSelector(this, null);
		try {
			collectKeys(keys, selector, this.store);
		} finally {
			selector.reset();
		}

		// All done!
		return keys;
	}

	/**
	 * Find keys in the store subtree using the supplied selector.
	 * Keys are extracted from the denoted store entry into the set of results.
	 *
	 * @param keys  The set into which sought keys must be stored.
	 * @param selector  Used to access the store.
	 * @param storeObject  The store object for the current depth.
	 */
	protected void collectKeys(Set<Object> keys, StyleSelector selector, Object storeObject) {
		// Inspect the object.
		if (storeObject instanceof CallChain) {
			// Call chains first.
			storeObject = ((CallChain) storeObject).evaluateNested(selector);
		}
		if (storeObject instanceof ValueStore) {
			// Inspect the keys in this store.
			ValueStore store = (ValueStore) storeObject;
			Iterator<String> storeKeys = store.keys().iterator();
			for (String storeKey; storeKeys.hasNext();) {
				// Recurse on this item using a new child selector and the
				// object stored under this key.
				Object value = store.get(storeKey = storeKeys.next());
				StyleSelector child = selector.child(storeKey);
				child.advance();
				collectKeys(keys, child, value);
				child.reset();
			}
		} else if (selector.getPath() != null) {
			keys.add(selector.getPath());
		}
	}

	// === Clear

	/**
	 * Remove all local structures, i.e. the explicitly defined items in the
	 * top table and the cache.
	 */
	public void clear() {
		// Discard all explicit values.
		explicitValues.clear();

		// Discard the cached value.
		clearCache();
	}

	/**
	 * Clear the cache for the resolver.
	 */
	public void clearCache() {
		resolvedCache.clear();
	}

	// === Getters & setters

	/**
	 * Get the UIDefaults value container which the resolver is attached to.
	 */
	public CezanneUIDefaults getUiDefaults() {
		return this.uiDefaults;
	}

	/**
	 * Reverses the XOR scrambling applied to the string literals of this class.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 19;
				break;
			case 1:
				mask = 78;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 81;
				break;
			default:
				mask = 68;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	// === Embedded classes

	/**
	 * Used inside the resolver to keep a hold on a value. Given an object
	 * holder, a context and a key, the held value is read from or written into
	 * the holder. Given the holder, a descendant can be generated using child().
	 */
	protected static class HeldValue {
		// === Locals

		/**
		 * The holder used to get the value of this object, the key within it and
		 * the context to get from.
		 */
		protected ObjectHolder holder;
		protected String key;
		protected CezanneContext<?> context;

		/**
		 * If true, this object represents the holder itself.
		 */
		protected boolean wholeValue;

		/**
		 * Key definition, used to denote that the object merely represents the
		 * initial ObjectHolder object.
		 */
		private static final String WHOLE_VALUE_KEY = decode("");

		// === Construction

		/**
		 * Create a held value to access the denoted key. If the key equals
		 * WHOLE_VALUE_KEY, the holder itself is the value.
		 *
		 * @param context  The context into which values must be stored.
		 * @param holder  The parent object holder.
		 * @param key  The key to use to access an embedded entry.
		 */
		public HeldValue(CezanneContext<?> context, ObjectHolder holder, String key) {
			this.context = context;
			this.holder = holder;
			this.key = key;
			this.wholeValue = WHOLE_VALUE_KEY.equals(key);
		}

		// === Services

		/**
		 * Can be used to retrieve the object stored in the holder.
		 *
		 * @return The object held in the supplied holder.
		 */
		public Object getValue() {
			// Treat as whole top node?
			if (wholeValue) {
				return holder;
			}

			// Ask the holder for the requested item now.
			return holder.getHeldValue(this.context, key);
		}

		/**
		 * Can be used to store a value into the underlying holder.
		 *
		 * @param value  The value to store into the holder.
		 */
		public void setValue(Object value) {
			holder.setHeldValue(this.context, key, value);
		}

		/**
		 * Used to derive an object which accesses the same holder with
		 * another key.
		 *
		 * @param key  The key specifying the desired entry to access.
		 *
		 * @return A HeldValue instance capable of accessing the entry.
		 */
		public HeldValue child(String key) {
			return new HeldValue(this.context, this.holder, key);
		}

		/**
		 * Reverses the XOR scrambling applied to the string literals of this class.
		 */
		private static String decode(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 5) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 20;
					break;
				default:
					mask = 102;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
			}
			return new String(chars).intern();
		}
	}
}
