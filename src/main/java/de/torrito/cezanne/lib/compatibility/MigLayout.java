package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneMigLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

@API
@CodeGroup("cezanne-lib-miglayout")
public class MigLayout extends CezanneMigLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new layout manager.
     */
    @API
    public MigLayout() {
        super();
    }

    /**
     * Creates a new layout manager with the specified parameters.
     *
     * @param layoutConstraints The layout constraints.
     */
    @API
    public MigLayout(String layoutConstraints) {
        super(layoutConstraints);
    }

    /**
     * Creates a new layout manager with the specified parameters.
     *
     * @param layoutConstraints The layout constraints.
     * @param colConstraints    Column constraints.
     */
    @API
    public MigLayout(String layoutConstraints, String colConstraints) {
        super(layoutConstraints, colConstraints);
    }

    /**
     * Creates a new layout manager with the specified parameters.
     *
     * @param layoutConstraints The layout constraints.
     * @param colConstraints    Column constraints.
     * @param rowConstraints    Row constraints.
     */
    @API
    public MigLayout(String layoutConstraints, String colConstraints, String rowConstraints) {
        super(layoutConstraints, colConstraints, rowConstraints);
    }

    /**
     * Creates a new layout manager with the specified parameters.
     *
     * @param layoutConstraints The layout constraints.
     */
    @API
    public MigLayout(LC layoutConstraints) {
        super(layoutConstraints);
    }

    /**
     * Creates a new layout manager with the specified parameters.
     *
     * @param layoutConstraints The layout constraints.
     * @param colConstraints    Column constraints.
     */
    @API
    public MigLayout(LC layoutConstraints, AC colConstraints) {
        super(layoutConstraints, colConstraints);
    }

    /**
     * Creates a new layout manager with the specified parameters.
     *
     * @param layoutConstraints The layout constraints.
     * @param colConstraints    Column constraints.
     * @param rowConstraints    Row constraints.
     */
    @API
    public MigLayout(LC layoutConstraints, AC colConstraints, AC rowConstraints) {
        super(layoutConstraints, colConstraints, rowConstraints);
    }
}
