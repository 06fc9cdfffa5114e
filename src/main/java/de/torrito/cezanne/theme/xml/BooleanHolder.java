/*
 * Wraps a single Boolean, which may be null, so it can be passed around as an object and read back
 * through getValue.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class BooleanHolder {
    protected Boolean value;
    public BooleanHolder(Boolean value) {
        this.value = value;
    }
    public Boolean getValue() {
        return value;
    }
}
