/*
 * CIF condition that accepts an image when the path part of its URL fully matches a regular
 * expression given through setParameters. Without a pattern every URL is accepted, null included,
 * and color checks are always rejected. The regex is compiled on first use and cached. Only the
 * pattern text feeds hashing and equivalence.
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
public class ConditionCIFImage extends AbstractCezanneCondition
    implements CezanneConditionCIF
{
    /**
     * Setting that supplies the regular expression for image paths.
     */
    public static final Setting<String> patternParameter =
        new Setting<String>(
            decode(""), String.class, null, false
        )
    ;

    protected String pathPattern;
    /**
     * Compiled pathPattern, created by the first matchesUrl call that has a pattern and reused
     * afterwards.
     */
    protected Pattern compiledPattern;

    // Decodes an XOR-obfuscated string constant
    private static String decode(String encoded) {
        // XORs every character with a key picked by its index modulo 5, cycling through the five
        // keys, and interns the result.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);

        pathPattern = parameters.getTypedProperty(patternParameter);
    }

    @Override
    protected int mixHash(int hash) {
        // Only pathPattern is hashed, matching the single field compared in isEquivalent.
        hash = HashCodeUtil.hash(hash, pathPattern);
        return hash;
    }

    @Override
    protected boolean isEquivalent(Object other) {
        final ConditionCIFImage otherCondition = (ConditionCIFImage)other;
        return
            CezanneJavaUtil.equals(this.pathPattern, otherCondition.pathPattern)
            ;
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        if (pathPattern != null) {
            if (compiledPattern == null) {
                compiledPattern = Pattern.compile(pathPattern);
            }
            // Only URL.getPath() is tested, so host, query and fragment are ignored; for a URL
            // with path /img/a.png and query x=1, the tested text is /img/a.png. A null URL is
            // tested as the empty string.
            String testString =
                url == null ? "" : url.getPath()
            ;
            Matcher matcher = compiledPattern.matcher(testString);
            // A full match is required, so .*\.png accepts /img/a.png but png alone does not.
            if (!matcher.matches()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressWarnings({"unused"})
    public boolean matchesColor(
        CezanneContext<?> context,
        String color,
        ColorUsage usage
    ) {
        // Image conditions never accept a color specification.
        return false;
    }
}
