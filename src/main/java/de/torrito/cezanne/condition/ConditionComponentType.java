/*
 * Condition that matches when the component of the runtime context is an instance of a type named
 * in the theme parameters. The name is wrapped in a SafeType once in setParameters, and that
 * object drives matching, hashing and equivalence. The URL and color checks ignore their own
 * arguments and reuse the context test.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.SafeType;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionComponentType extends AbstractCezanneCondition
        implements CezanneConditionContext, CezanneConditionCIF {

    /**
     * Setting holding the type name that setParameters wraps in a SafeType.
     */
    public static final Setting<String> typeParameter =
        new Setting<String>(decode(""), String.class, null, true)
    ;

    /**
     * Target of the instance test. It stays null until setParameters runs, so calling a match
     * method earlier throws NullPointerException.
     */
    protected SafeType type;

    // Decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        // XORs each character with one of five keys chosen by index modulo 5 and interns the
        // resulting string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    @CezanneReferenceInfo(id=416, target=CezanneReferenceTarget.JVM, reflective=true)
    public void setParameters(final ThemedPropertyMap settings) {
        super.setParameters(settings);

        // Wraps the raw name; resolving it and testing instances are left to SafeType.
        type = new SafeType(settings.getTypedProperty(typeParameter));
    }

    @Override
    protected int mixHash(final int hash) {
        // Hashing and equivalence both depend only on type, which keeps them consistent with each
        // other.
        return HashCodeUtil.hash(hash, type);
    }

    @Override
    protected boolean isEquivalent(final Object obj) {
        final ConditionComponentType other = (ConditionComponentType)obj;
        return CezanneJavaUtil.equals(type, other.type);
    }

    /**
     * The context must not be null; its component, which may be null, is passed straight to
     * SafeType.isInstance.
     */
    @Override
    public boolean isMatchingContext(CezanneContext<?> context) {
        if (type.isInstance(context.getComponent())) {
            return true;
        }
        return false;
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        // Ignores the URL and answers by component type alone.
        return this.isMatchingContext(context);
    }

    @Override
    public boolean matchesColor(
        CezanneContext<?> context,
        String color,
        ColorUsage colorUsage
    ) {
        return this.isMatchingContext(context);
    }

}
