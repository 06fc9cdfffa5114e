/*
 * Exposes the grid bag layout under a compatibility package name; it adds only a fixed
 * serialization version and a public no-argument constructor.
 */
package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.layout.CezanneGridBagLayout;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class GridBagLayout extends CezanneGridBagLayout {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a grid bag layout manager.
     */
    @API
    public GridBagLayout() {
        super();
    }
}
