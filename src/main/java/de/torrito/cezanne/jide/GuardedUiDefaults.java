/*
 * Wraps an existing UIDefaults so that every read is forwarded to it while writes are filtered: a
 * key may be written only if the wrapped instance has no value for it yet, or if an earlier write
 * through this wrapper already set it. Keys written through the wrapper are recorded in a set that
 * only grows, so later writes to them keep passing. put and putDefaults write to the delegate, not
 * to the inherited table. All other overridden operations, including enumeration, removal,
 * listeners and UI class lookup, throw UnsupportedOperationException through one shared helper.
 */
package de.torrito.cezanne.jide;

import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;

/**
 * UIDefaults implementation that modifies the contents of an existing UIDefaults
 * instance. It ensures that already existing contents cannot be changed.
 */
@CodeGroup("cezanne-jide")
public class GuardedUiDefaults extends UIDefaults {

    /** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/**
     * Underlying UiDefaults instance
     */
    protected UIDefaults delegate;
    
    /**
     * Key for which values modifications are allowed, because they have been put
     * by this instance.
     */
    protected Set<Object> allowedKeys;
    
    /**
     * Initializes a new instance of the {@link GuardedUiDefaults} class
     * @param forDelegate underlying UIdefaults instance
     */
    public GuardedUiDefaults(UIDefaults forDelegate) {
        delegate = forDelegate;
        // Starts empty, so at first only keys that are absent from the delegate can be written.
        allowedKeys = new HashSet<Object>();
    }
    
    @Override
    public Object get(Object key) {
        // Reads go straight to the delegate, so values it held before wrapping stay visible
        // through this instance.
        return delegate.get(key);
    }
    
    @Override
    public Object get(Object key,Locale l) {
        return delegate.get(key,l);
    }
    
    @Override
    public Object put(Object key,Object val) {
        // The previous value is read before the check and returned either way; putting over a key
        // the delegate already held returns that value and leaves the delegate unchanged.
        Object result = get(key);
        try {
            if(isPutAllowed(key,val)) {
                delegate.put(key,val);
                // Recording the key lets later puts overwrite it, even though the delegate now
                // holds a non-null value for it.
                allowedKeys.add(key);
            }
            return result;
        } catch(UnsupportedOperationException e) {
            throw e;
        }
    }
    
    @Override
    public void putDefaults(Object[] keysAndValues) {
        // Allowed pairs are collected into a flat key/value list so the delegate gets one
        // putDefaults call with only those pairs; the array must have even length, since index + 1
        // is read for every key.
        List<Object> putList = new ArrayList<Object>(keysAndValues.length);
        for(int index = 0, length = keysAndValues.length; index < length; index += 2) {
            Object key = keysAndValues[index], val = keysAndValues[index + 1];
            try {
                if(isPutAllowed(key,val)) {
                    putList.add(key);
                    putList.add(val);
                    // Recording the key inside the loop means a key repeated in the same array
                    // passes again: for ["a",1,"a",2] with "a" absent, both pairs go to the
                    // delegate in that order.
                    allowedKeys.add(key);
                }
            } catch(UnsupportedOperationException e) {
                throw e;
            }
        }
        // Runs even when no pair was allowed, passing an empty array.
        delegate.putDefaults(putList.toArray());
    }
    
    /**
     * Determines whether a certain put operation is allowed because it modifies
     * a value that has been put by this instance or puts a completely new value
     * @param key key
     * @param value value
     * @return true if the put is allowed
     */
    protected boolean isPutAllowed(Object key,Object value) {
        boolean result = false;
        // Only the key is checked; the value argument is never consulted.
        if(allowedKeys.contains(key))
            result = true;
        else if(delegate.get(key) == null)
            result = true;
        return result;
    }
    
    /**
     * Method called by all unsupported methods
     */
    protected RuntimeException unsupported() {
        // The stack trace is printed when the exception is created, so the call site shows up even
        // if a caller catches it; it is returned rather than thrown so callers can write throw
        // unsupported().
        UnsupportedOperationException e = new UnsupportedOperationException();
        e.printStackTrace();
        return e;
    }
    
    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        throw unsupported();
    }

    @Override
    public void addResourceBundle(String b) {
        throw unsupported();
    }

    @Override
    public void clear() {
        throw unsupported();
    }

    @Override
    public Object clone() {
        throw unsupported();
    }

    @Override
    public boolean contains(Object value) {
        throw unsupported();
    }

    @Override
    public boolean containsKey(Object key) {
        throw unsupported();
    }

    @Override
    public boolean containsValue(Object value) {
        throw unsupported();
    }

    @Override
    public Enumeration<Object> elements() {
        throw unsupported();
    }

    @Override
    public Set<Map.Entry<Object,Object>> entrySet() {
        throw unsupported();
    }

    @Override
    public boolean equals(Object obj) {
        // equals and hashCode also throw, so instances cannot be compared or stored in hash-based
        // collections.
        throw unsupported();
    }

    @Override
    public PropertyChangeListener[] getPropertyChangeListeners() {
        throw unsupported();
    }

    @Override
    public ComponentUI getUI(JComponent target) {
        throw unsupported();
    }

    @Override
    public Class<? extends ComponentUI> getUIClass(String uiClassID,ClassLoader uiClassLoader) {
        throw unsupported();
    }

    @Override
    public Class<? extends ComponentUI> getUIClass(String uiClassID) {
        throw unsupported();
    }

    @Override
    public int hashCode() {
        throw unsupported();
    }

    @Override
    public boolean isEmpty() {
        throw unsupported();
    }

    @Override
    public Enumeration<Object> keys() {
        throw unsupported();
    }

    @Override
    public Set<Object> keySet() {
        throw unsupported();
    }

    @Override
    public void putAll(Map<? extends Object,? extends Object> t) {
        throw unsupported();
    }

    @Override
    public Object remove(Object key) {
        throw unsupported();
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        throw unsupported();
    }

    @Override
    public void removeResourceBundle(String bundleName) {
        throw unsupported();
    }

    @Override
    public void setDefaultLocale(Locale l) {
        throw unsupported();
    }

    @Override
    public int size() {
        throw unsupported();
    }

    @Override
    public String toString() {
        throw unsupported();
    }

    @Override
    public Collection<Object> values() {
        throw unsupported();
    }

}
