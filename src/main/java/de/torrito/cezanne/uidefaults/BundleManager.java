package de.torrito.cezanne.uidefaults;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The resource bundles of a {@link CezanneUIDefaults}: looks up localized
 * values in the bundles in reverse order of registration (the last bundle
 * added wins), caching the merged values per locale.
 */
@CodeGroup("cezanne-core")
public class BundleManager {

	/** The registered bundle names with the class loader to load them with (may be <code>null</code>). */
	protected final List<Object[]> bundles = new ArrayList<Object[]>();

	/** Merged values per locale. */
	protected final Map<Locale, Map<String, Object>> cache = new HashMap<Locale, Map<String, Object>>();

	/**
	 * Register a bundle.
	 * 
	 * @param name
	 *            The bundle's base name.
	 * @param loader
	 *            The class loader to load it with, <code>null</code> for the
	 *            default.
	 */
	public synchronized void addBundle(String name, ClassLoader loader) {
		// The same name may be registered more than once, and each registration is merged again.
		// The merged values depend on the list, so all cached locales are dropped.
		bundles.add(new Object[] { name, loader });
		cache.clear();
	}

	/**
	 * Remove all registrations of a bundle.
	 * 
	 * @param name
	 *            The bundle's base name.
	 */
	public synchronized void removeBundle(String name) {
		// Removes every registration of the name, not just the last one.
		bundles.removeIf(entry -> entry[0].equals(name));
		cache.clear();
	}

	/**
	 * Look up a localized value.
	 * 
	 * @param key
	 *            The key.
	 * @param locale
	 *            The locale.
	 * @return The value, <code>null</code> if no bundle holds it.
	 */
	public synchronized Object lookup(Object key, Locale locale) {
		Map<String, Object> values = cache.get(locale);
		if (values == null) {
			values = new HashMap<String, Object>();
			// Later bundles overwrite the keys of earlier ones, so the bundle added last wins.
			for (Object[] entry : bundles) {
				try {
					final ClassLoader loader = (ClassLoader) entry[1];
					final ResourceBundle bundle = loader == null ? ResourceBundle.getBundle((String) entry[0], locale)
							: ResourceBundle.getBundle((String) entry[0], locale, loader);
					for (String bundleKey : bundle.keySet()) {
						values.put(bundleKey, bundle.getObject(bundleKey));
					}
				} catch (MissingResourceException e) {
					// bundle not available for this locale: skipped
				}
			}
			// Cached even when empty, so a locale with no bundles isn't retried until the list
			// changes.
			cache.put(locale, values);
		}
		// Only String keys can match; any other key gives null.
		return values.get(key);
	}
}
