/*
 * Combines several painters into one. paintChecked forwards each call to every contained painter
 * in list order. The list is filled by the constructor, by addPainter, or by setParameters, which
 * appends the entries of the painter list setting. clone gives the copy its own list that holds
 * the same painter objects. contains merges the three-valued answers of the children, and the
 * static combine helper wraps painters only when there are two or more.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A painter that combines several other painters, all of which paint during
 * the rendering process.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMultiPainter extends AbstractPainter {
    /**
     * The list setting that setParameters reads the child painters from. It is assigned once, in
     * the static block, after its name string has been built.
     */
    public static final ListSetting<CezannePainter> painterKey;
    /** the contained painters */
    protected List<CezannePainter> painters = new ArrayList<>();
    private static final String painterKeyName;

    // decodes the key name of the painter list setting
    static {
        // Each character is XORed with one of five key values, chosen by its index modulo 5. The
        // result is interned and used as the setting's name.
        char[] tokens = "".toCharArray();
        int bound = tokens.length;
        int idx = 0;
        int termIdx;
        // A one-character array goes straight to the XOR step. Any other length first checks
        // whether idx has reached the end, so a zero-length array builds the setting at once.
        if (bound <= 1 && bound > 0) {
            termIdx = 0;
        } else {
            termIdx = 1;
        }
        while (true) {
            if (termIdx == 0) {
                int pos = idx;
                while (true) {
                    char c = tokens[pos];
                    int k;
                    switch (idx % 5) {
                        case 0:
                            k = 42;
                            break;
                        case 1:
                            k = 121;
                            break;
                        case 2:
                            k = 114;
                            break;
                        case 3:
                            k = 17;
                            break;
                        default:
                            k = 16;
                            break;
                    }
                    tokens[pos] = (char) (c ^ k);
                    idx++;
                    // Leaves after one character, so the outer loop checks for the end again
                    // before it handles the next index.
                    if (bound != 0) {
                        break;
                    }
                    pos = bound;
                }
                termIdx = 1;
                continue;
            }
            if (bound <= idx) {
                painterKeyName = new String(tokens).intern();
                // Built before any instance exists, because setParameters reads this key.
                painterKey = new ListSetting<>(painterKeyName, CezannePainter.class);
                break;
            }
            termIdx = 0;
        }
    }

    public CezanneMultiPainter() {
        // empty
    }

    /**
     * Create a new instance with the given painters.
     *
     * @param painters the painters
     */
    public CezanneMultiPainter(List<CezannePainter> painters) {
        this();
        // addAll copies the caller's elements into this painter's own list, so later changes to
        // the caller's list do not affect it. A null argument throws NullPointerException.
        this.painters.addAll(painters);
    }

    @Override
    public void setParameters(ThemeElementParameters params) {
        // Appends rather than replaces, so a second call with the same parameters adds the same
        // painters again. The children are added before the superclass handles its own settings.
        painters.addAll(params.getList(painterKey));

        super.setParameters(params);
    }

    /**
     * Adds a painter to the list of painters to draw.
     *
     * @param painter the painter
     */
    public void addPainter(CezannePainter painter) {
        // Null is ignored here, so this method never adds a null entry for paintChecked to call.
        if (painter == null) {
            return;
        }
        painters.add(painter);
    }

    @Override
    public CezanneMultiPainter clone() {
        // super.clone copies the field by reference, so without the new ArrayList the original and
        // the clone would share one list and see each other's additions.
        CezanneMultiPainter result = (CezanneMultiPainter) super.clone();
        if (painters != null) {
            result.painters = new ArrayList<>(painters);
        }
        return result;
    }

    @Override
    public void paintChecked(CezanneContext<?> ctx, Graphics g, int x, int y,
            int width, int height) {
        // Each child's public paint is called rather than its paintChecked, so each child runs its
        // own paint logic.
        for (CezannePainter painter : painters) {
            painter.paint(ctx, g, x, y, width, height);
        }
    }

    public List<CezannePainter> getPainters() {
        // Returns the live list, so changes made through it affect later painting and hit tests.
        return painters;
    }

    @Override
    public Boolean contains(CezanneContext<?> ctx, Rectangle bounds, int x,
            int y) {
        // The result starts as null ("cannot tell"). The first TRUE returns at once. A FALSE is
        // kept only until a TRUE appears. For example, [null, FALSE] gives FALSE, [FALSE, TRUE]
        // gives TRUE, and an empty list gives null.
        Boolean result = null;
        if (painters != null) {
            for (CezannePainter painter : painters) {
                Boolean newResult = painter.contains(ctx, bounds, x, y);
                if (newResult == Boolean.TRUE) {
                    return newResult;
                }
                if (newResult == Boolean.FALSE) {
                    result = newResult;
                }
            }
        }
        return result;
    }

    public static CezannePainter combine(List<CezannePainter> painters,
            CezannePainter defaultPainter) {
        // With no painters the default is returned, and that may itself be null. With one painter,
        // that painter is returned without wrapping. With two or more, a new multi painter copies
        // the list.
        if (painters == null || painters.isEmpty()) {
            return defaultPainter;
        }
        return painters.size() == 1 ? painters.get(0) : new CezanneMultiPainter(painters);
    }
}
