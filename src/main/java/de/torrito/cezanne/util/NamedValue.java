/*
 * Holds one name, given at construction and read back through getName; subclasses can reach the
 * field directly.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class NamedValue {

    protected String name;

    public NamedValue(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
