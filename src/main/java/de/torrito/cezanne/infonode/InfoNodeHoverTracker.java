/*
 * Shared hover listener that holds a weak reference to the component the mouse last entered, and
 * answers whether a component sits at or near it in the parent chain. Enter and exit events update
 * that record and repaint their source, so painting can then ask isWithinHovered.
 */
package de.torrito.cezanne.infonode;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;

@CodeGroup("cezanne-infonode")
public class InfoNodeHoverTracker implements HoverListener {

    public static InfoNodeHoverTracker getInstance() {
        return instance;
    }

    @Override
    public void mouseEntered(final HoverEvent event) {
        setHoveredComponent(event.getSource());
        event.getSource().repaint();
    }

    @Override
    public void mouseExited(final HoverEvent event) {
        setHoveredComponent(null);
        event.getSource().repaint();
    }

    protected void setHoveredComponent(final Component c) {
        if (c == null) {
            hoveredComponent = null;
        } else {
            // Held weakly so a removed component can be collected; get then returns null and
            // isWithinHovered answers false.
            hoveredComponent = new WeakReference<Component>(c);
        }
    }

    public boolean isWithinHovered(Component c) {
        if (hoveredComponent == null) {
            return false;
        }
        final Component tmp = hoveredComponent.get();
        if (tmp == null) {
            return false;
        }
        // Checks the component and at most three of its ancestors: a component whose
        // great-grandparent is hovered matches, but one four levels below does not.
        for (int i = 0; i < 4 && c != null; i++) {
            if (c == tmp) {
                return true;
            }
            c = c.getParent();
        }
        return false;
    }

    protected static final InfoNodeHoverTracker instance = new InfoNodeHoverTracker();

    protected Reference<Component> hoveredComponent;
}
