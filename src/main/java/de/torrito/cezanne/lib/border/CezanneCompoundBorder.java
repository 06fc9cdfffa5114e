package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScaledCompoundBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.beans.ConstructorProperties;

import javax.swing.border.Border;

/**
 * <p>Compound border counterpart of {@link javax.swing.border.CompoundBorder},
 * built on {@link ScaledCompoundBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneCompoundBorder extends ScaledCompoundBorder {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty compound border.
	 *
	 */
	@API
	public CezanneCompoundBorder() {
		super();
	}

	/**
	 * Creates a compound border with the specified
	 * <em>outside</em> and <em>inside</em> borders.
	 *
	 * @param outsideBorder the outside border object
	 * @param insideBorder the inside border object
	 */
    @API
    @ConstructorProperties({"outsideBorder", "insideBorder"})
	public CezanneCompoundBorder(Border outsideBorder, Border insideBorder) {
		super(outsideBorder, insideBorder);
	}
}
