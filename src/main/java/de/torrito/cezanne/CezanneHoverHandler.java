/*
 * Mouse listener that turns enter and exit events into hover on and off calls on a component's UI
 * delegate, when that delegate implements ToggleListener. Two flags decide whether an enter or an
 * exit is dropped while the first mouse button is held. Two shared instances cover the usual
 * settings, and a listener keeps no per-component state.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Ein spezialisierter Mouselistener für Hover-Effekte.
 */
@CodeGroup("cezanne-core")
public class CezanneHoverHandler extends MouseAdapter {
    /**
     * Standard
     */
    public static final CezanneHoverHandler DEFAULT_HANDLER = new CezanneHoverHandler(false, true);

    /**
     * Mit Mauszustandkontrolle
     */
    public static final CezanneHoverHandler MODIFIER_AWARE_HANDLER = new CezanneHoverHandler(false, false);

    /**
     * Wenn false, wird Hover-enter bei gedrückter Maustaste ignoriert.
     */
    protected boolean ignoreEnterWithModifier;

    /**
     * Wenn false, wird Hover-exit bei gedrückter Maustaste ignoriert.
     */
    protected boolean ignoreExitWithModifier;

    public CezanneHoverHandler(boolean ignoreEnterWithModifier, boolean ignoreExitWithModifier) {
        this.ignoreEnterWithModifier = ignoreEnterWithModifier;
        this.ignoreExitWithModifier = ignoreExitWithModifier;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // With the flag false and button 1 held, the enter is dropped. DEFAULT_HANDLER (false,
        // true) therefore ignores entering during a drag but still processes exits.
        if (!ignoreEnterWithModifier && isButton1Down(e)) {
            return;
        }

        updateHover(e, true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // MODIFIER_AWARE_HANDLER has both flags false, so it also drops exits during a drag and
        // leaves the hover state as it was.
        if (!ignoreExitWithModifier && isButton1Down(e)) {
            return;
        }

        updateHover(e, false);
    }

    protected boolean isButton1Down(MouseEvent e) {
        // Extended modifiers report the buttons held at the event, and only the button 1 bit is
        // tested; other buttons and keys do not matter.
        int modifiersEx = e.getModifiersEx();
        if ((modifiersEx & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
            return true;
        }

        return false;
    }

    protected void updateHover(MouseEvent e, boolean hover) {
        Component component = e.getComponent();
        // Non-JComponent sources, and UIs that do not implement ToggleListener, are ignored
        // without any effect.
        if (component instanceof JComponent) {
            JComponent jComponent = (JComponent) component;

            ComponentUI componentUI = CezanneJavaUtil.getUI(jComponent);

            if (componentUI instanceof ToggleListener) {
                ToggleListener toggleListener = (ToggleListener) componentUI;
                toggleListener.onToggled(hover);
            }
        }
    }
}
