package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneFlowLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class FlowLayout extends CezanneFlowLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new {@code FlowLayout} with the default settings.
     */
    @API
    public FlowLayout() {
        super();
    }

    /**
     * Creates a new flow layout manager with the indicated alignment.
     * @param align the alignment value
     */
    @API
    public FlowLayout(int align) {
        super(align);
    }

    /**
     * Creates a new flow layout manager with the indicated alignment
     * and the indicated horizontal and vertical gaps.
     * @param align the alignment value
     * @param hgap the horizontal gap between components
     * @param vgap the vertical gap between components
     */
    @API
    public FlowLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }
}
