package de.torrito.cezanne;

import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

/**
 * Abstrakte Basisklasse fuer jegliche Art von Style-Qualifiern, egal ob zur Definition oder zur Abfrage.
 */
@CodeGroup("cezanne-core")
public abstract class CezanneStyleQualifierBase implements CezanneStyleQualifierDefinition {
    private static final String noneText = decode("");
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return toDescriptor().toString();
    }

    protected ToStringHelper toDescriptor() {
        ToStringHelper descriptor = new ToStringHelper(this);

        for (int i = 0; i < 8; i++) {
            descriptor.addField(CezanneStyleQualifierDefinition.DIMENSION_NAMES[i], formatDimension(i));
        }

        return descriptor;
    }

    /**
     * @param dimension
     * @return die Werte der Dimension durch '/' getrennt, oder null, wenn die Dimension keine Werte hat
     */
    public String formatDimension(int dimension) {
        int valueCount = getValueCount(dimension);
        if (valueCount == 0) {
            return null;
        }

        StringBuffer dimDescBuffer = new StringBuffer();
        for (int valIndex = 0; valIndex < valueCount; valIndex++) {
            if (dimDescBuffer.length() > 0) {
                dimDescBuffer.append('/');
            }

            String value = getValue(dimension, valIndex);
            if (value == CezanneStyleQualifierDefinition.VALUE_WILDCARD) {
                value = "";
            } else if (value == CezanneStyleQualifier.VALUE_NONE) {
                value = noneText;
            }
            
            dimDescBuffer.append(value);
        }

        return dimDescBuffer.toString();
    }

    public abstract int getValueCount(int dimension);

    /**
     * Wert zur Identifikation
     *
     * @param dimension
     * @param index     der Wert
     * @return der Wert, kann {@link CezanneStyleQualifier#VALUE_NONE} oder {@link CezanneStyleQualifier#VALUE_WILDCARD}
     *         sein
     */
    public abstract String getValue(int dimension, int index);

    /**
     * Entschlüsselt eine verschleierte Zeichenkette.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
