// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.editor.IDesignPage,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.editor;

/**
 * The design page of a designer editor.
 */
public interface IDesignPage {

    /** Refreshes the graphical view of the design. */
    void refreshGEF();
}
