package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneBoxLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;

@API
@CodeGroup("cezanne-lib")
public class BoxLayout extends CezanneBoxLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a BoxLayout manager.
     *
     * @param target the Container using this BoxLayout
     * @param axis   the axis being managed by this layout.
     */
    @API
    public BoxLayout(Container target, int axis) {
        super(target, axis);
    }

}
