// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.model.broadcast.EditorActivatedRequest,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.model.broadcast;

/**
 * Sent to {@link EditorActivatedListener}s when the designer editor is activated.
 */
public class EditorActivatedRequest {
}
