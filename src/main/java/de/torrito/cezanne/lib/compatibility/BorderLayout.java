package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneBorderLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class BorderLayout extends CezanneBorderLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a basic border layout.
     */
    @API
    public BorderLayout() {
        super();
    }

    /**
     * Create a border layout with the specified horizontal and vertical gaps.
     *
     * @param hgap the horizontal gap specification.
     * @param vgap the vertical gap specification.
     */
    @API
    public BorderLayout(int hgap, int vgap) {
        super(hgap, vgap);
    }
}
