/*
 * Condition that matches when the region state of the runtime context shares at least one bit with
 * a state mask taken from the theme parameters. The mask is parsed once in setParameters through
 * CezanneStateFormat.STANDARD. The URL and color checks ignore their own arguments and reuse the
 * context test, so one state condition gates images and colors alike.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneStateFormat;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionCezanneState extends AbstractCezanneCondition
    implements CezanneConditionContext, CezanneConditionCIF
{
    /**
     * Setting holding the state text that setParameters parses into stateMask.
     */
    public static final Setting<String> stateParameter =
        new Setting<String>(decode(""), String.class, null, true)
    ;

    /**
     * Bit mask of accepted states. It is zero before setParameters runs and whenever the parsed
     * value has no bits set, and then every check fails because x & 0 is 0.
     */
    protected int stateMask;

    // Decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        // Applies a position-dependent XOR, with one of five keys chosen by index modulo 5, and
        // interns the resulting string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);

        stateMask =
            CezanneStateFormat.STANDARD.parse(
                parameters.getTypedProperty(stateParameter)
            )
        ;
    }

    @Override
    protected boolean isEquivalent(Object obj) {
        final ConditionCezanneState other = (ConditionCezanneState)obj;
        // Equivalence and hashing both use only stateMask, so two conditions whose state texts
        // parse to the same mask are equivalent.
        return this.stateMask == other.stateMask;
    }

    @Override
    protected int mixHash(int hash) {
        hash = HashCodeUtil.hash(hash, stateMask);
        return hash;
    }

    /**
     * Any overlap is enough: with mask 0b0110, region state 0b0100 matches and 0b1001 does not.
     * The context must not be null, since its region state is read directly.
     */
    @Override
    public boolean isMatchingContext(CezanneContext<?> context) {
        // TODO: do we really want such a strict condition?
        if ((context.getRegionState() & stateMask) != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        // Ignores the URL; the answer depends only on the region state of the context.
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
