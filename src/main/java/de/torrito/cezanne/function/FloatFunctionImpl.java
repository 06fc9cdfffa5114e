/*
 * Base for a float-to-float function with named Float parameters: a subclass supplies the
 * parameter descriptors, recomputes its state in update and maps values in evaluate. Each
 * parameter is a SettingValue with a base value from the theme, written by setParameters, and an
 * override, written by setParameterValue and dropped by updateParameters. update runs after each
 * of these changes.
 */
package de.torrito.cezanne.function;

import de.torrito.cezanne.CezanneThemeObject;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.Setting;
import de.torrito.cezanne.util.SettingValue;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class FloatFunctionImpl implements CezanneThemeObject<FloatFunctionImpl> {
    
    /**
     * One entry per descriptor, in descriptor order; getParameterValueAt relies on the two lists
     * lining up by index, so getDescriptors must return the same order on every call.
     */
    protected List<SettingValue<Float>> params = new ArrayList<>();
    protected boolean ready;
    
    /**
     * getDescriptors and update run from this constructor, before any subclass field initialisers,
     * so they must not depend on subclass fields.
     */
    public FloatFunctionImpl () {
        for (Setting descriptor : this.getDescriptors()) {
            this.params.add(new SettingValue(descriptor));
        }
        this.update();
    }

    protected abstract List<Setting<Float>> getDescriptors();

    protected abstract void update();

    public abstract float evaluate(float v);

    public void addDescriptors(List<Setting<?>> result) {
        result.addAll(this.getDescriptors());
    }

    /**
     * The class name followed by each parameter value: two parameters 0.5 and 2.0 give the class
     * name, then " 0.5 2.0", and an unset value appears as "null".
     */
    public Object getValue() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getName());
        for (SettingValue<Float> param : this.params) {
            builder.append(" ").append(param.getValue());
        }
        return builder.toString();
    }

    public boolean isReady() {
        return this.ready;
    }

    public Object getParameterValue(String name) {
        // The first parameter with a matching name wins; no match yields null.
        for (SettingValue<Float> param : this.params) {
            if (CezanneStrings.equals(name, param.getSetting().getName())) {
                return param.getValue();
            }
        }
        return null;
    }

    public boolean updateParameters() {
        boolean changed = false;
        for (SettingValue<Float> param : this.params) {
            // Every override is cleared, and changed reports whether any was present; update runs
            // either way.
            if (param.clearOverride()) {
                changed = true;
            }
        }
        this.update();
        return changed;
    }

    public boolean setParameterValue(String name, Object value) {
        for (SettingValue<Float> param : this.params) {
            if (CezanneStrings.equals(name, param.getSetting().getName())) {
                // Only the first matching parameter is set, and true is returned on any match,
                // whether or not the value differs.
                param.setOverrideValue(CezanneJavaUtil.toFloat(value, (Float) null));
                this.update();
                return true;
            }
        }
        return false;
    }

    public boolean isDirty() {
        for (SettingValue<Float> param : this.params) {
            if (param.isOverridden()) {
                return true;
            }
        }
        return false;
    }

    protected float getParameterValueAt(int index) {
        Float result = this.params.get(index).getValue();
        // Falls back to the descriptor's default, then to 0.0f, so subclasses always get a number.
        if (result == null) {
            List<Setting<Float>> props = this.getDescriptors();
            result = props.get(index).getDefaultValue();
        }
        if (result != null) {
            return result;
        }
        return 0.0f;
    }

    @Override
    public void setCezanneId(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setParent(FloatFunctionImpl parent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        for (SettingValue<Float> param : this.params) {
            Float value = parameters.getTypedProperty(param.getSetting());
            // Parameters missing from the theme map keep their previous base value; update runs
            // once, after all values are written.
            if (value != null) {
                param.setBaseValue(value);
            }
        }
        this.update();
    }
}
