/*
 * Finds methods by name and argument types and invokes them by reflection, with two helpers that
 * add or remove a PropertyChangeListener on any object offering a matching method. invoke derives
 * argument classes from the values, hands them to findMethod and then calls
 * CezanneReflection.invoke2; the listener helpers turn any failure into a false result. Message
 * texts come from the texts array, filled in the static initializer.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

@CodeGroup("cezanne-util")
public class ReflectionHelper {

    /**
     * Returns true only when object is non-null and invoke finds and runs a one-argument method
     * named by texts[6] that accepts the listener; invoke wraps every failure in a
     * RuntimeException, so any failure yields false.
     */
    public static boolean tryAddListener(Object object, PropertyChangeListener listener) {
        if (object != null) {
            try {
                invoke(object, texts[6], listener);
                return true;
            }
            catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Counterpart of tryAddListener that calls the method named by texts[0].
     */
    public static boolean tryRemoveListener(Object object, PropertyChangeListener listener) {
        if (object != null) {
            try {
                invoke(object, texts[0], listener);
                return true;
            }
            catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Argument classes come from the runtime values, and a null value leaves its slot null so
     * findMethod lets it match any parameter, e.g. args ("a", null) give {String.class, null}.
     * Every Throwable, including the missing-method case and exceptions from the called method, is
     * wrapped in a RuntimeException naming the method, object and argument count.
     */
    @CezanneReferenceInfo(id = 28, target = CezanneReferenceTarget.DYNAMIC, dynamic = true)
    public static Object invoke(Object object, String name, Object... args) {
        Class<?>[] argClasses = new Class<?>[args.length];
        for (int i = 0; i < argClasses.length; i++) {
            if (args[i] != null) {
                argClasses[i] = args[i].getClass();
            }
        }
        try {
            Method m =
                    findMethod(object.getClass(),
                            name,
                            argClasses);
            if (m == null) {
                throw new IllegalArgumentException(texts[4]);
            }
            return CezanneReflection.invoke2(m, object, args);
        }
        catch (Throwable e) {
            throw new RuntimeException(texts[2] + name + texts[5] +
                    object + texts[3] + args.length + texts[1], e);
        }
    }

    /**
     * Returns the first method, in the order getMethods2 yields them, whose name and parameter
     * count match and whose every parameter type accepts the corresponding argument type; null if
     * there is none. isAssignableFrom does not box, so a primitive parameter rejects a wrapper
     * class such as Integer.
     */
    @CezanneReferenceInfo(id = 29, target = CezanneReferenceTarget.DYNAMIC, dynamic = true)
    public static Method findMethod(Class<?> clazz, String name, Class<?>... argTypes) {
        int size = argTypes.length;

        for (Method m : CezanneReflection.getMethods2(clazz)) {
            if (m.getName().equals(name) && (m.getParameterTypes().length == size)) {
                boolean matches = true;
                Class<?>[] parameterTypes = m.getParameterTypes();
                for (int i = 0; i < size; i++) {
                    // a null argument type matches any parameter
                    if (argTypes[i] != null) {
                        if (!parameterTypes[i].isAssignableFrom(argTypes[i])) {
                            matches = false;
                            break;
                        }
                    }
                }

                if (matches) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Seven message fragments, filled once when the class loads.
     */
    private static final String[] texts;

    // decodes the obfuscated message texts
    static {
        // Same slot-by-slot rewrite as in PropertyAccessor, here over 7 slots with keys 122, 4,
        // 52, 99 and 124 chosen by position modulo 5.
        String[] ca = new String[7];
        int i = 0;// current index
        int j = -1;// last decoded index
        ca[i] = "";
        while (true) {
            char[] c = ca[i].toCharArray();
            for (int k = 0; k < c.length; k++) {
                switch (k % 5) {
                    case 0: {
                        c[k] ^= 122;
                        break;
                    }
                    case 1: {
                        c[k] ^= 4;
                        break;
                    }
                    case 2: {
                        c[k] ^= 52;
                        break;
                    }
                    case 3: {
                        c[k] ^= 99;
                        break;
                    }
                    default: {
                        c[k] ^= 124;
                        break;
                    }
                }
            }
            ca[i] = new String(c).intern();
            j++;
            if (j == 6) {
                break;
            }
            i = j + 1;
            ca[i] = "";
        }
        texts = ca;
    }

}
