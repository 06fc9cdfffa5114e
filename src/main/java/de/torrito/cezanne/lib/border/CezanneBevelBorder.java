package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScaledBevelBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.ConstructorProperties;

/**
 * <p>Bevel border counterpart of {@link javax.swing.border.BevelBorder},
 * built on {@link ScaledBevelBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneBevelBorder extends ScaledBevelBorder {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a bevel border of the specified <code>type</code>.
	 * 
	 * @param bevelType - the type of bevel for the border
	 */
	@API
	public CezanneBevelBorder(int bevelType) {
		super(bevelType);
	}

	/**
	 * Creates a bevel border of the specified <code>type</code>,
	 * <code>highlight</code> and <code>shadow</code> colors.
	 *
	 * @param bevelType  the type of bevel for the border
	 * @param highlight  the color to use for the bevel highlight
	 * @param shadow    the color to use for the bevel shadow
	 */
	@API
	public CezanneBevelBorder(int bevelType, Color highlight, Color shadow) {
		super(bevelType, highlight, shadow);
	}

	/**
	 * Creates a bevel border of the specified <code>type</code>,
	 * <code>highlight</code> (outer and inner), and <code>shadow</code>
	 * (outer and inner) colors.
	 * 
	 * @param bevelType  the type of bevel for the border
	 * @param highlightOuterColor  the color to use for the bevel outer highlight
	 * @param highlightInnerColor  the color to use for the bevel inner highlight
	 * @param shadowOuterColor     the color to use for the bevel outer shadow
	 * @param shadowInnerColor     the color to use for the bevel inner shadow
	 */
	@API
    @ConstructorProperties({
        "bevelType",
        "highlightOuterColor",
        "highlightInnerColor",
        "shadowOuterColor",
        "shadowInnerColor" })
	public CezanneBevelBorder(int bevelType, Color highlightOuterColor,
	                   Color highlightInnerColor, Color shadowOuterColor,
	                   Color shadowInnerColor) {
		super(bevelType, highlightOuterColor, highlightInnerColor, shadowOuterColor, shadowInnerColor);
	}

}
