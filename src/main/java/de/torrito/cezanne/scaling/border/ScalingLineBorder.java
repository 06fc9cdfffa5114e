/*
 * Line border whose thickness is scaled again from its unscaled value each time insets are asked
 * for or the border is painted, using the context scaling of the given component. baseThickness
 * keeps the unscaled value. The inherited thickness field is overwritten before LineBorder's own
 * code reads it, so the stored thickness always reflects the last component seen.
 */
package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

@CodeGroup("cezanne-core")
public class ScalingLineBorder extends LineBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	protected Border wrappedBorder;
	protected int baseThickness;

	public ScalingLineBorder(Color color, int thickness, boolean roundedCorners) {
		super(color, thickness, roundedCorners);
		init();
	}

	public ScalingLineBorder(LineBorder base) {
		super(base.getLineColor(), base.getThickness(), base.getRoundedCorners());
		wrappedBorder = base;
		init();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	protected void init() {
		// Captures the constructor thickness once; scaleThickness always starts from it, so
		// repeated calls do not compound the scaling.
		baseThickness = thickness;
	}

	@Override
	public Border getInnerBorder() {
		return wrappedBorder;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		scaleThickness(c);
		return super.getBorderInsets(c, insets);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		scaleThickness(c);
		super.paintBorder(c, g, x, y, width, height);
	}

	protected void scaleThickness(Component c) {
		// Must run before the superclass computes insets or paints, since both read the thickness
		// field.
		thickness = getScaling(c).scaleSize(baseThickness, 0);
	}

}
