/*
 * Reads and writes one named property of a bean class by reflection, with one accessor per class
 * and property name kept in a static two-level cache. The constructor looks up the bean getter and
 * setter by introspection and, for whichever is absent, a fallback method that takes the property
 * name as its first argument. get and set try the bean method first and then the fallback, and
 * drop a method for good once it proves inaccessible. Callers go through forClass or forObject,
 * since the constructor is protected. Message texts come from the texts array, which the static
 * initializer fills when the class loads.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@CodeGroup("cezanne-util")
public class PropertyAccessor<BEAN, PROPERTY> {

    protected static final CezanneLogger log = CezanneLogger
            .getLogger(PropertyAccessor.class);

    /**
     * Maps bean class to property name to accessor; it is created lazily in forClass and only
     * touched inside the synchronized factory methods.
     */
    protected static Map<Class<?>, Map<String, PropertyAccessor<?, ?>>> cache;

    protected Class<? extends BEAN> beanClass;
    protected String propertyName;
    /**
     * Standard getter and setter from the property descriptor; either may be null, and get or set
     * sets them to null after an access failure.
     */
    protected Method readMethod;
    /**
     * Fallbacks, looked up only when the matching bean method is missing: the reader takes one
     * String, the writer a String and an Object, and both receive the property name first.
     */
    protected Method namedReadMethod;
    protected Method writeMethod;
    protected Method namedWriteMethod;

    @SuppressWarnings("unchecked")
    protected PropertyAccessor(Class<? extends BEAN> beanClass, String propertyName) {
        super();
        this.beanClass = beanClass;
        this.propertyName = propertyName;

        PropertyDescriptor descriptor = null;

        try {
            // IGNORE_ALL_BEANINFO builds descriptors from the class's own methods and skips any
            // BeanInfo classes; the first descriptor whose name equals propertyName exactly wins.
            for (PropertyDescriptor d : Introspector.getBeanInfo(beanClass, Introspector.IGNORE_ALL_BEANINFO).
                            getPropertyDescriptors()) {
                if (d.getName().equals(propertyName)) {
                    descriptor = d;
                    break;
                }
            }
        }
        catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }

        // A descriptor can carry only one of the two methods, e.g. a read-only property has a
        // getter and a null write method.
        if (descriptor != null) {
            readMethod = descriptor.getReadMethod();
            writeMethod = descriptor.getWriteMethod();
        }

        // findMethod tests parameters against String.class, so a first parameter of type String,
        // CharSequence or Object qualifies.
        if (readMethod == null) {
            namedReadMethod =
                    ReflectionHelper.findMethod(this.beanClass,
                            texts[3],
                            String.class);
        }
        if (writeMethod == null) {
            namedWriteMethod =
                    ReflectionHelper.findMethod(this.beanClass,
                            texts[4],
                            String.class,
                            Object.class);
        }

        // A property that is only readable or only writable passes; only a total absence of
        // methods is rejected.
        if (readMethod == null && writeMethod == null && namedReadMethod == null && namedWriteMethod == null) {
            throw new IllegalArgumentException(texts[2] + this.propertyName +
                    texts[1] + beanClass + texts[0]);
        }

        // makeAccessible swallows a SecurityException, so a method that cannot be opened is kept
        // and may fail later with IllegalAccessException in get or set.
        makeAccessible(readMethod);
        makeAccessible(namedReadMethod);
        makeAccessible(writeMethod);
        makeAccessible(namedWriteMethod);
    }

    /**
     * Accepts null, so the constructor can pass all four fields whether or not each was found.
     */
    protected void makeAccessible(Method m) {
        if (m != null) {
            try {
                CezanneReflection.setAccessible(m, true);
            }
            catch (SecurityException e) {
                // NOP
            }
        }
    }

    /**
     * The cache key is the runtime class of object, not its static type; a null object throws
     * NullPointerException at getClass before any lookup.
     */
    public synchronized static <BEAN, PROPERTY> PropertyAccessor<BEAN, PROPERTY> forObject(BEAN object,
            String propertyName) {
        return PropertyAccessor.<BEAN, PROPERTY>forClass((Class<BEAN>) object.getClass(), propertyName);
    }

    /**
     * Builds the cache, the per-class map and the accessor on first demand and returns the stored
     * instance afterwards, so concurrent callers share one accessor per pair. If the constructor
     * throws, nothing is stored and the next call tries again, though the new per-class map stays.
     */
    @SuppressWarnings("unchecked")
    public synchronized static <BEAN, PROPERTY> PropertyAccessor<BEAN, PROPERTY> forClass(Class<BEAN> beanClass,
            String propertyName) {
        if (cache == null) {
            cache = new HashMap<Class<?>, Map<String, PropertyAccessor<?, ?>>>();
        }

        Map<String, PropertyAccessor<?, ?>> submap = cache.get(beanClass);
        if (submap == null) {
            submap = new HashMap<String, PropertyAccessor<?, ?>>();
            cache.put(beanClass, submap);
        }

        // The cache holds accessors with erased type arguments, so this cast is unchecked and a
        // type mismatch only shows up as a ClassCastException where the result is used.
        PropertyAccessor<BEAN, PROPERTY> result = (PropertyAccessor<BEAN, PROPERTY>) submap.get(propertyName);
        if (result == null) {
            result = new PropertyAccessor<BEAN, PROPERTY>(beanClass, propertyName);
            submap.put(propertyName, result);
        }

        return result;
    }

    /**
     * Tries the bean getter, then the fallback. An access or argument failure logs a warning, sets
     * that method to null so later calls skip it, and falls through. An exception thrown by the
     * called method itself is passed on: runtime ones unchanged, others wrapped in a
     * RuntimeException.
     */
    @CezanneReferenceInfo(id = 26, target = CezanneReferenceTarget.DYNAMIC, dynamic = true)
    @SuppressWarnings("unchecked")
    public PROPERTY get(BEAN bean) {
        if (readMethod != null) {
            try {
                return (PROPERTY) CezanneReflection.invoke2(readMethod, bean);
            }
            catch (IllegalAccessException e) {
                log.warn(this, texts[7], e);
                readMethod = null;
            }
            catch (IllegalArgumentException e) {
                log.warn(this, texts[10], e);
                readMethod = null;
            }
            catch (InvocationTargetException e) {
                Throwable target = e.getCause();
                if (target instanceof RuntimeException) {
                    throw (RuntimeException) target;
                }
                throw new RuntimeException(target);
            }
        }

        // When a getter was found at construction, namedReadMethod was never looked up, so a
        // getter failure goes straight to the exception below.
        if (namedReadMethod != null) {
            try {
                return (PROPERTY) CezanneReflection.invoke2(namedReadMethod, bean, propertyName);
            }
            catch (IllegalAccessException e) {
                log.warn(this, texts[11], e);
                namedReadMethod = null;
            }
            catch (IllegalArgumentException e) {
                log.warn(this, texts[8], e);
                namedReadMethod = null;
            }
            catch (InvocationTargetException e) {
                Throwable target = e.getCause();
                if (target instanceof RuntimeException) {
                    throw (RuntimeException) target;
                }
                throw new RuntimeException(target);
            }
        }

        // Reached when neither method is left, including when both were dropped by earlier
        // failures.
        throw new IllegalArgumentException(texts[9] + propertyName +
                texts[6] + beanClass + texts[5]);
    }

    /**
     * Same order as get, but an IllegalArgumentException keeps the method, so a later call with a
     * fitting value can still use it; a rejected value falls through to the fallback or to the
     * exception at the end.
     */
    @CezanneReferenceInfo(id = 27, target = CezanneReferenceTarget.DYNAMIC, dynamic = true)
    public void set(BEAN bean, PROPERTY value) {
        if (writeMethod != null) {
            try {
                CezanneReflection.invoke2(writeMethod, bean, value);
                return;
            }
            catch (IllegalAccessException e) {
                log.warn(this, texts[13], e);
                writeMethod = null;
            }
            catch (IllegalArgumentException e) {
                // the value was rejected, the method stays
                log.warn(this, texts[15], e);
            }
            catch (InvocationTargetException e) {
                Throwable target = e.getCause();
                if (target instanceof RuntimeException) {
                    throw (RuntimeException) target;
                }
                throw new RuntimeException(target);
            }
        }

        // Looked up only if no setter was found at construction, so after a setter failure this is
        // null and the call ends in the exception below.
        if (namedWriteMethod != null) {
            try {
                CezanneReflection.invoke2(namedWriteMethod, bean, propertyName, value);
                return;
            }
            catch (IllegalAccessException e) {
                log.warn(this, texts[14], e);
                namedWriteMethod = null;
            }
            catch (IllegalArgumentException e) {
                // As with the setter, the fallback stays in place after a rejected value.
                log.warn(this, texts[17], e);
            }
            catch (InvocationTargetException e) {
                Throwable target = e.getCause();
                if (target instanceof RuntimeException) {
                    throw (RuntimeException) target;
                }
                throw new RuntimeException(target);
            }
        }

        throw new IllegalArgumentException(texts[16] + propertyName +
                texts[12] + beanClass + texts[18]);
    }

    /**
     * Holds the 19 message fragments for warnings and exception texts; it is filled once by the
     * static initializer.
     */
    private static final String[] texts;

    // decodes the obfuscated message texts
    static {
        // Works through slots 0 to 18 in turn: j counts finished slots, and the loop breaks once j
        // reaches 18, after the last slot.
        String[] ca = new String[19];
        int i = 0;// current index
        int j = -1;// last decoded index
        ca[i] = "";
        while (true) {
            char[] c = ca[i].toCharArray();
            for (int k = 0; k < c.length; k++) {
                // Each char is XORed with a key chosen by its position modulo 5, cycling through
                // 22, 89, 90, 74 and 17; e.g. position 7 uses 90.
                switch (k % 5) {
                    case 0: {
                        c[k] ^= 22;
                        break;
                    }
                    case 1: {
                        c[k] ^= 89;
                        break;
                    }
                    case 2: {
                        c[k] ^= 90;
                        break;
                    }
                    case 3: {
                        c[k] ^= 74;
                        break;
                    }
                    default: {
                        c[k] ^= 17;
                        break;
                    }
                }
            }
            // Interned, so equal texts share one instance.
            ca[i] = new String(c).intern();
            j++;
            if (j == 18) {
                break;
            }
            i = j + 1;
            ca[i] = "";
        }
        texts = ca;
    }

}
