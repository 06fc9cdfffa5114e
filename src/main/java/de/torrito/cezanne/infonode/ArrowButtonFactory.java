/*
 * Supplies the docking library's ButtonFactory hook with arrow buttons: each createButton call
 * builds a new CezanneArrowButton from the direction and text given to the constructor, plus a UI
 * class id decoded once when the class loads.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneArrowButton;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.AbstractButton;

import net.infonode.gui.button.ButtonFactory;

@CodeGroup("cezanne-infonode")
public class ArrowButtonFactory implements ButtonFactory {

    @Override
    public AbstractButton createButton(final Object arg0) {
        // The argument is ignored, so every button from one factory gets the same text, UI class
        // id and direction; the last constructor argument is passed as null.
        return new CezanneArrowButton(text, uiClassId, direction, null);
    }

    public ArrowButtonFactory(final CezanneDirection direction, final String text) {
        this.direction = direction;
        this.text = text;
    }

    // Strings are stored XOR-enciphered with a five-step key.
    private static String decode(final String encoded) {
        // The mask depends only on the index modulo 5, so index 7 takes the case-2 mask; applying
        // the same XOR twice gives back the input.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 28;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 63;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    protected CezanneDirection direction;
    protected String text;

    private static final long serialVersionUID = 1L;
    private static final String uiClassId = decode("");
}
