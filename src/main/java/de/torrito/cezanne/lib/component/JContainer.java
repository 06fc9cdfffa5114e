package de.torrito.cezanne.lib.component;

import de.torrito.cezanne.CezannePaintingPanel;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.LayoutManager;

@API
@CodeGroup("cezanne-lib")
public class JContainer extends CezannePaintingPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new container.
     */
    @API
    public JContainer() {
        super(null);
    }

    /**
     * Create a new container with the specified double buffering strategy.
     * @param isDoubleBuffered the strategy of this panel
     */
    @API
    public JContainer(boolean isDoubleBuffered) {
        super(null, isDoubleBuffered);
    }

    /**
     * Creates a new container with the specified layout manager
     * and double buffering enabled.
     * @param layout the layout submitted to the panel
     */
    @API
    public JContainer(LayoutManager layout) {
        super(null, layout, true);
    }

    /**
     * Creates a new container with the specified layout manager
     * and the specified buffering strategy.
     * @param layout the layout submitted to the panel
     * @param isDoubleBuffered the strategy of this panel
     */
    @API
    public JContainer(LayoutManager layout, boolean isDoubleBuffered) {
        super(null, layout, isDoubleBuffered);
    }
}
