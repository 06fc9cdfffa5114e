// Stand-in for the Eclipse workbench (a host program, not rebuilt): org.eclipse.ui.IWorkbenchWindow,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.ui;

/**
 * A window of the workbench.
 */
public interface IWorkbenchWindow {

    /** @return the active page, <code>null</code> if none */
    IWorkbenchPage getActivePage();
}
