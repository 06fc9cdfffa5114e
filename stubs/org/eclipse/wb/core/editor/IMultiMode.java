// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.editor.IMultiMode,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.editor;

/**
 * The pages (source, design) of a designer editor.
 */
public interface IMultiMode {

    /** @return the design page */
    IDesignPage getDesignPage();
}
