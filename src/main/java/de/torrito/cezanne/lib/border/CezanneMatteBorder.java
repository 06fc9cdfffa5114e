package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScalingMatteBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.Icon;

/**
 * <p>Matte border counterpart of {@link javax.swing.border.MatteBorder MatteBorder},
 * built on {@link ScalingMatteBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneMatteBorder extends ScalingMatteBorder {
	
	private static final long serialVersionUID = 1L;

	/**
     * Creates a matte-look border using a solid color.  (Note that
	 * <code>Color</code> implements the <code>Icon</code> interface.)
     */
    @API
    public CezanneMatteBorder(int top, int left, int bottom, int right, Color matteColor) {
        super(top, left, bottom, right, matteColor);
    }

    /**
     * Creates a matte-look border using a solid color.  (Note that
	 * <code>Color</code> implements the <code>Icon</code> interface.)
     */
    @API
    public CezanneMatteBorder(Insets borderInsets, Color matteColor) {
        super(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right, matteColor);        
    }

    /**
     * Creates a matte-look border using a tiled icon.
     */
    @API
    public CezanneMatteBorder(int top, int left, int bottom, int right, Icon tileIcon) {
        super(top, left, bottom, right, tileIcon);
    }

    /**
     * Creates a matte-look border using a tiled icon.
     */
    @API
    public CezanneMatteBorder(Insets borderInsets, Icon tileIcon) {
        super(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right, tileIcon);
    }

    /**
     * Creates a matte-look border using a tiled icon, with all insets
     * passed on as -1.
     *
     * @param tileIcon  the icon used for the border tiles
     */
    @API
    public CezanneMatteBorder(Icon tileIcon) {
        super(-1, -1, -1, -1, tileIcon);
    }
}
