package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScalingSoftBevelBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.ConstructorProperties;

/**
 * <p>Soft bevel border counterpart of {@link javax.swing.border.SoftBevelBorder SoftBevelBorder},
 * built on {@link ScalingSoftBevelBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneSoftBevelBorder extends ScalingSoftBevelBorder {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Create a soft bevel border of the given type.
     */
    @API
    public CezanneSoftBevelBorder(int bevelType) {
        super(bevelType);
    }

    /**
     * Create a soft bevel border with specific colors for the highlight
     * and shadow areas.
     */
    @API
    public CezanneSoftBevelBorder(int bevelType, Color highlight, Color shadow) {
        super(bevelType, highlight, shadow);
    }

    /**
     * Create a soft bevel border with specific colors for the outer and
     * inner edges of the highlight and shadow areas.
     */
    @API
    @ConstructorProperties({
        "bevelType",
        "highlightOuterColor",
        "highlightInnerColor",
        "shadowOuterColor",
        "shadowInnerColor" })
    public CezanneSoftBevelBorder(int bevelType,
                               Color highlightOuterColor, Color highlightInnerColor,
                               Color shadowOuterColor, Color shadowInnerColor) {
        super(bevelType, highlightOuterColor, highlightInnerColor, shadowOuterColor, shadowInnerColor);
    }
}
