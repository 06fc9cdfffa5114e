/*
 * Styles the editor component of a table cell for the Cezanne table UI. A static initializer fills
 * a two-slot key table once, when the class loads. styleEditComponent then unwraps the editor and
 * forces it opaque. For text editors only, it also looks up a background color under slot 1 and a
 * border under slot 0 through CezanneJVMInternals. Class initialization guarantees the keys are in
 * place before the first styling call.
 */
package de.torrito.visuslaf;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.swing.CezanneTableUI;
import de.torrito.cezanne.swing.table.CezanneTableService;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

@ReflectionTarget
public class BasicTableService extends CezanneTableService {
    
    /**
     * Two lookup keys, assigned only at the end of the static initializer: slot 0 names the edit
     * border and slot 1 the edit background.
     */
    private static final String [] lookupKeys;
    
    // Die Lookup-Schluessel werden beim Laden der Klasse per XOR entschluesselt.
    static {
        String[] keys = new String[2];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        int next = -1;
        // Each pass of this loop turns one encoded string into one slot. next holds the state that
        // picks the slot; it starts at -1, so the default branch fills slot 0 and the following
        // pass, with state 0, fills slot 1 and publishes the array.
        decode: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            // An input of exactly one character starts in the XOR phase. Any other length starts
            // at the completion check, so an input without characters is stored with no XOR step.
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
                        // The mask cycles with the character position modulo 5, so position 7 uses
                        // the same mask as position 2.
                        switch (pos % 5) {
                            case 0:
                                mask = 37;
                                break;
                            case 1:
                                mask = 88;
                                break;
                            case 2:
                                mask = 54;
                                break;
                            case 3:
                                mask = 67;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        work[at] = (char) (ch ^ mask);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                // Once every character up to limit has been XORed, the buffer becomes an interned
                // string and the switch stores it in the current slot.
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
    public void styleEditComponent(CezanneTableUI tableUI, Component editCellComponent) {
        // A component that cannot be unwrapped to a JComponent yields null, and then nothing is
        // styled.
        JComponent cellComponent = ComponentHelper.unwrapComponent(editCellComponent);
        if (null == cellComponent) {
            return;
        }
        
        if (!cellComponent.isOpaque()) {
            cellComponent.setOpaque(true);
        }
        
        JTable table = tableUI.getJComponent();
        if (cellComponent instanceof JTextComponent) {
            // A null color or border from the lookup leaves the editor's current value unchanged;
            // non-text editors only receive the opacity change.
            Color cellEditBackground = CezanneJVMInternals.get().getDefaultLookupColor(table, tableUI, lookupKeys[1], null);
            if (null != cellEditBackground) {
                cellComponent.setBackground(cellEditBackground);
            }
            
            Border cellEditBorder = CezanneJVMInternals.get().getDefaultLookupBorder(table, tableUI, lookupKeys[0], null);
            if (null != cellEditBorder) {
                cellComponent.setBorder(cellEditBorder);
            }
        }
    }
}
