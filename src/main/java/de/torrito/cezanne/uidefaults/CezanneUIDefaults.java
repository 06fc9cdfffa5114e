package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.theme.filter.FilteredColor;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.IteratorEnumeration;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.UIDefaults;

/**
 * UIDefaults backed by the Cezanne store. All lookups are answered by the store first; if it has no value, the
 * registered resource bundles are asked for a localized value.
 * <p/>
 * A UIDefaults.LazyValue found in the store is created once and replaced with the created value, a
 * UIDefaults.ActiveValue is evaluated on every lookup.
 */
@PrivateAPI @CodeGroup("cezanne-core")
public class CezanneUIDefaults extends UIDefaults {

    private static final long serialVersionUID = 1L;

    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode("")
    };

    protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneUIDefaults.class);

    protected static final Object pendingMarker = new String(strings[3]);

    protected CezanneLookAndFeel lookAndFeel;

    protected UIDefaultsResolver store;

    protected UIDefaultsLogger tracker;

    protected int uiErrorCount;

    protected BundleManager bundles;

    // strings are stored XOR-scrambled with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars).intern());
    }

    public CezanneUIDefaults(CezanneLookAndFeel laf)
    {
        super(1, 1.0f);
        lookAndFeel = laf;
        store = new UIDefaultsResolver(this);
        bundles = new BundleManager();
        tracker = new UIDefaultsLogger(this);
        setDefaultLocale(Locale.getDefault());
    }

    public void loadDefaults(Map<String, Object> map)
    {
        store.setDefaults(map);
    }

    public CezanneLookAndFeel getLookAndFeel()
    {
        return (lookAndFeel);
    }

    public UIDefaultsResolver getStore()
    {
        return (store);
    }

    @Override
    public Object get(Object key)
    {
        Object o = resolveValue(key);
        if (o == null) {
            o = resolveLocalized(key, null);
        }
        tracker.logEntry(key, o);
        return (o);
    }

    /**
     * Resolves the given key from the store and, if no value is found there, from the registered ResourceBundles.
     *
     * @param o      the key to resolve
     * @param locale locale for the bundle lookup, may be null
     * @return the resolved value or null
     */
    @Override
    public Object get(Object o, Locale locale)
    {
        /* before we do the expensive resource bundle resolution, check if the value already exists in store
         */
        Object ret = resolveValue(o);
        if (ret == null) //may be a localized value...
        {
            ret = resolveLocalized(o, locale);
        }
        tracker.logEntry(o, ret);
        return (ret);
    }

    /**
     * Called in get(Object, Locale) for the given key and locale in priority of the following locales:
     * <ol>
     * <li>l</li>
     * <li>getDefaultLocale()</li>
     * </ol>
     *
     * @param key the key for the localized value
     * @param l   locale to preferrably search for
     * @return if no value could be found, return null
     */
    protected Object resolveLocalized(Object key, Locale l)
    {
        if (l == null) {
            l = getDefaultLocale();
        }
        if (l == null) {
            return (null);
        }
        return (bundles.lookup(key, l));
    }

    @Override
    public void addResourceBundle(String name)
    {
        bundles.addBundle(name, null);
    }

    public void loadBundle(String s, ClassLoader loader)
    {
        bundles.addBundle(s, loader);
    }

    @Override
    public void removeResourceBundle(String name)
    {
        bundles.removeBundle(name);
    }

    protected Object resolveValue(Object key)
    {
        Object value = store.get(key);
        if (value == pendingMarker || value instanceof UIDefaults.ActiveValue || value instanceof UIDefaults.LazyValue) {
            synchronized (this) {
                value = store.lookup(key);
                if (value == null) {
                    return (null);
                } else if (value == pendingMarker) {
                    // request for value that another thread is initializing, wait for notification. The store may have have mappings replaced
                    // / removed while we were waiting, so make sure the value is still there, if not go back to waiting.
                    for (;;) {
                        try {
                            wait();
                            // take the chance the value is ready
                        } catch (InterruptedException ignore) {
                        }
                        Object v = store.lookup(key);
                        if (v != pendingMarker) {
                            return (v);
                        }
                    }
                } else if (value instanceof UIDefaults.LazyValue) {
                    store.replace(key, pendingMarker);
                }
            }
            // another thread may request the same lazy until it's value has been
            // created using createValue
            // the value is created outside the synchronized block
            // so that a single value does not block complete access to UIDefaults
            if (value instanceof UIDefaults.LazyValue) {
                try {
                    value = ((UIDefaults.LazyValue) value).createValue(this);
                } catch (Exception e) {
                    logger.warn(this, strings[1] + key + strings[0], e);
                } finally {
                    // the pendingMarker has to be replaced even if creating the value failed
                    synchronized (this) {
                        store.replace(key, value);
                        notifyAll();
                    }
                }
            }
            if (value instanceof UIDefaults.ActiveValue) {
                value = ((UIDefaults.ActiveValue) value).createValue(this);
            }
        }
        return (value);
    }

    @Override
    public Object put(Object key, Object value)
    {
        Object old = store.replace(key, value);
        if (key instanceof String) {
            // remove any [tags] from the key
            firePropertyChange(stripBrackets((String) key), old, value);
        }
        return (old);
    }

    protected String stripBrackets(String s)
    {
        int firstBracket = -1, length = s.length();
        for (int i = 0; i < length; ++i) {
            if (s.charAt(i) == '[') {
                firstBracket = i;
                break;
            }
        }
        if (firstBracket == -1) {
            return (s);
        }
        StringBuilder result = new StringBuilder(s.length());
        result.append(s.substring(0, firstBracket));
        boolean write = true;
        for (int i = firstBracket; i < length; ++i) {
            char c = s.charAt(i);
            if (write) {
                if (c == ']') {
                    write = false;
                }
            } else if (c == '[') {
                write = true;
            } else {
                result.append(c);
            }
        }
        return (result.toString());
    }

    @Override
    public void putDefaults(Object[] keyvalues)
    {
        for (int i = 0, max = keyvalues.length; i < max; i += 2) {
            store.replace(keyvalues[i], keyvalues[i + 1]);
        }
        firePropertyChange(strings[2], null, null);
    }

    @Override
    protected void firePropertyChange(String propName, Object oldValue, Object newValue)
    {
        // a FilteredColor is not passed on as old/new value, so null out both
        if (oldValue instanceof FilteredColor) {
            oldValue = null;
            newValue = null;
        }
        super.firePropertyChange(propName, oldValue, newValue);
    }

    @Override
    public synchronized void clear()
    {
        store.clear();
    }

    @Override
    public synchronized Object clone()
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    public synchronized boolean contains(Object value)
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    public synchronized boolean containsKey(Object key)
    {
        return (store.lookup(key) != null);
    }

    @Override
    public boolean containsValue(Object value)
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    public synchronized Enumeration<Object> elements()
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    public Set<java.util.Map.Entry<Object, Object>> entrySet()
    {
        Set<Map.Entry<Object, Object>> s = new HashSet<Map.Entry<Object, Object>>();
        for (Object o : keySet()) {
            s.add(new DefaultEntry<Object, Object>(o, get(o)));
        }
        return (s);
    }

    @Override
    public synchronized boolean equals(Object o)
    {
        return (o == this);
    }

    @Override
    public synchronized int hashCode()
    {
        return (System.identityHashCode(this));
    }

    @Override
    public synchronized boolean isEmpty()
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    public Set<Object> keySet()
    {
        Set<Object> s = new HashSet<Object>();
        s.addAll(super.keySet());
        s.addAll(store.keySet());
        return (s);
    }

    @Override
    public synchronized Enumeration<Object> keys()
    {
        return (new IteratorEnumeration<Object>(keySet().iterator()));
    }

    @Override
    protected void rehash()
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    public synchronized Object remove(Object key)
    {
        return (put(key, null));
    }

    @Override
    public synchronized int size()
    {
        return (keySet().size());
    }

    protected ToStringHelper createDumper()
    {
        return (new ToStringHelper(this));
    }

    @Override
    public synchronized String toString()
    {
        return (createDumper().toString());
    }

    @Override
    public Collection<Object> values()
    {
        throw(new UnsupportedOperationException());
    }

    @Override
    protected void getUIError(String msg)
    {
        uiErrorCount++;
        super.getUIError(msg);
    }

    public int getUIErrorCount()
    {
        return (uiErrorCount);
    }

    protected static class DefaultEntry<K, V> implements Map.Entry<K, V> {

        protected K key;

        protected V value;

        public DefaultEntry(K k, V v)
        {
            key = k;
            value = v;
        }

        @Override
        public K getKey()
        {
            return (key);
        }

        @Override
        public V getValue()
        {
            return (value);
        }

        @Override
        public V setValue(V v)
        {
            V old = value;
            value = v;
            return (old);
        }

        @Override
        public boolean equals(Object o)
        {
            if (o == this) {
                return (true);
            }
            if (!(o instanceof Map.Entry<?, ?>)) {
                return (false);
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            if (!CezanneJavaUtil.equals(key, entry.getKey())) {
                return (false);
            }
            if (!CezanneJavaUtil.equals(value, entry.getValue())) {
                return (false);
            }
            return (true);
        }

        @Override
        public int hashCode()
        {
            return (key.hashCode() ^ (value == null ? 0 : value.hashCode()));
        }

        @Override
        public String toString()
        {
            return (key.toString() + "" + String.valueOf(value));
        }

    }

}
