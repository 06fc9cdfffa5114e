/*
 * Declares the contract for painting a transition context into a Graphics2D. The result tells
 * whether painting took place, and a false result lets a caller such as DefaultTransitionPainter
 * try its next painter.
 */
package de.torrito.cezanne.transition;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Graphics2D;

import javax.swing.JComponent;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface TransitionPainter {
    @PrivateAPI
    public <T extends JComponent> boolean paint(Graphics2D targetGraphics, TransitionContext<T> transitionContext, boolean withBackground, boolean withBorder);
}
