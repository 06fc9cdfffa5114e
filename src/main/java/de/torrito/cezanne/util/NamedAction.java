/*
 * Action whose only stored property is its name. getValue answers only the nameKey lookup, puts
 * and enable changes are dropped, and no property listener is kept or notified. isEnabled is final
 * and forwards to isEnabledFor(null), so a subclass controls enabling by overriding isEnabledFor,
 * which returns true by default.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

@CodeGroup("cezanne-core")
public abstract class NamedAction implements Action {

    public NamedAction(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Any other key, including the standard Action keys, yields null.
     */
    public Object getValue(String key) {
        if (CezanneStrings.equals(key, nameKey)) {
            return name;
        }
        return null;
    }

    /**
     * Values put by Swing components are discarded, so getValue never returns them.
     */
    public void putValue(String key, Object value) {}
    /**
     * Has no effect, and isEnabled keeps answering from isEnabledFor.
     */
    public void setEnabled(boolean enabled) {}
    public final boolean isEnabled() {return isEnabledFor(null);}
    public boolean isEnabledFor(Object src) {return true;}
    public void addPropertyChangeListener(PropertyChangeListener listener) {}
    public void removePropertyChangeListener(PropertyChangeListener listener) {}

    private String name;

    private static final String nameKey = decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        // XOR keys cycle by index mod 5 through 115, 68, 43, 29, 91. The result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
