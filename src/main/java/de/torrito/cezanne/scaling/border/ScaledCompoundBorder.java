package de.torrito.cezanne.scaling.border;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

@CodeGroup("cezanne-core")
public class ScaledCompoundBorder extends CompoundBorder implements WrappedBorder {
	private static final long serialVersionUID = 1L;
	
	protected Border innerBorder;

	/**
	 * Construct a default ScaledCompoundBorder.
	 */
	public ScaledCompoundBorder() {
	}

	/**
	 * Constructs a ScaledCompoundBorder with the given outside and
	 * inside borders.
	 *
	 * @param outsideBorder
	 *            the outer border
	 * @param insideBorder
	 *            the inner border
	 */
	public ScaledCompoundBorder(Border outsideBorder, Border insideBorder) {
		super(outsideBorder, insideBorder);
	}

	/**
	 * Constructs a ScaledCompoundBorder that keeps the given compound border
	 * as its wrapped border.
	 */
	public ScaledCompoundBorder(CompoundBorder innerBorder, Border outer, Border inner) {
		super(outer, inner);
		this.innerBorder = innerBorder;
	}

	@Override
	public Border getInnerBorder() {
		return innerBorder;
	}
}
