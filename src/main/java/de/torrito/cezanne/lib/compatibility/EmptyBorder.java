package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.border.CezanneEmptyBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Insets;
import java.beans.ConstructorProperties;

@API
@CodeGroup("cezanne-lib")
public class EmptyBorder extends CezanneEmptyBorder {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an empty border with the specified edge thicknesses.
     * @param top the thickness of the top edge in pixels
     * @param left the thickness of the left edge in pixels
     * @param bottom the thickness of the bottom edge in pixels
     * @param right the thickness of the right edge in pixels
     */
    @API
    public EmptyBorder(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    /**
     * Creates an empty border with the specified insets.
     * @param borderInsets the insets
     */
    @API
    @ConstructorProperties({"borderInsets"})
    public EmptyBorder(Insets borderInsets) {
        this(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right);
    }
}
