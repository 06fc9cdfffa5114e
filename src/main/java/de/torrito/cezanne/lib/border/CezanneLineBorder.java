package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScalingLineBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.ConstructorProperties;

import javax.swing.border.Border;

/**
 * <p>Line border counterpart of {@link javax.swing.border.LineBorder},
 * built on {@link ScalingLineBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneLineBorder extends ScalingLineBorder {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a border of the specified <code>color</code>
	 * and a thickness of 1.
	 * 
	 * @param color the color for the border
	 */
    @API
	public CezanneLineBorder(final Color color) {
		super(color, 1, false);
	}

	/**
	 * Creates a border of the specified <code>color</code>
	 * and a thickness of <code>thickness</code>.
	 * @param color the color for the border
	 * @param thickness the thickness of the border
	 */
    @API
	public CezanneLineBorder(final Color color, final int thickness) {
		super(color, thickness, false);
	}

	/**
	 * Creates a border with the specified <code>color</code>,
	 * <code>thickness</code>, and corner shape.
	 * @param color the color of the border
	 * @param thickness the thickness of the border
	 * @param roundedCorners whether or not border corners should be round
	 */
    @API
    @ConstructorProperties({ "lineColor", "thickness", "roundedCorners" })
	public CezanneLineBorder(final Color color, final int thickness, final boolean roundedCorners) {
		super(color, thickness, roundedCorners);
	}

    /**
     * Convenience function for creating a black line border with thickness 1.
     * @return The <code>Border</code> object
     */
    @API
    public static Border createBlackLineBorder() {
    	return new CezanneLineBorder(Color.BLACK, 1);
    }

    /**
     * Convenience function for creating a gray line border with thickness 1.
     * @return The <code>Border</code> object
     */
    @API
    public static Border createGrayLineBorder() {
    	return new CezanneLineBorder(Color.GRAY, 1);
    }
}
