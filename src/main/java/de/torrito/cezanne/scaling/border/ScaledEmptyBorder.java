package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Implementation of the empty border which supports {@link CezanneScaling}.
 * Its insets are scaled by the scaling of the component's context whenever
 * they are requested.
 */
@CodeGroup("cezanne-core")
public class ScaledEmptyBorder extends EmptyBorder implements WrappedBorder {
	private static final long serialVersionUID = 1L;

	protected Border innerBorder;
	
	/** The insets in scale 1 */
	protected Insets scaledInsets;

	/**
	 * Creates an ScaledEmptyBorder with the specified borderWidths.
	 */
	public ScaledEmptyBorder(int borderTop, int borderLeft, int borderBottom, int borderRight) {
		super(borderTop, borderLeft, borderBottom,  borderRight);
		init();
	}

	/**
	 * Creates a ScaledEmptyBorder with the insets of the given border.
	 *
	 * @param other
	 *            the empty border to take the insets from
	 */
	public ScaledEmptyBorder(EmptyBorder other) {
		super(0, 0, 0, 0);
		this.innerBorder = other;
		Insets insets = other.getBorderInsets();
		this.top = insets.top;
		this.left = insets.left;
		this.bottom = insets.bottom;
		this.right = insets.right;
		init();
	}
	
	protected CezanneScaling getScaling(Component component) {
		return CezanneScaling.getContextScaling(component);
	}
	

	protected void init() {
		scaledInsets = new Insets(top, left, bottom, right);
	}

	@Override
	public Border getInnerBorder() {
		return innerBorder;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		applyScaling(c);
		return super.getBorderInsets(c, insets);
	}

	protected void applyScaling(Component c) {
		CezanneScaling scaling = getScaling(c);
		top = scaling.scaleValue(scaledInsets.top, 0);
		left = scaling.scaleValue(scaledInsets.left, 0);
		bottom = scaling.scaleValue(scaledInsets.bottom, 0);
		right = scaling.scaleValue(scaledInsets.right, 0);
	}
}
