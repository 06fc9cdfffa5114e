// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.model.broadcast.EditorActivatedListener,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.model.broadcast;

/**
 * Told when the designer editor is activated.
 */
public interface EditorActivatedListener {

    /** @param request the activation */
    void invoke(EditorActivatedRequest request) throws Exception;
}
