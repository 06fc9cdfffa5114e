/*
 * Holds a name, type and text that another instance can overlay through merge.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class StyleAttributes {
    
    protected String name;
    protected String type;
    protected String text;
    
    public StyleAttributes(String name, String type, String text) {
        this.name = name;
        this.type = type;
        this.text = text;
    }
    
    public String getName() {
        return name;
    }
    
    public String getType() {
        return type;
    }
    
    public String getText() {
        return text;
    }
    
    /**
     * Copies each non-null field of other over this one and keeps the current value wherever other
     * has null. For example, merging (null, "b", null) into ("a", "x", "t") gives ("a", "b", "t").
     * other must not be null.
     */
    public void merge(StyleAttributes other) {
        if (other.name != null) {
            this.name = other.name;
        }
        if (other.type != null) {
            this.type = other.type;
        }
        if (other.text != null) {
            this.text = other.text;
        }
    }
}
