/*
 * Holds a named value with a boolean flag and, optionally, the ThemeElementParameters it came
 * with. The value and flag can change after construction, but the name and parameters cannot.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class NamedParameterValue {
    protected String name;
    protected Object value;
    protected boolean flag;
    protected ThemeElementParameters parameters;

    /**
     * Chains to the three-argument constructor with flag false, then stores the parameters.
     */
    public NamedParameterValue(String name, Object value, ThemeElementParameters parameters) {
        this(name, value, false);
        this.parameters = parameters;
    }
    public NamedParameterValue(String name, Object value) {
        this(name, value, false);
    }
    /**
     * Leaves parameters unset, so getParameters returns null for objects built through this or the
     * two-argument constructor.
     */
    public NamedParameterValue(String name, Object value, boolean flag) {
        this.name = name;
        this.value = value;
        this.flag = flag;
    }

    public ThemeElementParameters getParameters() {
        return parameters;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
