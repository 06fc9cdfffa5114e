/*
 * Styles the renderer cell of a combo box. A static initializer fills a two-slot key table when
 * the class loads. styleRenderComponent makes the cell non-opaque and fills in its foreground from
 * the UI context's colors; when the combo box is disabled it also fills in the background. It then
 * applies a border looked up under slot 0, extended by slot 1 while the combo box has focus.
 */
package de.torrito.visuslaf;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.CezanneComboBoxUI;
import de.torrito.cezanne.swing.combobox.CezanneComboBoxService;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

@ReflectionTarget
public class DefaultComboBoxService extends CezanneComboBoxService {
    
    /**
     * Slot 0 is the base border key; slot 1 is the suffix appended while the combo box has focus.
     */
    private static final String [] lookupKeys;
    
    // Die Lookup-Schluessel werden beim Laden der Klasse per XOR entschluesselt.
    static {
        String[] keys = new String[2];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        int next = -1;
        // States run -1 then 0: the default branch fills slot 0 and switches to state 0, whose
        // pass fills slot 1. Only then is the array assigned to lookupKeys, so both slots hold
        // values before it is published.
        decode: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1 && length > 0) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int mask;
                        // The mask cycles with the character position modulo 5, so positions 0, 5
                        // and 10 share one mask.
                        switch (pos % 5) {
                            case 0:
                                mask = 110;
                                break;
                            case 1:
                                mask = 88;
                                break;
                            case 2:
                                mask = 65;
                                break;
                            case 3:
                                mask = 2;
                                break;
                            default:
                                mask = 121;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        // After one character is XORed the inner loop exits and control returns to
                        // the completion check, so characters are processed one per phase switch
                        // until pos reaches limit.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            lookupKeys = keys;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = keys;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }
    
    @Override
    public void styleRenderComponent(CezanneComboBoxUI comboBoxUI, Component renderComponent) {
        JComponent renderCell = ComponentHelper.unwrapComponent(renderComponent);
        if (null == renderCell) {
            return;
        }
        
        // The renderer is always set non-opaque here, whatever its previous state.
        renderCell.setOpaque(false);
        
        JComboBox comboBox = comboBoxUI.getJComponent();
        
        // A disabled combo box gets both foreground and background from the context. An enabled
        // one gets only the foreground, so its background stays as the renderer had it.
        if (!comboBox.isEnabled()) {
            CezanneContext context = comboBoxUI.getContext();
            Color disFore = renderCell.getForeground();
            // Only null or UIResource colors are replaced, so a color the application set on the
            // renderer itself is kept.
            if (null == disFore || disFore instanceof UIResource)
                renderCell.setForeground(context.getColor(ColorUsage.FOREGROUND));
            
            Color disBack = renderCell.getBackground();
            if (null == disBack || disBack instanceof UIResource)
                renderCell.setBackground(context.getColor(ColorUsage.BACKGROUND));
        } else {
            
            CezanneContext context = comboBoxUI.getContext();
            Color fore = renderCell.getForeground();
            if (null == fore || fore instanceof UIResource)
                renderCell.setForeground(context.getColor(ColorUsage.FOREGROUND));
        }
        
        final boolean comboHasFocus = comboBox.hasFocus();
        
        // Without focus the key is slot 0 alone; with focus it is slot 0 followed by slot 1, which
        // selects a separate context entry for the focused state.
        StringBuilder keyBuilder = new StringBuilder(lookupKeys[0]);
        if (comboHasFocus)
            keyBuilder.append(lookupKeys[1]);
        
        // The context entry must be a Border or null, since any other type makes this cast throw
        // ClassCastException. The border is applied even when the cell already carries a border
        // the application set.
        Border newBorder =  (Border)comboBoxUI.getContext().get(keyBuilder.toString());
        ComponentHelper.applyBorder(renderCell, newBorder);
    }
    
    @Override
    public void styleEditComponent(CezanneComboBoxUI comboBoxUI, Component editCellComponent) {
    }
}
