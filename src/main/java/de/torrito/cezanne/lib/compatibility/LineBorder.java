package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.border.CezanneLineBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.ConstructorProperties;

import javax.swing.border.Border;

@API
@CodeGroup("cezanne-lib")
public class LineBorder extends CezanneLineBorder {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a border of the specified <code>color</code>
     * and a thickness of 1 pixel
     */
    @API
    public LineBorder(Color color) {
        this(color, 1, false);
    }

    /**
     * Creates a border of the specified <code>color</code>
     * and <code>thickness</code>.
     */
    @API
    public LineBorder(Color color, int thickness) {
        this(color, thickness, false);
    }

    /**
     * Creates a border of the specified <code>color</code>, <code>thickness</code>,
     * and corner shape.
     * @param color the border color
     * @param thickness the border thickness
     * @param roundedCorners whether the border has rounded corners
     */
    @API
    @ConstructorProperties({"lineColor", "thickness", "roundedCorners"})
    public LineBorder(Color color, int thickness, boolean roundedCorners) {
        super(color, thickness, roundedCorners);
    }

    /**
     * Creates a black line border with a thickness of 1 pixel.
     * @return a border object
     */
    @API
    public static Border createBlackLineBorder() {
        return new LineBorder(Color.BLACK, 1);
    }

    /**
     * Creates a gray line border with a thickness of 1 pixel.
     * @return a border object
     */
    @API
    public static Border createGrayLineBorder() {
        return new LineBorder(Color.GRAY, 1);
    }

}
