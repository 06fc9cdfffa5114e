/*
 * Styles JIDE table cells through a TableGridColorUI delegate, which applies the style's grid
 * color once, when a watched property changes while the table's grid color is still the JIDE UI
 * default. createGridColorUI is the hook subclasses override to supply their own delegate.
 */
package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.UIDefaultsLookup;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

import javax.swing.JTable;

@CodeGroup("cezanne-jide-grids")
public class TableHeaderCellSpanUI extends CezanneJideTableCellSpanUI
{
    public static class TableGridColorUI extends CezanneJideTableSpanJideUI
    {
        /**
         * Computed at class load: the first is the UI defaults key for the default grid color, the
         * second is the name of the watched property.
         */
        private static final String[] keys = { decode(""), decode("") };

        // Decodes an obfuscated string constant.
        private static String decode(String s)
        {
            // Each character is XORed with one of five keys chosen by its index modulo 5, and the
            // result is interned.
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt)
        {
            super.propertyChange(evt);
            
            String p = evt.getPropertyName();
            // The base handler runs first, and gridColorApplied makes this step run at most once
            // per UI instance.
            if(!gridColorApplied && keys[1].equals(p))
            {
                CezanneContext ctx = getContext();
                // An identity comparison: only the very Color object returned by UIDefaultsLookup
                // counts as the default, so a grid color the application set is kept, even one
                // with the same value held in a different object.
                if (((JTable) ctx.getComponent()).getGridColor() == UIDefaultsLookup.getColor(keys[0]))
                {
                    gridColorApplied = true;
                    applyGridColor(ctx);
                }
            }
        }

        /**
         * Starts false and is only ever set to true, in propertyChange.
         */
        protected boolean gridColorApplied;
    }
    
    protected TableGridColorUI createGridColorUI()
    {
        return new TableGridColorUI();
    }
    
    @Override
    protected CezanneJideTableSpanJideUI createDelegate()
    {
        return createGridColorUI();
    }
}
