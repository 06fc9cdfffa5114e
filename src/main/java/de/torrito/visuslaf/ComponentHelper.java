package de.torrito.visuslaf;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Helpers the VisusLaf services use on the components that renderers and editors hand them.
 */
public final class ComponentHelper {

    /**
     * Only static helpers; no instances.
     */
    private ComponentHelper() {
    }

    /**
     * Gives the Swing component a renderer or editor hands over, so that it can be styled.
     *
     * @param component the renderer or editor component, may be <code>null</code>
     * @return the component as a {@link JComponent}, or <code>null</code> if it is none
     */
    public static JComponent unwrapComponent(Component component) {
        // A plain AWT component gives null, so callers must check before styling it.
        return component instanceof JComponent ? (JComponent) component : null;
    }

    /**
     * Sets the border on the component unless it already has that border.
     *
     * @param component the component
     * @param border the border, may be <code>null</code>
     */
    public static void applyBorder(JComponent component, Border border) {
        // The comparison is by identity: only the very same border instance is skipped, while an
        // equal but distinct one is set again.
        if (component.getBorder() != border) {
            component.setBorder(border);
        }
    }
}
