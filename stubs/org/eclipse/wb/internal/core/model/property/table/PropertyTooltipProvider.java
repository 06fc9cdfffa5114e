// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.model.property.table.PropertyTooltipProvider,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.model.property.table;

/**
 * Gives the tooltip of a property.
 */
public abstract class PropertyTooltipProvider {
}
