/*
 * Builds debug text of the form <Name@hash field=value ...>. The first field follows a space, and
 * later fields follow a fixed separator. toString closes the text with '>' and caches it.
 * appendHelper lets one helper copy another's fields after its own.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.Arrays;

@CodeGroup("cezanne-core")
public class ToStringHelper {

    protected StringBuffer buffer;
    protected String cached;
    protected boolean hasFields;
    protected int prefixLength;

    /**
     * A null o throws NullPointerException. Example: a member class Inner of Outer with identity
     * hash 1f gives "<Outer.Inner@1f", which is 15 chars long, so prefixLength is 16. That skips
     * the space placed before the first field.
     */
    public ToStringHelper(Object o) {
        buffer = new StringBuffer();
        Class<?> clazz = o.getClass();
        String className = clazz.getSimpleName();
        // Only one level of nesting is named. Anonymous and local classes keep their simple name.
        if (clazz.isMemberClass()) {
            className = clazz.getDeclaringClass().getSimpleName() + '.' + className;
        }
        buffer.append('<').append(className);
        buffer.append('@').append(Integer.toHexString(System.identityHashCode(o)));
        prefixLength = buffer.length() + 1;
    }

    @Override
    public String toString() {
        // Fields added after the first call go into the buffer but never appear in the cached
        // text.
        if (cached == null) {
            buffer.append('>');
            cached = buffer.toString();
        }
        return cached;
    }

    /**
     * Copies the other helper's field text after its prefix. A helper without fields adds nothing.
     * If the other's toString was already called, its closing '>' is copied along.
     */
    public void appendHelper(ToStringHelper other) {
        if (!other.hasFields) {
            return;
        }
        appendSeparator();
        buffer.append(other.buffer.substring(other.prefixLength));
    }

    public void addField(String name, Object value) {
        appendSeparator();
        // A null value is written as null.
        buffer.append(name).append('=').append(String.valueOf(value));
        hasFields = true;
    }

    public void addArrayField(String name, Object[] value) {
        appendSeparator();
        buffer.append(name).append('=').append(Arrays.toString(value));
        hasFields = true;
    }

    public void addStringField(String name, String value) {
        appendSeparator();
        // The value is wrapped in single quotes, so a null string shows as 'null'.
        buffer.append(name).append('=').append('\'').append(String.valueOf(value)).append('\'');
        hasFields = true;
    }

    /**
     * Primitive fields go through addField as text without quotes.
     */
    public void addBooleanField(String name, boolean value) {
        addField(name, String.valueOf(value));
    }

    public void addIntField(String name, int value) {
        addField(name, String.valueOf(value));
    }

    public void addFloatField(String name, float value) {
        addField(name, String.valueOf(value));
    }

    public void addDoubleField(String name, double value) {
        addField(name, String.valueOf(value));
    }

    protected void appendSeparator() {
        if (!hasFields) {
            buffer.append(' ');
        } else {
            buffer.append(separator);
        }
    }

    private static final String separator = decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        // XOR keys cycle by index mod 5 through 117, 35, 38, 25, 71. The result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
