/*
 * Combines two TransitionPainter implementations, created through CezanneFactory, into one
 * painter. The constructor fills the list through initPainters. paint then asks each painter in
 * list order and stops at the first one that returns true. The two lookup keys come from a static
 * initializer that fills a two-slot array.
 */
package de.torrito.cezanne.transition;

import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class DefaultTransitionPainter implements TransitionPainter {
    public DefaultTransitionPainter() {
        super();
        // initPainters is overridable but runs inside the constructor. The painters list is
        // already set here because this class's field initializers run before this line. A
        // subclass override would run before the subclass's own fields are initialized.
        initPainters();
    }

    protected void initPainters() {
        CezanneFactory factory = CezanneFactory.get();
        // Index 1 is added first, so that painter is tried first and the painter for index 0 only
        // gets a turn when the first returns false.
        painters.add(factory.create(this, TransitionPainter.class, lookupNames[1]));
        painters.add(factory.create(this, TransitionPainter.class, lookupNames[0]));
    }

    @Override
    public <T extends JComponent> boolean paint(Graphics2D targetGraphics, TransitionContext<T> transitionContext, boolean withBackground, boolean withBorder) {
        // Returns true as soon as one painter reports success. If no painter succeeds, or the list
        // is empty, it returns false so the caller can fall back.
        for(TransitionPainter tp : painters) {
            if(tp.paint(targetGraphics, transitionContext, withBackground, withBorder)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order matters, because paint walks this list from the start. Subclasses can change the list,
     * as it is protected.
     */
    protected List<TransitionPainter> painters = new ArrayList<TransitionPainter>();

    /**
     * Holds two factory lookup keys filled by the static block below.
     */
    private static final String[] lookupNames;

    static {
        // The outer loop runs once per slot. The first pass has current -1 and takes the default
        // branch, which stores slot 0 and sets slot 1 and next 0. The second pass, with current 0,
        // stores slot 1 and publishes the array as lookupNames.
        String[] result = new String[2];
        String[] target = result;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer:
        while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int remaining = length;
            char[] buffer = chars;
            int state;
            if (length <= 1 && length > 0) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] decoding = buffer;
                    int position = index;
                    while (true) {
                        char c = decoding[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 37;
                                break;
                            case 1:
                                key = 125;
                                break;
                            case 2:
                                key = 102;
                                break;
                            case 3:
                                key = 17;
                                break;
                            default:
                                key = 75;
                                break;
                        }
                        decoding[position] = (char) (c ^ key);
                        index++;
                        if (remaining != 0) {
                            break;
                        }
                        decoding = buffer;
                        position = remaining;
                    }
                    state = 1;
                    continue;
                }
                if (remaining <= index) {
                    String decoded = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[slot] = decoded;
                            lookupNames = result;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = result;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
