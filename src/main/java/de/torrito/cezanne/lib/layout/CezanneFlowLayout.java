package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.ScalingFlowLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

/**
 * <p>Flow layout counterpart of {@link java.awt.FlowLayout},
 * built on {@link ScalingFlowLayout}, so its gaps follow the scaling.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneFlowLayout extends ScalingFlowLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a centered flow layout with the default gaps.
	 */
	@API
	public CezanneFlowLayout() {
		// Centered alignment with the default gaps, as the superclass gives them.
		super();
	}

	/**
	 * Creates a flow layout with the given alignment and the default gaps.
	 *
	 * @param align  the alignment, one of the alignment constants of {@link java.awt.FlowLayout}
	 */
	@API
	public CezanneFlowLayout(int align) {
		super(align);
	}

	/**
	 * Creates a flow layout with the given alignment and (unscaled) gaps.
	 *
	 * @param align  the alignment, one of the alignment constants of {@link java.awt.FlowLayout}
	 * @param hgap  the horizontal gap
	 * @param vgap  the vertical gap
	 */
	@API
	public CezanneFlowLayout(int align, int hgap, int vgap) {
		// Gaps are unscaled values; the superclass scales them, so callers pass the sizes meant at
		// scale 1.
		super(align, hgap, vgap);
	}
}
