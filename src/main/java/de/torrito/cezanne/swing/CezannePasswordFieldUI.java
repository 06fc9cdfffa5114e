/*
 * Text field delegate for JPasswordField that reuses CezanneTextFieldUI and renders through a
 * PasswordView, so the field shows echo characters instead of its text. After the inherited
 * keyboard setup, it binds one existing action in the UI action map under a second key.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.swing.properties.CezannePropertiesPasswordField;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.Element;
import javax.swing.text.PasswordView;
import javax.swing.text.View;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePasswordFieldUI extends CezanneTextFieldUI implements CezannePropertiesPasswordField {

    /**
     * Filled by the static block below with the property prefix and the three action-map keys used
     * in installKeyboardActions.
     */
    private static final String[] strings = new String[4];

    // string table, XOR-decoded at class load
    static {
        String[] encoded = { "", "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 10;
                        break;
                    default:
                        key = 17;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent jc) {
        // A new delegate per component.
        return new CezannePasswordFieldUI();
    }

    /**
     * Fetches the JPasswordField
     */
    @Override
    public JPasswordField getJComponent() {
        // The cast throws ClassCastException if the delegate is installed on anything but a
        // JPasswordField.
        return (JPasswordField)super.getJComponent();
    }

    @Override
    protected String getPropertyPrefix() {
        // Overrides the inherited prefix, so defaults are looked up under this class's own entry.
        return strings[0];
    }

    @Override
    public View create(Element elem) {
        // Every element gets a PasswordView, which draws echo characters in place of the document
        // text.
        return new PasswordView(elem);
    }

    @Override
    protected void installKeyboardActions() {
        super.installKeyboardActions();
        // The remap runs after the superclass has filled the map; if the map is missing or holds
        // no action under strings[2], nothing changes.
        ActionMap am = SwingUtilities.getUIActionMap(getComponent());
        if (am != null && am.get(strings[2]) != null) {
            // The action stored under strings[3] is bound again under strings[1]; if there is
            // none, the map is left as it is.
            Action action = am.get(strings[3]);
            if (action != null) {
                am.put(strings[1], action);
            }
        }
    }
}
