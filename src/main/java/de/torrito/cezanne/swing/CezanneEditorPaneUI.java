/*
 * Installs the editor-pane look and feel. It ties the pane to a CezanneContext for styling,
 * background painting, hit testing and hover handling. installUI creates the context, runs the
 * superclass install and then applies the style, and it sets client properties keyed by names
 * computed at class load. Restyles toggle the hover mouse listener and clear the context caches.
 * Property changes for three watched names also clear those caches. Text painting goes through
 * CezanneJVMInternals, which receives this delegate as its TextPainter, and paintText2 runs the
 * superclass paintSafely.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneHoverHandler;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.jvm.TextPainter;
import de.torrito.cezanne.swing.properties.CezannePropertiesEditorPane;
import de.torrito.cezanne.swing.textcomponent.CezanneCaret;
import de.torrito.cezanne.swing.textcomponent.FocusRepaintListener;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Caret;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneEditorPaneUI extends BasicEditorPaneUI implements CezanneTextComponentUI<JEditorPane>, TextPainter, CezannePropertiesEditorPane {
    /**
     * Separate instances, distinct from Boolean.TRUE and Boolean.FALSE. The checks in installUI
     * and uninstallUI compare by identity, so only these exact objects match there.
     */
    protected static final Boolean TRUE_VALUE = new Boolean(true);
    protected static final Boolean FALSE_VALUE = new Boolean(false);

    protected CezanneContext<JEditorPane> context;
    /**
     * Created on each install and removed and dropped on uninstall.
     */
    protected FocusRepaintListener focusListener;
    /**
     * The hover state, changed only through onToggled.
     */
    protected boolean rollover;

    private static final String[] clientKeys;

    // Decodes the client property and property names one after another.
    static {
        // Fills seven slots in order. The first pass has step -1, so the default branch writes
        // slot 0 and sets step 0. Steps 0 through 4 then write slots 1 to 5, and step 5 writes
        // slot 6 and publishes the array.
        String[] keys = new String[7];
        String[] targetKeys = keys;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int end = length;
            char[] buffer = chars;
            int done;
            if (length <= 1 && length > 0) {
                done = 0;
            } else {
                done = 1;
            }
            while (true) {
                if (done == 0) {
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char c = target[position];
                        int key;
                        // Each character is XOR-ed with one of five keys, picked by its index
                        // modulo 5. The decoded string is then interned.
                        switch (index % 5) {
                            case 0:
                                key = 95;
                                break;
                            case 1:
                                key = 125;
                                break;
                            case 2:
                                key = 75;
                                break;
                            case 3:
                                key = 58;
                                break;
                            default:
                                key = 120;
                                break;
                        }
                        target[position] = (char) (c ^ key);
                        index++;
                        if ((end = end) != 0) {
                            break;
                        }
                        target = buffer;
                        position = end;
                    }
                    done = 1;
                    continue;
                }
                if ((end = end) <= index) {
                    String decoded = new String(buffer).intern();
                    int remaining = end;
                    // Stores the current result and queues the next slot, or finishes after slot
                    // 6.
                    switch (step) {
                        case 0:
                            targetKeys[slot] = decoded;
                            targetKeys = keys;
                            slot = 2;
                            encoded = "";
                            nextStep = 1;
                            continue decode;
                        case 1:
                            targetKeys[slot] = decoded;
                            targetKeys = keys;
                            slot = 3;
                            encoded = "";
                            nextStep = 2;
                            continue decode;
                        case 2:
                            targetKeys[slot] = decoded;
                            targetKeys = keys;
                            slot = 4;
                            encoded = "";
                            nextStep = 3;
                            continue decode;
                        case 3:
                            targetKeys[slot] = decoded;
                            targetKeys = keys;
                            slot = 5;
                            encoded = "";
                            nextStep = 4;
                            continue decode;
                        case 4:
                            targetKeys[slot] = decoded;
                            targetKeys = keys;
                            slot = 6;
                            encoded = "";
                            nextStep = 5;
                            continue decode;
                        case 5:
                            targetKeys[slot] = decoded;
                            clientKeys = keys;
                            break decode;
                        default:
                            targetKeys[slot] = decoded;
                            targetKeys = keys;
                            slot = 1;
                            encoded = "";
                            nextStep = 0;
                            continue decode;
                    }
                }
                done = 0;
            }
        }
    }

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneEditorPaneUI();
    }

    @Override
    public void installUI(final JComponent c) {
        // The context must exist before super.installUI, since the hooks it calls use
        // getJComponent.
        this.context = CezanneUtil.createContextForComponentUI(this, (JEditorPane)c);
        super.installUI(c);
        // Styles the pane after the superclass install, because installDefaults is empty here.
        updateStyle();

        final Object installInit = getJComponent().getClientProperty(CezanneEditorPaneUI.clientKeys[0]);
        // Identity test: only a missing value or FALSE_VALUE leads to setting the second key to
        // TRUE_VALUE.
        if (installInit == null || installInit == CezanneEditorPaneUI.FALSE_VALUE) {
            getJComponent().putClientProperty(CezanneEditorPaneUI.clientKeys[1], CezanneEditorPaneUI.TRUE_VALUE);
        }
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // Matches only the TRUE_VALUE instance, by identity, before the superclass teardown runs.
        if (getJComponent().getClientProperty(CezanneEditorPaneUI.clientKeys[6]) == CezanneEditorPaneUI.TRUE_VALUE) {
            getJComponent().putClientProperty(CezanneEditorPaneUI.clientKeys[5], Boolean.FALSE);
        }
        super.uninstallUI(c);
        // The layout is reset while the context still exists, then the context is disposed and
        // dropped.
        this.context.resetLayout();
        this.context.dispose();
        this.context = null;
    }

    /**
     * Skips the superclass defaults. The look comes from updateStyle in installUI.
     */
    @Override
    protected void installDefaults() {}

    @Override
    protected void installListeners() {
        super.installListeners();
        // Bound to the current pane, so it must be recreated on every install.
        this.focusListener = new FocusRepaintListener(getJComponent());
        getJComponent().addFocusListener(this.focusListener);
    }

    @Override
    protected void uninstallListeners() {
        // Removes the hover handler that installStyle may have added. Removing a listener that was
        // never added has no effect in Swing.
        getJComponent().removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
        getJComponent().removeFocusListener(this.focusListener);
        this.focusListener = null;
        super.uninstallListeners();
    }

    @Override
    public void installStyle(
        final CezanneContext<JEditorPane> context,
        final boolean initial,
        final boolean onlyScale) {

        if (!onlyScale) {
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }

            // Re-evaluated on every full restyle, so turning HOVER_ENABLED off later also removes
            // the handler.
            if (CezanneEditorPaneUI.HOVER_ENABLED.get(context).booleanValue()) {
                getJComponent().addMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
            } else {
                getJComponent().removeMouseListener(CezanneHoverHandler.DEFAULT_HANDLER);
            }

            getContext().refresh().clearCaches();
        }
    }

    @Override
    @UnclarifiedRequirement
    public JEditorPane getJComponent() {
        return this.context.getComponent();
    }

    @Override
    public CezanneContext<JEditorPane> getContext() {
        return this.context;
    }

    @Override
    public int getRegionState() {
        int componentState = CezanneState.getComponentState(this);

        // Flag for a non-editable component
        if (!getJComponent().isEditable()) {
            // For example, a component state of 0x01 on a read-only pane becomes 0x41.
            componentState |= 0x40;
        }

        return componentState;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // The background is painted here through the context, which is why paintBackground below
        // is empty.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(final CezanneContext<JEditorPane> context, final Graphics g) {
        // Delegates the whole text-component painting to CezanneUtil.
        CezanneUtil.paintTextComponent(this, context, g);
    }

    @Override
    protected void propertyChange(final PropertyChangeEvent pce) {
        if (CezanneUtil.handlePropertyChange(pce, this.context)) {
            updateStyle();
        }

        // The three watched names keep repaint true and lead to a cache clear. Any other name
        // skips the cache clear.
        boolean repaint = true;
        String propertyName = pce.getPropertyName();
        if (CezanneEditorPaneUI.clientKeys[3].equals(propertyName)) {
            final Caret caret = getJComponent().getCaret();
            if (caret != null) {
                // setDot followed by moveDot to the same offset leaves the caret at offset 0 with
                // no selection.
                caret.setDot(0);
                caret.moveDot(0);
            }
        } else if (CezanneEditorPaneUI.clientKeys[4].equals(propertyName)) {
        } else if (CezanneStrings.equals(propertyName, CezanneEditorPaneUI.clientKeys[2])) {
        } else {
            repaint = false;
        }

        if (repaint) {
            getContext().refresh().clearCaches();
        }
        // The superclass sees the event after the caches are cleared.
        super.propertyChange(pce);
    }

    @Override
    public boolean isRollover() {
        return this.rollover;
    }

    @Override
    public void onToggled(final boolean rollover) {
        // Returns early when the state is unchanged, so no repaint happens.
        if (rollover == this.rollover) {
            return;
        }

        this.rollover = rollover;
        this.getJComponent().repaint();
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        return getContext().isInsideArea(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return this.context.updateStyle();
    }

    @Override
    public int getBaseline(final JComponent c, final int width, final int height) {
        // Takes the superclass baseline and lets CezanneJavaUtil adjust it for the component.
        return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
    }

    @Override
    protected void paintSafely(final Graphics g) {
        // Passes null text, zero offsets and this delegate as the painter.
        CezanneJVMInternals.get().paintText(getJComponent(), g, null, 0, 0, this);
    }

    @Override
    public void paintText2(
        final CezanneJVMInternals internals,
        final JComponent component,
        final Graphics graphics,
        final String paintString,
        final int ugX,
        final int ugY) {
        // Ignores the string and offsets and runs Swing's own text painting.
        super.paintSafely(graphics);
    }

    /**
     * Left empty so the superclass does not paint the background over what update painted.
     */
    @Override
    protected void paintBackground(final Graphics g) {
    }

    //// Caret ////

    @Override
    public Rectangle caretAdjustVisibility(final CezanneCaret caretUI, final Rectangle r) {
        // Coordinates are returned unchanged
        return r;
    }

    @Override
    public Point caretSettingMagicCaretPosition(final CezanneCaret caretUI, final Point p) {
        // Coordinates are returned unchanged
        return p;
    }
}
