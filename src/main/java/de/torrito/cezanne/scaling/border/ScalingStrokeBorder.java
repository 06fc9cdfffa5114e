package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import javax.swing.border.Border;
import javax.swing.border.StrokeBorder;

/**
 * A Swing {@link StrokeBorder} whose line width and dashes are scaled by the cumulated stroke
 * scale of the component. Without a paint the component's foreground color is used.
 */
@CodeGroup("cezanne-core")
public class ScalingStrokeBorder extends StrokeBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	/**
	 * A transient cache; after deserialization it is null, which getScaledStroke treats as not yet
	 * built.
	 */
	protected transient BasicStroke scaledStroke;
	/**
	 * The scale the cached stroke was built for.
	 */
	protected float lastScale;

	/**
	 * Creates a border painting with the given stroke and the component's foreground.
	 * 
	 * @param stroke the stroke
	 */
	public ScalingStrokeBorder(BasicStroke stroke) {
		this(stroke, null);
	}

	/**
	 * Creates a border painting with the given stroke and paint.
	 * 
	 * @param stroke the stroke
	 * @param paint the paint, <code>null</code> for the component's foreground
	 */
	public ScalingStrokeBorder(BasicStroke stroke, Paint paint) {
		super(stroke, paint);
	}

	protected CezanneScaling getScaling(Component component) {
		return CezanneScaling.getContextScaling(component);
	}

	@Override
	public Border getInnerBorder() {
		return null;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Rounds the line width up, so a 1.5 pixel stroke gets insets of 2.
		int size = (int) Math.ceil(getScaledStroke(c).getLineWidth());
		insets.set(size, size, size, size);
		return insets;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		BasicStroke stroke = getScaledStroke(c);
		float size = stroke.getLineWidth();
		// A zero or negative line width paints nothing.
		if (size <= 0f) {
			return;
		}
		// Works on a copy, so the stroke, paint and antialiasing set below do not reach the
		// caller's graphics.
		Graphics copy = g.create();
		if (copy instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) copy;
			g2d.setStroke(stroke);
			Paint paint = getPaint();
			g2d.setPaint(paint != null ? paint : c == null ? null : c.getForeground());
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The stroke is centered on the path, so the rectangle is inset by half the line
			// width. With width 2 and bounds (0, 0, 100, 20) it becomes (1, 1, 98, 18), and the
			// stroke stays inside the bounds.
			g2d.draw(new Rectangle2D.Float(x + size / 2, y + size / 2, width - size, height - size));
		}
		copy.dispose();
	}

	/**
	 * Returns the stroke scaled for the component.
	 * 
	 * @param c the component
	 * @return the scaled stroke
	 */
	protected BasicStroke getScaledStroke(Component c) {
		CezanneScaling scaling = getScaling(c);
		float ratio = scaling.getCumulatedScale(5);
		// The stroke is rebuilt only when the scale has changed since the last call.
		if (scaledStroke == null || lastScale != ratio) {
			BasicStroke stroke = getStroke();
			// At no scaling the original stroke is used as it is.
			if (scaling.isUnscaled(ratio)) {
				scaledStroke = stroke;
			} else {
				float[] dashes = stroke.getDashArray();
				if (dashes != null) {
					// the stroke returns a copy of its dashes
					for (int i = 0; i < dashes.length; i++) {
						dashes[i] *= ratio;
					}
				}
				// Width, dashes and dash phase are scaled by the same ratio; caps, join and miter
				// limit are kept. For example, width 1 with dashes {4, 2} at ratio 1.5 gives width
				// 1.5 with dashes {6, 3}.
				scaledStroke = new BasicStroke(stroke.getLineWidth() * ratio, stroke.getEndCap(),
						stroke.getLineJoin(), stroke.getMiterLimit(), dashes, stroke.getDashPhase() * ratio);
			}
			lastScale = ratio;
		}
		return scaledStroke;
	}
}
