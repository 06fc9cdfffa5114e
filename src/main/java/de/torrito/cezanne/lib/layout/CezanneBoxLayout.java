package de.torrito.cezanne.lib.layout;

import de.torrito.cezanne.scaling.layout.ScalingBoxLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;

/**
 * <p>Box layout counterpart of {@link javax.swing.BoxLayout},
 * built on {@link ScalingBoxLayout}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneBoxLayout extends ScalingBoxLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a layout that arranges the components of the target along the given axis.
	 *
	 * @param target  the container using this layout
	 * @param axis  the axis to lay out along, one of the axis constants of {@link javax.swing.BoxLayout}
	 */
	@API
	public CezanneBoxLayout(Container target, int axis) {
		// The target is the container that uses this layout; axis takes BoxLayout's axis
		// constants.
		super(target, axis);
	}
}
