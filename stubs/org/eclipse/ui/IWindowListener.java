// Stand-in for the Eclipse workbench (a host program, not rebuilt): org.eclipse.ui.IWindowListener,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.ui;

/**
 * Listens to the windows of the workbench.
 */
public interface IWindowListener {

    /** @param window the activated window */
    void windowActivated(IWorkbenchWindow window);

    /** @param window the deactivated window */
    void windowDeactivated(IWorkbenchWindow window);

    /** @param window the closed window */
    void windowClosed(IWorkbenchWindow window);

    /** @param window the opened window */
    void windowOpened(IWorkbenchWindow window);
}
