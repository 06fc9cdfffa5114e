/*
 * Stores a style qualifier as eight dimensions, each an array of interned values parsed from a
 * '/'-separated string. Empty parts, and parts equal to one message string, map to shared
 * constants. matchesAndAnalyze first checks an optional condition context. It then compares each
 * non-wildcard value by identity with the binding's value at the same dimension and position.
 * Specificity and hash code are computed lazily and cached, with -1 meaning not yet computed.
 * setValue resets both caches. Because matching uses ==, only interned strings or the shared
 * constants compare equal.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.util.integrated.CodeGroup;

/**
 * Werte zur Identifikation eines bestimmten Stylebindings.
 */
@CodeGroup("cezanne-core")
public class CezanneStyleQualifier extends CezanneStyleQualifierBase implements Cloneable {
    /**
     * Shared result for a null dimension string; such a dimension has zero values and constrains
     * nothing in matches.
     */
    protected static final String[] EMPTY_VALUES = new String[0];

    /**
     * Werte fuer die Style-Dimension
     */
    protected String[][] values;

    /**
     * Spezizitaet des Qualifiers
     *
     * @see CezanneStyleQualifier#getSpecificity()
     */
    protected double cachedSpecificity;

    /**
     * -1 marks "not computed". hashCode maps a real hash of -1 to 1, so the marker never stands
     * for a valid value.
     */
    protected int cachedHashCode;

    /**
     * When set, matching first requires the condition to accept the context. The context also adds
     * a small specificity bonus and takes part in equals and hashCode.
     */
    protected CezanneConditionContext conditionContext;

    /**
     * @param values Werte für alle Dimensionen
     */
    public CezanneStyleQualifier(String[] values) {
        if (values == null) {
            throw new IllegalArgumentException(messages[2]);
        }

        // Exactly eight strings are required, one per dimension, though any of them may be null.
        if (values.length != 8) {
            throw new IllegalArgumentException(messages[3] + values.length + messages[1]);
        }

        this.values = new String[8][];
        for (int i = 0; i < 8; i++) {
            this.values[i] = parseValues(values[i], i);
        }

        // Both caches start empty and are filled on first use.
        cachedSpecificity = -1;
        cachedHashCode = -1;
    }

    public void setConditionContext(CezanneConditionContext conditionContext) {
        this.conditionContext = conditionContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getValueCount(int dimension) {
        // dimension must be 0..7; it is not range-checked here.
        return values[dimension].length;
    }

    /**
     * @param dimension
     * @param index     des Wertes in der Dimension
     * @return der Wert, oder {@link #VALUE_WILDCARD}, wenn der Index ausserhalb liegt
     */
    @Override
    public String getValue(int dimension, int index) {
        String[] dimValues = values[dimension];
        // Positions past the stored values read as wildcard. Used as the binding in matches, a
        // qualifier with only 'a' therefore fails against one with 'a/b', since 'b' is not the
        // wildcard constant.
        if (index >= dimValues.length) {
            return VALUE_WILDCARD;
        }

        return dimValues[index];
    }

    /**
     * Testet, ob dieser Stylequalifier auf ein Styledefinition "passt".
     *
     * @param bindingDef Bindung, mit der die Auswahl getestet werden soll.
     * @return true, wenn der Stylequalifier auf das stylebinding passt.
     */
    public boolean matches(CezanneContext<?> context, CezanneStyleQualifierBase bindingDef) {
        // Plain yes/no check with no top-level skip and no analysis, so the first mismatch returns
        // at once.
        return matchesAndAnalyze(context, bindingDef, false, null);
    }

    /**
     * Testet, ob dieser Stylequalifier auf ein Styledefinition "passt" und speichert bei Ablehnung, wo das Ergebnis der
     * Ablehnung war.
     *
     * @param bindingDef     Bindung, mit der die Auswahl getestet werden soll.
     * @param ignoreToplevel Top-Level-Dimension wird ignoriert
     * @param analysis       Optionale Analyse, in der die Abweichungen vermerkt werden
     * @return true, wenn der Stylequalifier auf das stylebinding passt.
     */
    public boolean matchesAndAnalyze(CezanneContext<?> context,
                                     CezanneStyleQualifierBase bindingDef,
                                     boolean ignoreToplevel,
                                     CezanneStyleBindingAnalysis analysis) {
        // The condition check comes first; a failure is recorded with setLastFlag, and no
        // dimension is compared.
        if (conditionContext != null) {
            if (!conditionContext.isMatchingContext(context)) {
                if (analysis != null) {
                    analysis.setLastFlag(true);
                }

                return false;
            }
        }

        boolean result = true;
        // Only this qualifier's values are walked; extra values on the binding's side are never
        // checked.
        for (int dimension = 0; dimension < 8; dimension++) {
            int valueCount = getValueCount(dimension);
            for (int valIndex = 0; valIndex < valueCount; valIndex++) {
                // ignoreToplevel skips just the first value of dimension 0; deeper values there
                // are still compared.
                if (ignoreToplevel && (dimension == 0 && valIndex == 0)) {
                    continue;
                }

                String value = getValue(dimension, valIndex);
                // The identity test relies on VALUE_WILDCARD being one shared constant.
                if (value == VALUE_WILDCARD) {
                    continue;
                }

                if (value != bindingDef.getValue(dimension, valIndex)) {
                    result = false;
                    // Without an analysis the first mismatch ends the scan. With one, the scan
                    // continues so every mismatching position is recorded, and the result stays
                    // false.
                    if (analysis == null) {
                        return result;
                    }

                    analysis.setLastDimension(dimension, valIndex, true);
                }
            }
        }

        return result;
    }

    /**
     * Zerlegt die durch '/' getrennten Werte einer Dimension.
     *
     * @param value     Werte der Dimension, durch '/' getrennt
     * @param dimension
     * @return die eigentlichen Werte einer Dimension im String-Format
     */
    protected String[] parseValues(String value, int dimension) {
        if (value == null) {
            return EMPTY_VALUES;
        }

        // First pass counts separators to size the array: "a/b/c" has two slashes, so three
        // values.
        int valueCount = 1;
        int separatorIndex = 0;

        while (true) {
            separatorIndex = value.indexOf('/', separatorIndex);
            if (separatorIndex == -1) {
                break;
            }

            valueCount++;
            separatorIndex++;
        }

        String[] dimValues = new String[valueCount];
        int curValIndex = 0;

        int lastIndex = -1;
        int pos = 0;
        while (true) {
            String partialValue;
            // Second pass cuts at each '/'; a trailing or doubled slash yields an empty part,
            // which is mapped below.
            int endIndex = value.indexOf('/', pos);
            if (endIndex == -1) {
                partialValue = value.substring(pos);
            } else {
                partialValue = value.substring(pos, endIndex);
            }

            // Interning makes the identity tests here and in matchesAndAnalyze work. A part
            // identical to messages[0] becomes VALUE_NONE; otherwise an empty part becomes
            // VALUE_WILDCARD.
            String val = partialValue.intern();
            if (val != messages[0]) {
                if (val == "") {
                    val = VALUE_WILDCARD;
                }
            } else {
                val = VALUE_NONE;
            }

            dimValues[curValIndex++] = val;

            if (endIndex == -1) {
                break;
            }

            pos = endIndex + 1;
        }

        return dimValues;
    }

    protected double computeSpecificity() {
        double result = 0.0;

        for (int dimension = 0; dimension < 8; dimension++) {
            int valueCount = getValueCount(dimension);
            for (int valIndex = 0; valIndex < valueCount; valIndex++) {
                String value = getValue(dimension, valIndex);
                if (value == VALUE_WILDCARD) {
                    continue;
                }

                // Each non-wildcard value adds its dimension weight times its depth weight;
                // wildcards add nothing, so an all-wildcard qualifier scores 0.
                result += DIMENSION_WEIGHTS[dimension] * DEPTH_WEIGHTS[valIndex];
            }
        }

        if (conditionContext != null) {
            // The tiny bonus ranks a conditional qualifier just above an otherwise identical
            // unconditional one.
            result += 1e-14;
        }

        return result;
    }

    /**
     * @return Spezifitaet aus den Werten, ihrer Tiefe und einem eventuellen Bedingungskontext
     */
    public double getSpecificity() {
        // Computed once and reused until setValue resets the cache.
        if (cachedSpecificity == -1.0) {
            cachedSpecificity = computeSpecificity();
        }

        return cachedSpecificity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        if (cachedHashCode == -1) {
            int hashCode = HashCodeUtil.seed(getClass());
            hashCode = HashCodeUtil.hash(hashCode, values);
            hashCode = HashCodeUtil.hash(hashCode, conditionContext);

            // A hash of exactly -1 would look uncached and be recomputed on every call, so it is
            // stored as 1.
            if (hashCode == -1) {
                hashCode = 1;
            }

            cachedHashCode = hashCode;
        }

        return cachedHashCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        CezanneStyleQualifier other = (CezanneStyleQualifier) o;
        // Comparing cached hashes rejects most unequal qualifiers before the deep array
        // comparison.
        if (hashCode() != other.hashCode()) {
            return false;
        }

        if (!CezanneJavaUtil.equals(values, other.values)) {
            return false;
        }

        if (!CezanneJavaUtil.equals(conditionContext, other.conditionContext)) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneStyleQualifier clone() {
        try {
            CezanneStyleQualifier clone = (CezanneStyleQualifier) super.clone();
            // The outer array and each inner array are copied, so setValue on the clone leaves
            // this qualifier's arrays untouched; the strings themselves are shared. The copied
            // caches stay valid because the contents are equal.
            clone.values = (String[][]) clone.values.clone();
            for (int i = 0; i < clone.values.length; i++) {
                clone.values[i] = (String[]) clone.values[i].clone();
            }

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new CloneRuntimeException(this, e);
        }
    }

    /**
     * Setzt einen Wert in einer Dimension.
     *
     * @param dimension Konstante der Dimension
     * @param valIndex  Index des Wertes
     * @param value     Wert fuer die Dimension
     */
    public void setValue(int dimension, int valIndex, String value) {
        if ((dimension < 0) || (dimension >= 8)) {
            throw new IllegalArgumentException(messages[5] + dimension + "");
        }

        // Dimensions are limited to 0..7 and value positions to 0..9.
        if ((valIndex < 0) || (valIndex >= 10)) {
            throw new IllegalArgumentException(messages[4] + valIndex + "");
        }

        String[] dimValues = this.values[dimension];
        // Grows the dimension to valIndex + 1 entries. Setting position 3 on a one-value dimension
        // gives length 4, with positions 1 and 2 holding null rather than the wildcard.
        if (dimValues.length <= valIndex) {
            String[] newValuesAry = new String[valIndex + 1];
            System.arraycopy(dimValues, 0, newValuesAry, 0, dimValues.length);

            values[dimension] = newValuesAry;
            dimValues = newValuesAry;
        }

        dimValues[valIndex] = value;
        // Both caches are reset so hashCode and getSpecificity reflect the new value.
        cachedHashCode = -1;
        cachedSpecificity = -1.0;
    }

    /**
     * Resolved once, at class load. messages[0] is the part that parseValues maps to VALUE_NONE,
     * and the others build the exception texts.
     */
    private static final String[] messages = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Entschlüsselt eine verschleierte Zeichenkette.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning is what lets parseValues compare a parsed part with messages[0] by identity.
        return new String(chars).intern();
    }
}
