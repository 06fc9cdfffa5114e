/*
 * Styles a JIDE tabbed pane's outer border and content insets. Content insets that are still UI
 * resources get their top set to zero. The pane's border is replaced with this instance's
 * CezanneBorder only when the application has not set a non-resource border. A change to one
 * watched property installs that border again.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.border.Border;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;

@CodeGroup({"cezanne-jide-dock", "cezanne-jide-common"})
public class TabbedPaneBorderUI extends CezanneJideTabbedPaneAUI
{

    // Built once per UI instance from the inherited context; the identity checks in installBorder
    // and propertyChange rely on reusing this exact object.
    protected Border defaultBorder = new CezanneBorder(context);

    public TabbedPaneBorderUI(JideTabbedPane component)
    {
        super(component);
    }

    @Override
    protected void applyContentInsets()
    {
        super.applyContentInsets();

        JideTabbedPane tabPane = getJComponent();
        Insets insets = tabPane.getContentBorderInsets();
        if (insets instanceof UIResource)
        {
            // A new InsetsUIResource is built instead of editing the pane's insets, and keeping
            // the UIResource marker lets later passes still treat it as replaceable; for example
            // (4, 2, 4, 2) becomes (0, 2, 4, 2).
            Insets newInsets = new InsetsUIResource(insets.top, insets.left, insets.bottom, insets.right);
            newInsets.top = 0;
            tabPane.setContentBorderInsets(newInsets);
        }
    }
    
    /**
     * Installs the default border unless the application has set its own.
     */
    @Override
    protected void installBorder(CezanneContext<JideTabbedPane> context, boolean partial)
    {
        JideTabbedPane tabPane = context.getComponent();
        
        Border b = tabPane.getBorder();
        // A border the application set, meaning non-null and not a UIResource, is left alone; the
        // partial flag has no effect in this method.
        if(b != defaultBorder && (b == null || b instanceof UIResource))
        {
            tabPane.setBorder(defaultBorder);
        }
    }

    // Computed once at class load and compared by name against each property change event.
    private static final String reinstallBorderProperty = decode("");
    
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        super.propertyChange(evt);
        if (reinstallBorderProperty.equals(evt.getPropertyName()))
        {
            // Skipped when the pane already carries this instance's border, so repeated events do
            // not reset it.
            if(getJComponent().getBorder() != defaultBorder)
            {
                installBorder(getContext(), true);
            }
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // Each character is XORed with one of five keys chosen by its index modulo 5, and the
        // result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
