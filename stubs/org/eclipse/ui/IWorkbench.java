// Stand-in for the Eclipse workbench (a host program, not rebuilt): org.eclipse.ui.IWorkbench,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.ui;

/**
 * The workbench.
 */
public interface IWorkbench {

    /** @param listener the listener to add */
    void addWindowListener(IWindowListener listener);

    /** @param listener the listener to remove */
    void removeWindowListener(IWindowListener listener);
}
