/*
 * Answers component-specific lookups for Cezanne UIs: getLookupObject matches the requested key
 * against the fixed keys table and builds the value from a UI context. Some keys read a
 * per-component property from the passed delegate's refreshed context, two create a new border,
 * and the rest locate a UI through findCezanneUI and read a value from its context. Whatever is
 * found is unwrapped if it is an ObjectHolder. Delegates that are not CezanneUI get null.
 */
package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.jvm.LookupSource;
import de.torrito.cezanne.swing.properties.CezannePropertiesProgressBar;
import de.torrito.cezanne.swing.properties.CezannePropertiesScrollBar;
import de.torrito.cezanne.swing.properties.CezannePropertiesSlider;
import de.torrito.cezanne.swing.properties.CezannePropertiesTable;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.plaf.ComponentUI;

@CodeGroup("cezanne-core")
public class ComponentPropertyResolver implements LookupSource {

    @Override
    public Object getLookupObject(JComponent c, ComponentUI cui, String key)
    {
        // Only a CezanneUI has a context to read from, so any other delegate, null included,
        // yields null for every key.
        if (!(cui instanceof CezanneUI)) {
            return (null);
        }
        CezanneUI ui = (CezanneUI) cui;
        Object ret = null;
        // Keys are tested in this fixed order and an unmatched key leaves ret null.
        if (keys[10].equals(key)) {
            // The context is refreshed before the property reads from it.
            ret = CezannePropertiesScrollBar.SCROLLBAR_LOOKUP_VALUE.get(ui.getContext().refresh());
        } else if (keys[1].equals(key)) {
            ret = CezannePropertiesSlider.SLIDER_LOOKUP_VALUE.get(ui.getContext().refresh());
        } else if (keys[6].equals(key)) {
            ret = CezannePropertiesProgressBar.PROGRESSBAR_LOOKUP_VALUE.get(ui.getContext().refresh());
        } else if (keys[5].equals(key)) {
            // A new border is built on every lookup of this key; nothing is cached.
            ret = new CezanneBorder(ui.getContext());
        } else if (keys[2].equals(key)) {
            ret = new CezanneBorder(ui.getContext());
        } else if (keys[7].equals(key)) {
            // These branches read from the UI that findCezanneUI returns, which may differ from
            // the delegate passed in.
            CezanneUI cezui = findCezanneUI(c);
            if (cezui != null) {
                CezanneContext context = cezui.getContext();
                CezanneColor color = CezannePropertiesTable.CEZANNE_PROPERTY_ALTERNATE_ROW_COLOR.get(context);
                // A table without this color property leaves ret null.
                if (color != null) {
                    ret = color.getColor(context);
                }
            }
        } else if (keys[8].equals(key)) {
            CezanneUI cezui = findCezanneUI(c);
            if (cezui != null) {
                CezanneContext context = cezui.getContext();
                ret = context.get(keys[0]);
            }
        } else if (keys[11].equals(key)) {
            CezanneUI cezui = findCezanneUI(c);
            if (cezui != null) {
                CezanneContext context = cezui.getContext();
                ret = context.get(keys[4]);
            }
        } else if (keys[3].equals(key)) {
            CezanneUI cezui = findCezanneUI(c);
            if (cezui != null) {
                CezanneContext context = cezui.getContext();
                ret = context.get(keys[9]);
            }
        }
        // The holder is resolved against the passed delegate's context, even when the value came
        // from another UI's context.
        if (ret instanceof ObjectHolder) {
            ret = ((ObjectHolder) ret).getHeldValue(ui.getContext(), null);
        }
        return (ret);
    }

    // the current state's UI, else the UI of an enclosing list, table or tree at most three levels up
    protected CezanneUI<?> findCezanneUI(JComponent c)
    {
        if (c == null) {
            return (null);
        }
        // The current state's UI wins over the component hierarchy, so c only matters when no
        // state UI is set.
        CezanneUI<?> ret = CezanneState.getCurrentUI();
        if (ret != null) {
            return (ret);
        }
        Component p = c.getParent();
        // Checks the parent, grandparent and great-grandparent; e.g. a component directly inside a
        // JTable stops at i = 0, while one four levels below any list, table or tree gets null.
        for (int i = 0; i < 3 && p != null; ++i, p = p.getParent()) {
            if ((p instanceof JList) || (p instanceof JTable) || (p instanceof JTree)) {
                return (CezanneUtil.getCezanneUI((JComponent) p));
            }
        }
        return (null);
    }

    /**
     * Indexes into this array are used directly in getLookupObject, so reordering entries changes
     * which branch a key takes.
     */
    private static final String[] keys = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-scrambled with a repeating five-value key
    private static String decode(String s)
    {
        // Character i is XORed with the value for i % 5; e.g. character 7 uses case 2, so 13, and
        // interning lets equal decoded keys share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars).intern());
    }
}
