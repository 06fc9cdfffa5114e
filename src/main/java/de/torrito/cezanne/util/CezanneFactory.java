/*
 * Maps a type's class name to an ordered list of creator objects and hands out instances of that
 * type through the first creator that reports itself supported. The map is filled on first use of
 * the lazily built singleton (get() runs initialize(), which hands the cleared map to a
 * CreatorRegistrar) and can then be changed with addCreator and removeCreator. Types with no list
 * fall back to DirectCreator, which instantiates public concrete classes reflectively.
 * AutomaticCreator names its target class as a string and resolves it lazily, either to a delegate
 * creator, a shared singleton or a constructor. All public factory methods synchronize on the
 * single instance.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneFactory {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneFactory.class);

	/** Singleton instance */
	protected static CezanneFactory instance = null;

	/** type as {@link Class#getName()} -> altenative {@link CezanneCreator}s */
	protected Map<String, List<?>> creators = new HashMap<String, List<?>>();

	/** Used if no alternative {@link CezanneCreator} has been registered. */
	protected CezanneCreator<?> fallbackCreator = new DirectCreator<Object>();

	/** Singleton constructor, use {@link #get()} */
	protected CezanneFactory() {
		// Field initializers for creators and fallbackCreator run before this body, so
		// initialize() finds an empty map and a ready fallback.
		initialize();
	}

	/** Singleton access */
	@PrivateAPI
	public synchronized static CezanneFactory get() {
		// Synchronized on the class, so concurrent first calls build only one instance and run
		// initialize() once.
		if (instance == null) {
			instance = new CezanneFactory();
		}
		return instance;
	}

	/** Can be called to restore receivers initial states */
	@PrivateAPI
	public synchronized void initialize() {
		// Clearing first makes a second call drop every creator added at run time and rebuild only
		// what the registrar supplies.
		creators.clear();
		CreatorRegistrar registrar = new CreatorRegistrar();
		registrar.register(creators);
	}

	@PrivateAPI
	public synchronized <T> T create(Object requester, Class<T> type) {
		return create(requester, type, null);
	}

	@PrivateAPI
	public synchronized <T> T create(Object requester, Class<T> type, String id) {
		// A null creator means a list exists for the type but no entry matched the id or was
		// supported; no instance is attempted then.
		CezanneCreator<T> creator = getCreator(requester, type, id);
		if (creator == null) {
			return null;
		}
		return creator.create(requester, type);
	}

	@PrivateAPI
	public synchronized <T> CezanneCreator<T> getCreator(Object requester, Class<T> type) {
		return getCreator(requester, type, null);
	}

	@PrivateAPI
	public synchronized <T> CezanneCreator<T> getCreator(Object requester, Class<T> type, String id) {
		List<CezanneCreator<T>> creators = getCreatorList(type);
		if (creators == null) {
			// Only types with no list at all reach the fallback directly; a list that yields no
			// match ends in null below instead.
			return (CezanneCreator<T>) fallbackCreator;
		}

		// The first supported creator wins; with an id, only creators with that id are considered
		for (CezanneCreator<T> creator : creators) {
			if (id != null && !CezanneStrings.equals(id, creator.getId())) {
				continue;
			}
			if (creator.isSupported()) {
				return creator;
			}
		}
		// With an id the fallback, whose getId() is null, can be skipped, so null is reachable
		// even though addCreator always appends the fallback.
		return null;
	}

	@PrivateAPI
	public synchronized <T> List<CezanneCreator<T>> getRegisteredCreators(Class<T> type) {
		List<CezanneCreator<T>> creators = getCreatorList(type);
		if (creators == null) {
			creators = Collections.emptyList();
		}
		// Returns the map's own list, not a copy, so callers see later additions and removals.
		return creators;
	}

	@SuppressWarnings("unchecked")
	protected <T> List<CezanneCreator<T>> getCreatorList(Class<T> type) {
		String key = type.getName();
		// The unchecked cast is sound only because addCreator stores lists keyed by the same
		// type's name.
		return (List<CezanneCreator<T>>) creators.get(key);
	}

	/**
	 * Adds a creator for the given {@code type}. The creator has the highest priority.
	 */
	@PrivateAPI
	public synchronized <T> void addCreator(Class<T> type, CezanneCreator<T> creator) {
		if (creator == null) {
			return;
		}

		String key = type.getName();
		List<CezanneCreator<T>> list = (List<CezanneCreator<T>>) creators.get(key);

		// Example: for an unseen type, adding A gives [A, fallback]; adding B gives [B, A,
		// fallback]; adding an object equal to A leaves the list unchanged.
		if (list != null) {
			// Add creator if not there
			boolean found = false;
			for (CezanneCreator<T> check : list) {
				if (creator.equals(check)) {
					found = true;
					break;
				}
			}
			if (!found) {
				// Index 0 gives the newest creator first place in getCreator's scan.
				list.add(0, creator);
			}
		} else {
			list = new ArrayList<CezanneCreator<T>>();
			list.add(creator);
			// The fallback is kept last so a type with registered creators still reaches
			// DirectCreator when none of them is supported.
			list.add((CezanneCreator<T>) fallbackCreator);
			creators.put(key, list);
		}
	}

	@PrivateAPI
	public synchronized <T> void addCreator(Class<T> type, String creationTypeName) {
		addCreator(type, creationTypeName, null, false);
	}

	@PrivateAPI
	public synchronized <T> void addCreator(Class<T> type, String creationTypeName, String id, boolean singleton) {
		AutomaticCreator<T> creator = new AutomaticCreator<T>(type, creationTypeName, id, singleton);
		addCreator(type, creator);
	}

	@SuppressWarnings("unchecked")
	@PrivateAPI
	public synchronized <T> void removeCreator(Class<T> type, CezanneCreator<T> creator) {
		removeCreator(type.getName(), creator);
	}

	@PrivateAPI
	public synchronized <T> void removeCreator(String type, CezanneCreator<T> creator) {
		if (creator == null) {
			return;
		}

		List<CezanneCreator<T>> list = (List<CezanneCreator<T>>) creators.get(type);
		if (list != null) {
			// Iterate backwards
			for (int i = list.size() - 1; i >= 0; i--) {
				CezanneCreator<T> stored = list.get(i);
				// Matches by identity, unlike addCreator's equals check, so only the very object
				// passed is removed; walking from the end keeps unvisited indices stable after
				// each remove.
				if (stored == creator) {
					list.remove(i);
				}
			}
		}
	}




	/**
	 * Contract used by getCreator: isSupported filters, getId selects by id, create builds the
	 * object.
	 */
	@PrivateAPI
	public interface CezanneCreator<T> {

		@PrivateAPI
		boolean isSupported();

		@PrivateAPI
		String getId();

		@PrivateAPI
		T create(Object requester, Class<T> type);

	}

	/**
	 * Instantiates public, concrete types via {@link CezanneReflection}.
	 * 
	 * @param <T>
	 */
	protected static class DirectCreator<T> implements CezanneCreator<T> {

		@Override
		public boolean isSupported() {
			return true;
		}

		@Override
		public String getId() {
			return null;
		}

		@Override
		@CezanneReferenceInfo(id = 144, target = CezanneReferenceTarget.CEZANNE, reported = true)
		public T create(Object requester, Class<T> type) {
			try {
				// Returns null rather than failing for non-public or abstract types; checked
				// exceptions from the reflective call are wrapped in RuntimeException, while
				// runtime exceptions and errors pass through unchanged.
				int modifiers = type.getModifiers();
				if (!Modifier.isPublic(modifiers)) {
					return null;
				}
				if (Modifier.isAbstract(modifiers)) {
					return null;
				}
				if (Modifier.isInterface(modifiers)) {
					return null;
				}
				return CezanneReflection.newInstance2(type);
			} catch (RuntimeException e) {
				throw e;
			} catch (Error e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

	}

	/**
	 * Resolves creationTypeName on first use: a class implementing CezanneCreator becomes a
	 * delegate, otherwise the class itself is instantiated, once when singleton is set, or on each
	 * create through a stored constructor.
	 */
	@PrivateAPI
	public static class AutomaticCreator<T> implements CezanneCreator<T> {

		protected String typeName;
		protected String creationTypeName;

		protected String id;

		protected boolean singleton;

		protected Class<?> resolvedType;
		protected Constructor<?> constructor;

		protected CezanneCreator<T> delegate;
		protected T singletonInstance;

		/**
		 * Set at the start of resolve so a failed load or instantiation is logged once and never
		 * retried.
		 */
		protected boolean resolved;

		public AutomaticCreator(Class<?> type, String creationTypeName, String id, boolean singleton) {
			this(type.getName(), creationTypeName, id, singleton);
		}

		public AutomaticCreator(String typeName, String creationTypeName, String id, boolean singleton) {
			super();
			this.typeName = typeName;
			this.id = id;
			this.creationTypeName = creationTypeName;
			this.singleton = singleton;
		}

		@Override
		public boolean isSupported() {
			resolve();
			// The singleton flag is checked before the delegate, both here and in create.
			if (singleton) {
				return singletonInstance != null;
			}
			if (delegate != null) {
				return delegate.isSupported();
			}
			return true;
		}

		@Override
		public String getId() {
			// An explicit id answers without resolving; otherwise asking for the id can load the
			// creation class.
			if (id != null) {
				return id;
			}
			resolve();
			if (delegate != null) {
				return delegate.getId();
			}
			return null;
		}

		@Override
		@CezanneReferenceInfo(id = 422, target = CezanneReferenceTarget.CEZANNE, reported = true)
		public T create(Object requester, Class<T> type) {
			resolve();
			try {
				if (singleton) {
					return singletonInstance;
				}
				if (delegate != null) {
					return delegate.create(requester, type);
				}
				if (constructor == null) {
					return null;
				}
				return (T) CezanneReflection.newInstance3(constructor);
			} catch (RuntimeException e) {
				throw e;
			} catch (Error e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		@CezanneReferenceInfo(id = 423, target = CezanneReferenceTarget.CEZANNE, reported = true)
		protected void resolve() {
			if (resolved) {
				return;
			}
			resolved = true;

			if (resolvedType == null) {
				try {
					resolvedType = loadCreationType();
				} catch (Throwable e) {
					logger.warn(this, strings[0], creationTypeName, typeName, e);
				}
			}
			if (resolvedType == null) {
				return;
			}
			// When the loaded class is itself a creator, creation is handed to a new instance of
			// it instead of instantiating that class as the product.
			if (CezanneCreator.class.isAssignableFrom(resolvedType)) {
				try {
					delegate = createDelegate();
				} catch (Throwable e) {
					logger.warn(this, strings[1], resolvedType.getName(), typeName, e);
				}

			} else {
				if (singleton) {
					try {
						// The singleton is built eagerly during resolution, so isSupported can
						// report failure by the instance being null.
						singletonInstance = createSingleton();
					} catch (Throwable e) {
						logger.warn(this, strings[2], resolvedType.getName(), typeName, e);
					}
				} else {
					try {
						// Passes an empty parameter-type array to CezanneReflection; create
						// returns null later if no constructor was stored.
						constructor = CezanneReflection.getConstructor2(resolvedType, new Class[0]);
					} catch (Throwable e) {
						logger.warn(this, strings[3], resolvedType.getName(), typeName, e);
					}
				}
			}
		}

		protected Class<?> loadCreationType() throws Throwable {
			// Uses the loader of this object's runtime class, which for a subclass may differ from
			// the factory's loader.
			ClassLoader loader = getClass().getClassLoader();
			return CezanneReflection.loadClassFrom(creationTypeName, loader);
		}

		@SuppressWarnings("unchecked")
		@CezanneReferenceInfo(id = 424, target = CezanneReferenceTarget.CEZANNE, reported = true)
		protected CezanneCreator<T> createDelegate() throws Throwable {
			return (CezanneCreator<T>) CezanneReflection.newInstance2(resolvedType);
		}

		@SuppressWarnings("unchecked")
		@CezanneReferenceInfo(id = 425, target = CezanneReferenceTarget.CEZANNE, reported = true)
		protected T createSingleton() throws Throwable {
			return (T) CezanneReflection.newInstance2(resolvedType);
		}

		@Override
		public boolean equals(Object object) {
			// Equality covers only creationTypeName and id, so addCreator treats creators
			// differing in typeName or singleton as duplicates; hashCode uses the same two fields.
			if (object == this) return true;
			if (object == null) return false;
			if (getClass() != object.getClass()) return false;
			AutomaticCreator<?> other = (AutomaticCreator<?>) object;
			if (!CezanneStrings.equals(creationTypeName, other.creationTypeName)) return false;
			if (!CezanneStrings.equals(id, other.id)) return false;
			return true;
		}

		@Override
		public int hashCode() {
			int hash = HashCodeUtil.seed(getClass());
			hash = HashCodeUtil.hash(hash, creationTypeName);
			hash = HashCodeUtil.hash(hash, id);
			return hash;
		}

		@Override
		public String toString() {
			ToStringHelper helper = buildDescription();
			return helper.toString();
		}

		protected ToStringHelper buildDescription() {
			ToStringHelper helper = new ToStringHelper(this);
			helper.addStringField(strings[4], id);
			helper.addStringField(strings[6], creationTypeName);
			helper.addBooleanField(strings[5], singleton);
			return helper;
		}

		/**
		 * Filled by the static block below when the class is initialized, before logging and
		 * buildDescription index into it.
		 */
		private static final String[] strings = new String[7];
		static {
			// Each entry is decoded in index order with a repeating five-character XOR key
			String[] encoded = { "", "", "", "", "", "", "" };
			for (int x = 0; x < encoded.length; x++) {
				char[] z = encoded[x].toCharArray();
				int s = 0;
				while (s < z.length) {
					z[s] ^= "!S|FT".charAt(s % 5);
					s++;
				}
				strings[x] = new String(z).intern();
			}
		}
	}

}
