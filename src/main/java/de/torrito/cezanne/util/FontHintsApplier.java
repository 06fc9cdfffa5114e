/*
 * Builds a look-and-feel text hints object reflectively and stores it in UIDefaults under a key
 * read from a static field of another type. The static block resolves a type, two fields, a
 * two-argument constructor and a static method by name. apply starts from the hints returned by
 * that method, lets the caller's value and contrast override them, and stores the new object or
 * removes the entry. The return tells whether the stored pair changed. isAvailable reports whether
 * the hints type was found.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.RenderingHints;

import javax.swing.UIDefaults;

@CodeGroup("cezanne-core")
public class FontHintsApplier implements TriFunction<UIDefaults, Object, Integer, Boolean> {

    /**
     * Example: the stored hints hold contrast 140, and the caller passes a null value and contrast
     * 150. The value then comes from the default hints, the contrast becomes 150, and the result
     * is true because 140 and 150 differ.
     */
    public Boolean apply(UIDefaults defaults, Object hintValue, Integer contrast) {

        // The key is read from a static field, so the receiver is null. If the key is null,
        // defaults stay untouched and false is returned.
        Object hintsKey = hintsField.get(null);
        if (hintsKey == null) {
            return false;
        }

        Object target = null;
        Object sysHintValue = null;
        Integer sysContrast = null;

        Object hints = defaults.get(hintsKey);
        // Only a value of the hints type counts as the current setting. Anything else leaves both
        // current values null for the final comparison.
        if (hintsType.isInstance(hints)) {
            sysHintValue = hintValueField.get(hints);
            sysContrast = contrastField.get(hints);
        }

        Object newHintValue = null;
        Integer newContrast = null;

        // The static method is called with true, and the hints it returns supply the starting
        // value and contrast.
        Object defaultHints = defaultHintsMethod.invoke(null, true);
        if (hintsType.isInstance(defaultHints)) {
            newHintValue = hintValueField.get(defaultHints);
            newContrast = contrastField.get(defaultHints);
        }

        // VALUE_TEXT_ANTIALIAS_DEFAULT counts as no override, just like null. The identity test
        // works because RenderingHints values are shared constants.
        if (hintValue != null  &&  hintValue != RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT) {
            newHintValue = hintValue;
        }
        if (contrast != null) {
            newContrast = contrast;
        }

        // A missing value or an OFF value builds no hints object. Both new values are cleared, so
        // the return compares the old pair against two nulls.
        if (newHintValue != null  &&  newHintValue != RenderingHints.VALUE_TEXT_ANTIALIAS_OFF) {
            target = hintsFactory.create(newHintValue, newContrast);
        } else {
            newHintValue = null;
            newContrast = null;
            target = null;
        }

        // UIDefaults.put with a null value removes the key.
        defaults.put(hintsKey, target);

        return !CezanneJavaUtil.equals(sysHintValue, newHintValue)  ||  !CezanneJavaUtil.equals(sysContrast, newContrast);
    }

    /**
     * True only when the hints type could be resolved.
     */
    public static boolean isAvailable() {
        return hintsType.isAvailable();
    }

    /**
     * Resolved once in the static block below. keyOwnerType serves only to locate hintsField.
     */
    @CezanneReferenceInfo(id = 363, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static SafeType hintsType;
    @CezanneReferenceInfo(id = 432, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static SafeType keyOwnerType;
    @CezanneReferenceInfo(id = 369, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static SafeField<Object> hintsField;
    @CezanneReferenceInfo(id = 370, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static SafeField<Object> hintValueField;
    @CezanneReferenceInfo(id = 371, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static SafeField<Integer> contrastField;
    /**
     * Builds a hints object from a value and an Integer contrast.
     */
    @CezanneReferenceInfo(id = 372, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static ReflectiveFactory.TwoArgFactory<Object, Object, Integer> hintsFactory;
    @CezanneReferenceInfo(id = 374, target = CezanneReferenceTarget.JVM, finalMember = false)
    protected final static SafeMethod.OneArg<Object, Void, Boolean> defaultHintsMethod;

    /**
     * Indexed by the static block: 0 is the key owner type, 1 the key field, 2 the hints type, 3
     * the value field, 4 the contrast field and 5 the default hints method.
     */
    private final static String[] names = new String[] {decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    static {
        hintsType = new SafeType(false, names[2]);
        keyOwnerType = new SafeType(false, names[0]);
        hintsField = new SafeField<>(false, keyOwnerType, names[1]);
        hintValueField = new SafeField<>(false, hintsType, names[3]);
        contrastField = new SafeField<>(false, hintsType, names[4]);
        hintsFactory = new ReflectiveFactory.TwoArgFactory<>(false, hintsType, new SafeType(false, Object.class), new SafeType(false, Integer.class), null);
        defaultHintsMethod = new SafeMethod.OneArg<>(false, hintsType, names[5], new SafeType(false, boolean.class), null);
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        // Each char is XORed with a key chosen by its index mod 5, in the order 126, 101, 26, 27,
        // 15. A string of length 7 therefore uses 126, 101, 26, 27, 15, 126, 101. Applying the
        // function twice returns the input, and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
