/*
 * Uses a UIDefaults table as the store for the theme designer. From a tree node and its ancestors
 * it builds a list of settings, filtered by subtitle and sorted by title. It reads and writes
 * values under keys built from a setting title and an optional path. Every UIDefaults property
 * change is re-fired with the store as source, which lets listeners such as DesignerBinding drop
 * cached values. The key suffixes and the reset separator are strings built once in the static
 * initializer.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.TreeNode;
import de.torrito.cezanne.devtools.TreeNode.Setting;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.UIDefaults;

/**
 * Gives access to the settings stored in a {@code UIDefaults} instance
 * and forwards its property changes.
 */
@CodeGroup("cezanne-devtools")
public class ThemeDefaultsStore implements PropertyChangeListener {

    private static final String S_SUFFIX_VALUE;
    private static final String S_SUFFIX_IS_SET;
    private static final String S_RESET_SEPARATOR;
    static {
        // the constants are stored encoded and decoded here one after another
        String[] table = new String[3];
        // slot is the table index for the next finished string, and step picks the case that
        // stores it; the first pass runs with step -1 and so reaches the default case.
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // Each character is XORed once with a key chosen by its position modulo five, and the
            // flag alternates this with the end-of-string check.
            boolean xorNext = length <= 1 && length > 0;
            while (true) {
                if (xorNext) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 11;
                            break;
                        case 1:
                            key = 82;
                            break;
                        case 2:
                            key = 98;
                            break;
                        case 3:
                            key = 2;
                            break;
                        default:
                            key = 3;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                    xorNext = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // The default case fills slot 0, case 0 fills slot 1, and case 1 fills slot 2
                    // and leaves the loop.
                    switch (current) {
                        case 0:
                            table[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            table[slot] = value;
                            break decode;
                        default:
                            table[slot] = value;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                xorNext = true;
            }
        }
        // Slots map to constants in fill order: 0 is the is-set suffix, 1 is the reset separator
        // and 2 is the value suffix.
        S_SUFFIX_IS_SET = table[0];
        S_RESET_SEPARATOR = table[1];
        S_SUFFIX_VALUE = table[2];
    }

    protected UIDefaults defaults;
    /**
     * Settings whose subtitle is among the valid ones, in lowercase-title order.
     */
    protected List<Setting> entries;
    /**
     * Maps each title to its index in entries; when two settings share a title, the later one's
     * index wins.
     */
    protected Map<String, Integer> indexes;
    protected PropertyChangeSupport changeSupport;
    
    public ThemeDefaultsStore(final UIDefaults defaults, TreeNode root, Collection<String> validSubtitles) {
        this.defaults = defaults;
        // Registered here so every later change in the UIDefaults is re-fired through
        // changeSupport.
        this.defaults.addPropertyChangeListener(this);
        // The HashSet merges settings reached both here and in the ancestor walk below, so the
        // root's own children appear once.
        Set<Setting> entries = new HashSet<Setting>(root.getChildren());
        collectEntries(entries, root);
        List<Setting> actual = new ArrayList<Setting>(entries);
        Collections.sort(actual, new Comparator<Setting>() {
            @Override
            public int compare(Setting o1, Setting o2) {
                // Titles are compared after CezanneStrings lowercasing, so titles that differ only
                // in case sort next to each other.
                return CezanneStrings.toLowerCaseInvariantLocale(o1.getTitle())
                        .compareTo(CezanneStrings.toLowerCaseInvariantLocale(o2.getTitle()));
            }
        });
        Set<String> validSubtitlesSet = new HashSet<String>(validSubtitles);
        List<Setting> filtered = new ArrayList<Setting>();
        this.indexes = new HashMap<String, Integer>();
        for (Setting s : actual) {
            if (validSubtitlesSet.contains(s.getSubtitle())) {
                filtered.add(s);
                // The index is taken after adding, so it is a position in the filtered list, not
                // in the sorted one.
                this.indexes.put(s.getTitle(), filtered.size() - 1);
            }
        }
        
        this.entries = filtered;
        changeSupport = new PropertyChangeSupport(this);
    }
    
    public UIDefaults getDefaults() {
        return defaults;
    }

    public List<Setting> getEntries() {
        return entries;
    }
    
    protected void collectEntries(Set<Setting> actual, TreeNode node) {
        // Because the recursion comes before the add, the walk climbs to the tree's root first and
        // takes in the settings of every ancestor.
        TreeNode parent = node.getParent();
        if (parent != null)
            collectEntries(actual, parent);
        actual.addAll(node.getChildren());
    }

    public int size() {
        return entries.size();
    }

    public Setting getEntry(int index) {
        return entries.get(index);
    }
    
    public boolean isSet(Setting setting) {
        return isSet(setting, null);
    }
    
    public boolean isSet(Setting setting, String path) {
        // The key is built from the title, the optional path and a fixed suffix; a null path adds
        // no path part.
        String key = setting.getTitle() + "" + (path == null ? "" : path + "");
        key += S_SUFFIX_IS_SET;
        Object b = defaults.get(key);
        // Only a stored Boolean.TRUE counts; a missing key or any other value means not set.
        return Boolean.TRUE.equals(b);
    }
    
    public Object getValue(Setting setting) {
        return getValue(setting, null);
    }
    
    public Object getValue(Setting setting, String path) {
        String key = setting.getTitle() + "" + (path == null ? "" : path + "");
        key += S_SUFFIX_VALUE;
        return defaults.get(key);
    }
    
    public void reset(Setting setting) {
        reset(setting, null);
    }
    
    public void reset(Setting setting, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(setting.getTitle());
        sb.append(S_RESET_SEPARATOR);
        sb.append(path == null ? "" : "" + path);
        String key = sb.toString();
        // UIDefaults.put with a null value removes the key and fires a property change, which
        // propertyChange then forwards.
        defaults.put(key, null);
    }

    @PrivateAPI
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    @PrivateAPI
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Re-fired with this store as source; PropertyChangeSupport drops the event when old and
        // new values are equal and non-null.
        changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
    }
    
    public Object getProperty(String title, String path) {
        String key = combineKey(title, path);
        return defaults.get(key);
    }
    
    public void setProperty(String title, String path, Object value) {
        String key = combineKey(title, path);
        defaults.put(key, value);
    }

    protected String combineKey(String title, String path) {
        // A null path selects the key equal to the title itself, which is the key DesignerBinding
        // reads for its bean and the event name it matches.
        return path == null ? title : title + "" + path + "";
    }
}
