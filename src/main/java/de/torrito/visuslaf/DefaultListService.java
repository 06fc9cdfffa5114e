/*
 * Styles the renderer cell of a list item. A static initializer fills three key slots when the
 * class loads. styleRenderComponent forces the cell opaque and builds a border key from base slot
 * 0, adding the selection suffix in slot 2 and the focus suffix in slot 1. It applies the matching
 * context border only when the cell has no border of its own.
 */
package de.torrito.visuslaf;

import de.torrito.cezanne.swing.CezanneListUI;
import de.torrito.cezanne.swing.list.CezanneListService;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

@ReflectionTarget
public class DefaultListService extends CezanneListService {
    
    /**
     * Slot 0 is the base border key, slot 1 the focus suffix and slot 2 the selection suffix.
     */
    private static final String [] lookupKeys;
    
    // Die Lookup-Schluessel werden beim Laden der Klasse per XOR entschluesselt.
    static {
        String[] keys = new String[3];
        String[] target = keys;
        int index = 0;
        String encoded = "";
        int next = -1;
        // States run -1, 0, 1: the default branch fills slot 0, state 0 fills slot 1, and state 1
        // fills slot 2 and then publishes the array to lookupKeys.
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
                        // The mask is chosen by character position modulo 5; for example, position
                        // 6 gives 1 and uses the second mask.
                        switch (pos % 5) {
                            case 0:
                                mask = 2;
                                break;
                            case 1:
                                mask = 113;
                                break;
                            case 2:
                                mask = 25;
                                break;
                            case 3:
                                mask = 76;
                                break;
                            default:
                                mask = 83;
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
                // When pos has reached limit the whole buffer has been processed and is stored as
                // an interned string.
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = decoded;
                            target = keys;
                            index = 2;
                            encoded = "";
                            next = 1;
                            continue decode;
                        case 1:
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
    public void styleRenderComponent(CezanneListUI listUI, Component listCellComponent, int index) {
        JComponent cellComponent = ComponentHelper.unwrapComponent(listCellComponent);
        if (null == cellComponent) {
            return;
        }
        
        if (!cellComponent.isOpaque()) {
            cellComponent.setOpaque(true);
        }
        
        JList _list = listUI.getJComponent();
        // Selection is read from the list and focus from the UI, both for the given index, so they
        // describe the row being rendered.
        boolean selected = _list.isSelectedIndex(index);
        boolean hasFocus =  listUI.isCellFocused(index);
        
        // Suffix order is fixed, selection before focus. A selected and focused row gives slot 0 +
        // slot 2 + slot 1, a focused but unselected row gives slot 0 + slot 1, and an unselected,
        // unfocused row uses slot 0 alone, for four combinations in all.
        StringBuilder _focusBuilder = new StringBuilder(lookupKeys[0]);
        if (selected)
            _focusBuilder.append(lookupKeys[2]);
        
        if (hasFocus)
            _focusBuilder.append(lookupKeys[1]);
        
        Border cellBorder = cellComponent.getBorder();
        // A border the application set on the renderer (non-UIResource) is kept; only null or
        // look-and-feel borders are replaced. The context value must be a Border or null, or the
        // cast throws ClassCastException.
        if (null == cellBorder || cellBorder instanceof UIResource) {
            cellBorder =  (Border)listUI.getContext().get(_focusBuilder.toString());
            ComponentHelper.applyBorder(cellComponent, cellBorder);
        }
    }
}
