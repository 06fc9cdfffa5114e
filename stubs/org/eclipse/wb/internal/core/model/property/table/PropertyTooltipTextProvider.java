// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.table.PropertyTooltipTextProvider,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property.table;

import org.eclipse.wb.internal.core.model.property.Property;

/**
 * Gives a text as tooltip of a property.
 */
public abstract class PropertyTooltipTextProvider extends PropertyTooltipProvider {

    /** @return the tooltip text of the property */
    protected abstract String getText(Property property) throws Exception;
}
