package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.ScalingGridBagLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

/**
 * <p>Grid bag layout counterpart of {@link java.awt.GridBagLayout},
 * built on {@link ScalingGridBagLayout}, so insets and pads follow the scaling.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneGridBagLayout extends ScalingGridBagLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a grid bag layout.
	 */
	@API
	public CezanneGridBagLayout() {
		// Insets and pads in the constraints are scaled by the superclass, so give them unscaled.
		super();
	}
}
