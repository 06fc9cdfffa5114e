/*
 * Wraps any Icon so that its reported size and its painting follow the scale of the component's
 * context, which is held in a ScalingState. Width and height are the original size times the
 * scale, rounded; a 16 pixel icon at scale 1.25 reports 20. ScalingUIResourceIcon is the same
 * wrapper marked as UIResource.
 */
package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class ScalingIconWrapper implements Icon, WrappedIcon {

	protected transient ScalingState state;
	protected Icon icon;

	public ScalingIconWrapper(JComponent c, Icon icon) {
		this.icon = icon;
		state = new ScalingState();
		bindComponent(c);
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public int getIconWidth() {
		int iconWidth = Math.round(state.getScale() * icon.getIconWidth());
		// Dropping the cached scale and context after each size query makes the next call look
		// them up again, so a changed scaling is picked up.
		state.reset();
		return iconWidth;
	}

	@Override
	public int getIconHeight() {
		int iconHeight = Math.round(state.getScale() * icon.getIconHeight());
		state.reset();
		return iconHeight;
	}

	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {

		Graphics derived = null;
		// paintIcon does not reset the state, so it uses the scale cached by the latest lookup.
		float scale = state.getScale();

		if (scale != 1f) {
			// A copy is made only when scaling is needed, so the caller's Graphics is never
			// transformed; at scale 1 the icon paints directly on it.
			derived = g.create();
			g = derived;
		}

		try {
			if (derived instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D) derived;
				// Scaling around x,y keeps the icon's top-left corner fixed; with x 10 and scale
				// 2, the point 10 stays at 10 while 18 moves to 26.
				g2d.translate(x, y);
				g2d.scale(scale, scale);
				g2d.translate(-x, -y);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
						RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			}
			icon.paintIcon(c, g, x, y);
		} finally {
			if (derived != null) {
				derived.dispose();
			}
		}
	}

	@Override
	public void bindContext(CezanneContext<?> context) {
		state.setContext(context);
	}

	@Override
	public void bindComponent(Component component) {
		state.setComponent(component);
	}

	public static class ScalingUIResourceIcon extends ScalingIconWrapper
			implements UIResource {

		public ScalingUIResourceIcon(JComponent c, Icon icon) {
			super(c, icon);
		}
	}
}
