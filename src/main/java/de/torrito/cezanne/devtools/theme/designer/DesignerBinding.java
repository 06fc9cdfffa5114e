/*
 * Presents a group of theme settings as one editable bean. Reads go through ThemeDefaultsStore for
 * every setting and give a value only when all settings agree, and writes go to every setting at
 * once. Results are cached per property name. The cache is cleared on each write, on invalidate,
 * and when the store reports an unnamed change or a change under one of the settings' titles.
 * After its own writes and resets the binding fires to its listeners and repaints or revalidates
 * open windows according to the settings' value types.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.devtools.TreeNode.Setting;
import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.cezanne.theme.filter.FilteredColor;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.NullSentinels;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.RootPaneContainer;

/**
 * Adapter for both a real {@link Binding} and a {@link BindableBean}.
 */
@CodeGroup("cezanne-devtools")
public class DesignerBinding<T> implements BindableBean<T>, Binding, PropertyChangeListener {

    protected ThemeDefaultsStore defaults;
    protected List<Setting> settings;
    protected PropertyChangeSupport changeSupport;
    protected Set<String> propertyNames;
    /**
     * Holds getPropertyValue results in NullSentinels-wrapped form, keyed by property name; the
     * null key holds the bean value itself.
     */
    protected Map<String, Object> cache;
    /**
     * Filled lazily by getName, and description by getDescription, in wrapped form; neither is
     * recomputed afterwards.
     */
    protected String name;
    protected Set<String> classes;
    protected String description;
    /**
     * True while this binding writes to or resets the store, so its own propertyChange ignores the
     * events those writes cause.
     */
    protected boolean dontNotify;

    public DesignerBinding(ThemeDefaultsStore defaults, List<Setting> settings) {
        this.defaults = defaults;
        this.defaults.addPropertyChangeListener(this);
        this.settings = settings;
        propertyNames = new HashSet<String>();
        // The titles are the names that propertyChange matches against incoming event names.
        for (Setting s : this.settings)
            propertyNames.add(s.getTitle());
        cache = new HashMap<String, Object>();
        changeSupport = new PropertyChangeSupport(this);
    }

    public Set<String> getPropertyNames() {
        return propertyNames;
    }

    @Override
    public ValueModel<T> getModel() {
        throw new UnsupportedOperationException();
    }

    @Override
    public T getBean() {
        // A null name makes the store read the key equal to each setting's title, so the bean is
        // the value stored under the title itself.
        return (T) getPropertyValue(null);
    }

    @Override
    public void setBean(T newBean) {
        setPropertyValue(null, newBean);
    }

    @Override
    public void release() {
        defaults.removePropertyChangeListener(this);
    }

    public String getName() {
        if (name == null) {
            String text;
            Set<String> classes = getTypeNames();
            // Example: the subtitles {java.awt.Color} give that name, while two different
            // subtitles or no settings give null.
            if (classes.size() == 1)
                text = classes.iterator().next();
            else
                text = null;
            name = NullSentinels.wrapNullString(text);
        }
        return NullSentinels.unwrapNullString(name);
    }

    public Set<String> getTypeNames() {
        if (classes == null) {
            classes = new HashSet<String>();
            for (Setting s : settings)
                classes.add(s.getSubtitle());
        }
        return classes;
    }

    @PrivateAPI
    public String getDescription() {
        // Gives the display text shared by all settings, or null when two of them differ or there
        // are no settings.
        if (description == null) {
            String text = null;
            for (Setting s : settings) {
                if (text == null)
                    text = s.getDisplayText();
                else if (!text.equals(s.getDisplayText())) {
                    text = null;
                    break;
                }
            }
            description = NullSentinels.wrapNullString(text);
        }
        return NullSentinels.unwrapNullString(description);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public Object getPropertyValue(String name) {
        // On a cache miss the first setting's value is kept only if every other setting holds an
        // equal value: red and red give red, red and blue give null.
        Object result = cache.get(name);
        if (result == null) {
            boolean first = true;
            for (Setting s : settings) {
                Object value = defaults.getProperty(s.getTitle(), name);
                if (first) {
                    result = value;
                    first = false;
                } else {
                    if (!CezanneJavaUtil.equals(result, value)) {
                        result = null;
                        break;
                    }
                }
            }
            // A filtered color is replaced by the result of createFilteredColor, built from its
            // ARGB value with alpha kept and from the original.
            if (result instanceof FilteredColor) {
                FilteredColor c = (FilteredColor) result;
                result = CezanneColorUtil.createFilteredColor(new Color(c.getRGB(), true), c);
            }
            result = NullSentinels.wrapNull(result);
            cache.put(name, result);
        }
        result = NullSentinels.unwrapNull(result);
        return result;
    }

    @Override
    public void setPropertyValue(String name, Object newValue) {
        // Read before writing so the event can carry the previous merged value.
        Object oldValue = getPropertyValue(name);
        try {
            // The store forwards the UIDefaults events of these puts synchronously, and this flag
            // keeps propertyChange from clearing and firing in between; finally resets it even if
            // a put throws.
            dontNotify = true;
            for (Setting s : settings)
                defaults.setProperty(s.getTitle(), name, newValue);
            cache.clear();
        } finally {
            dontNotify = false;
        }
        // Re-read from the store so listeners get the merged value; PropertyChangeSupport skips
        // the event when old and new are equal and non-null.
        newValue = getPropertyValue(name);
        changeSupport.firePropertyChange(name, oldValue, newValue);
        revalidateWindows(name);
    }

    @Override
    public <PROPERTY> ValueModel<PROPERTY> getPropertyModel(String name, Class<PROPERTY> type) {
        throw new UnsupportedOperationException();
    }

    public void invalidate() {
        try {
            // Only settings marked as set are reset; the store events this causes are ignored and
            // replaced by one unnamed event after the cache is cleared.
            dontNotify = true;
            for (Setting s : settings) {
                if (defaults.isSet(s))
                    defaults.reset(s);
            }
        } finally {
            dontNotify = false;
        }
        cache.clear();
        // A null property name tells listeners that any property may have changed.
        changeSupport.firePropertyChange(null, null, null);
        revalidateWindows(null);
    }

    /**
     * Font settings need a layout pass and a repaint of every window; Color, Float and
     * FloatFunction settings need only a repaint; other types do nothing.
     */
    protected void revalidateWindows(String name) {
        boolean revalidate = false;
        boolean repaint = false;

        Set<String> classes = getTypeNames();
        if (classes.contains(Font.class.getName())) {
            revalidate = true;
            repaint = true;
        }
        if (classes.contains(Color.class.getName()))
            repaint = true;
        if (classes.contains(Float.class.getName()))
            repaint = true;
        if (classes.contains(FloatFunction.class.getName()))
            repaint = true;

        if (revalidate | repaint) {
            Window[] windows = Window.getWindows();
            for (Window w : windows) {
                if (revalidate && w instanceof RootPaneContainer)
                    ((RootPaneContainer) w).getRootPane().revalidate();
                if (repaint)
                    w.repaint();
            }
        }
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (dontNotify)
            return;
        String name = evt.getPropertyName();
        // A null name from the store marks an unspecified change, so it is treated as touching
        // these settings as well.
        if (name == null || propertyNames.contains(name)) {
            cache.clear();
            changeSupport.firePropertyChange(null, null, null);
        }
    }
}
