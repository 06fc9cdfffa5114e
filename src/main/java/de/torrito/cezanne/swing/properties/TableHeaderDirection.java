/*
 * Gives table header properties a default direction taken from the component's orientation: EAST
 * for left-to-right layouts and WEST otherwise.
 */
package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.util.CezanneJavaUtil;

final class TableHeaderDirection extends CezanneProperty<CezanneDirection> {
    
    TableHeaderDirection(final String name, final Class holderClass) {
        super(name, holderClass);
    }
    
    @Override
    public CezanneDirection getDefaultValue(final CezanneContext<?> context) {
        CezanneDirection direction = CezanneDirection.EAST;
        // right-to-left components point the other way
        if (!CezanneJavaUtil.isLeftToRight(context == null ? null : context.getComponent())) {
            direction = CezanneDirection.WEST;
        }
        return direction;
    }
    
}
