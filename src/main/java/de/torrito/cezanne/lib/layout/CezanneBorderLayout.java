package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.ScalingBorderLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

/**
 * <p>Border layout counterpart of {@link java.awt.BorderLayout},
 * built on {@link ScalingBorderLayout}, so its gaps follow the scaling.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneBorderLayout extends ScalingBorderLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a border layout with no gaps between components.
	 */
	@API
	public CezanneBorderLayout() {
		super();
	}

	/**
	 * Creates a border layout with the specified (unscaled) gaps between components.
	 *
	 * @param hgap  the horizontal gap
	 * @param vgap  the vertical gap
	 */
	@API
	public CezanneBorderLayout(int hgap, int vgap) {
		// Gaps are given at scale 1; the scaling superclass adjusts them, so callers never pass
		// pre-scaled values.
		super(hgap, vgap);
	}
}
