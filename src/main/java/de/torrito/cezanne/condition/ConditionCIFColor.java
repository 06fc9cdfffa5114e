/*
 * CIF condition that accepts a color by its usage and by a regular expression over its text. Both
 * criteria come from setParameters, and an absent criterion is skipped, so a condition with
 * neither accepts every color. The regex is compiled on the first color check that needs it and
 * then cached. Image URLs are always rejected. Hashing and equivalence use only the pattern text
 * and the usage.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@API
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionCIFColor extends AbstractCezanneCondition
    implements CezanneConditionCIF
{
    /**
     * Setting for the regular expression that the whole color text must match.
     */
    public static final Setting<String> patternParameter =
        new Setting<String>(
            decode(""), String.class, null, false
        )
    ;

    /**
     * Setting for the usage name, which setParameters turns into a ColorUsage through
     * ColorUsage.parse.
     */
    public static final Setting<String> usageParameter =
        new Setting<String>(
            decode(""), String.class, null, false
        )
    ;

    protected String pattern;
    /**
     * Compiled form of pattern, built in matchesColor on first use and reused by later calls; it
     * takes no part in hashing or equivalence.
     */
    protected Pattern compiledPattern;
    /**
     * Required usage, or null to accept a color for any usage.
     */
    protected ColorUsage usage;

    // Decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 6
        // uses the same key as index 1; the resulting string is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);

        pattern = parameters.getTypedProperty(patternParameter);
        // The usage text is parsed once here, so matchesColor compares ColorUsage references with
        // != instead of comparing text on every call.
        usage = ColorUsage.parse(parameters.getTypedProperty(usageParameter));
    }

    @Override
    protected int mixHash(int hash) {
        // Mixes in exactly the two fields that isEquivalent compares; compiledPattern is left out
        // because it is derived from pattern.
        hash = HashCodeUtil.hash(hash, pattern);
        hash = HashCodeUtil.hash(hash, usage);
        return hash;
    }

    @Override
    protected boolean isEquivalent(Object other) {
        // The cast relies on being given a ConditionCIFColor and throws ClassCastException for any
        // other type.
        final ConditionCIFColor otherCondition = (ConditionCIFColor)other;
        return
            CezanneJavaUtil.equals(this.pattern, otherCondition.pattern)
            && CezanneJavaUtil.equals(this.usage, otherCondition.usage)
            ;
    }

    @Override
    @SuppressWarnings({"unused", "hiding"})
    public boolean matchesColor(
        CezanneContext<?> context,
        String color,
        ColorUsage usage
    ) {
        // Usage filter: if the stored usage is BACKGROUND, a call for any other usage fails at
        // once, while a null stored usage lets every usage through.
        if (this.usage != null && usage != this.usage) {
            return false;
        }

        if (pattern != null) {
            if (compiledPattern == null) {
                compiledPattern = Pattern.compile(pattern);
            }
            // A null color is tested as the empty string, so a pattern such as .* still accepts it
            // and a pattern that needs at least one character rejects it.
            String testString = color == null ? "" : color;
            Matcher matcher = compiledPattern.matcher(testString);
            // matches() requires the whole text to fit, so the pattern red rejects darkred, while
            // .*red accepts it.
            if (!matcher.matches()) {
                return false;
            }
        }

        return true;
    }

    @Override
    @SuppressWarnings({"unused"})
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        // Color conditions take no part in image checks and always reject a URL.
        return false;
    }
}
