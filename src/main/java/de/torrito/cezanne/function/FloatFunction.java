/*
 * Wraps a float-to-float function whose implementation is chosen by a type name. The type is held
 * in a SettingValue, and whenever its effective value changes, CezanneFactory creates a new
 * FloatFunctionImpl. Callers read and write the type, the parameters and a few control names
 * through getHeldValue and setHeldValue. Edits are held as overrides on top of base values:
 * committedImpl remembers the implementation the base values belong to, isDirty compares against
 * it, and commitImpl drops all overrides and returns to it. Every change is reported to listeners
 * through changeSupport.
 */
package de.torrito.cezanne.function;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.ComponentSupport;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.PropertyChangeSource;
import de.torrito.cezanne.util.Setting;
import de.torrito.cezanne.util.SettingValue;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

@PrivateAPI
@CodeGroup("cezanne-core")
public class FloatFunction implements ObjectHolder, PropertyChangeSource, ComponentSupport {

    public static final Setting<String> typeProperty;
    
    protected SettingValue<String> type;
    
    /**
     * Implementation in use, which may come from an overridden type; it is null when no type has
     * produced one, and evaluate then returns its input.
     */
    protected FloatFunctionImpl impl;
    /**
     * Implementation that belongs to the base values; set at construction and by applyParameters.
     */
    protected FloatFunctionImpl committedImpl;
    
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    @PrivateAPI
    public FloatFunction () {
        this(typeProperty.getDefaultValue());
    }
    
    @PrivateAPI
    public FloatFunction (String type) {
        // setType below creates an implementation only if the given type differs from what this
        // SettingValue reports before the call.
        this.type = new SettingValue<>(typeProperty, messages[0]);
        this.setType(null, type, false);
        // Taking the fresh implementation as committed means a new object starts out not dirty.
        this.committedImpl = this.impl;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        this.changeSupport.addPropertyChangeListener(pcl);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        this.changeSupport.removePropertyChangeListener(pcl);
    }

    @ReflectionTarget
    public String getType() {
        return this.type.getValue();
    }

    /**
     * Writes type as override or as base value; only when the effective value changes does it
     * replace impl and fire a structural change, and it returns whether that happened. The new
     * impl is not committed here.
     */
    protected boolean setType(CezanneContext<?> context, String type, boolean override) {
        String old = this.type.getValue();
        if (override) {
            this.type.setOverrideValue(type);
        } else {
            this.type.setBaseValue(type);
        }
        boolean changed = false;
        String current = this.type.getValue();
        if (!CezanneStrings.equals(old, current)) {
            this.impl = CezanneFactory.get().create(this, FloatFunctionImpl.class, current);
            fireChange(context, true);
            changed = true;
        }
        return changed;
    }

    public List<Setting<?>> getProperties() {
        // A raw list, so the impl can add its Setting<Float> descriptors; the type setting always
        // comes first.
        List result = new ArrayList<>();
        result.add(FloatFunction.typeProperty);
        if (impl != null) {
            impl.addDescriptors(result);
        }
        return result;
    }

    public boolean isReady() {
        // No implementation counts as ready.
        if (this.impl != null && !this.impl.isReady()) {
            return false;
        }
        return true;
    }
    
    public Object getValue() {
        if (this.impl == null) {
            return null;
        }
        return this.impl.getValue();
    }

    /**
     * Without an implementation the function is the identity, e.g. 0.4f yields 0.4f.
     */
    public float evaluate(float v) {
        if (this.impl == null) {
            return v;
        }
        return this.impl.evaluate(v);
    }

    @Override
    public ObjectHolder createChild() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getPropertyValue(String name) {
        return this.getHeldValue(null, name);
    }

    @Override
    public void setPropertyValue(String name, Object value) {
        this.setHeldValue(null, name, value);
    }

    @Override
    public Object getHeldValue(CezanneContext<?> context, String name) {
        // A null name yields this object itself; a name that no branch matches, with no impl,
        // yields null.
        Object result = null;
        if (null == name) {
            result = this;
        } else if (CezanneStrings.equals(typeProperty.getName(), name)) {
            result = this.type.getValue();
        } else if (messages[3].equals(name)) {
            // Reports as a Boolean whether there are uncommitted edits.
            result = this.isDirty();
        } else if (messages[2].equals(name)) {
            result = this;
        } else if (this.impl != null) {
            result = this.impl.getParameterValue(name);
        }
        return result;
    }

    @Override
    public void setHeldValue(CezanneContext<?> context, String name, Object value) {
        boolean changed = false;
        if (null == name) {
            // A null name triggers commitImpl only when the value is also null; any other value is
            // ignored.
            if (value == null) {
                changed = this.commitImpl(context);
            }
        } else if (CezanneStrings.equals(typeProperty.getName(), name)) {
            // The type goes in as an override, so commitImpl can later fall back to the base type;
            // setType fires its own event, so changed stays false here.
            this.setType(context, (String) value, true);
        } else if (CezanneStrings.equals(messages[1], name)) {
            changed = this.commitImpl(context);
        } else if (this.impl != null) {
            changed = this.impl.setParameterValue(name, value);
        }
        // When commitImpl changed something, it has already fired a structural event, so listeners
        // see that event followed by this non-structural one.
        if (changed) {
            this.fireChange(context, false);
        }
    }

    /**
     * Writes theme values as base values into the current impl and makes it the committed one,
     * even if it came from an overridden type.
     */
    public void applyParameters(ThemedPropertyMap parameters) {
        if (this.impl != null) {
            this.impl.setParameters(parameters);
            this.committedImpl = this.impl;
        }
    }

    protected boolean isDirty() {
        if (this.impl == null) {
            return false;
        }
        // Dirty when a type override swapped the impl or when any of its parameters carries an
        // override.
        if (this.impl != this.committedImpl || this.impl.isDirty()) {
            return true;
        }
        return false;
    }

    protected boolean commitImpl(CezanneContext<?> context) {
        // Restores impl to committedImpl and clears the type override; changed is true when the
        // impl is swapped back or a parameter override is cleared.
        boolean changed = this.impl != this.committedImpl;
        this.type.clearOverride();
        this.impl = this.committedImpl;
        if (this.impl != null && this.impl.updateParameters()) {
            changed = true;
        }
        if (changed) {
            this.fireChange(context, true);
        }
        return changed;
    }

    public void fireChange(CezanneContext<?> context, boolean structureChanged) {
        // Structural changes use the type setting's name as property name and other changes use
        // null; the old value is null and the context travels as the new value, so
        // PropertyChangeSupport fires even when the context is null.
        this.changeSupport.firePropertyChange(structureChanged ? typeProperty.getName() : null, null, context);
    }

    /**
     * Control names and setting texts read by getHeldValue, setHeldValue, the constructor and the
     * static block.
     */
    private static final String[] messages;
    static {
        messages = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
        // typeProperty is assigned only after messages is filled, because its arguments come from
        // messages.
        typeProperty = new Setting<>(messages[4], String.class, messages[5], false);
    }

    // the message texts are stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        // Same position-keyed XOR as CubicBezierCurve.decode, but with its own five keys; the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 41;
                break;
            case 1:
                key = 84;
                break;
            case 2:
                key = 8;
                break;
            case 3:
                key = 105;
                break;
            default:
                key = 28;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
