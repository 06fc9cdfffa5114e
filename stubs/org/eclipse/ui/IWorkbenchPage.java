// Stand-in for the Eclipse workbench (a host program, not rebuilt): org.eclipse.ui.IWorkbenchPage,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.ui;

/**
 * A page of a workbench window, showing editors.
 */
public interface IWorkbenchPage {

    /** @return the active editor, <code>null</code> if none */
    IEditorPart getActiveEditor();
}
