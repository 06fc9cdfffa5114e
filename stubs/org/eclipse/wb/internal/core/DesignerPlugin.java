// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.DesignerPlugin,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * The plug-in of WindowBuilder's core: its log and the active window.
 */
public final class DesignerPlugin {

    private static final List<Throwable> LOG = new CopyOnWriteArrayList<>();
    private static volatile IWorkbenchWindow activeWindow;

    private DesignerPlugin() {
    }

    /** @return the active window, <code>null</code> if none */
    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        // Only what setActiveWorkbenchWindow stored. WindowBuilder asks the workbench.
        return activeWindow;
    }

    /** @param window the active window */
    public static void setActiveWorkbenchWindow(IWorkbenchWindow window) {
        activeWindow = window;
    }

    /** @param e the failure to log */
    public static void log(Throwable e) {
        LOG.add(e);
    }

    /** @return the logged failures */
    public static List<Throwable> getLog() {
        return LOG;
    }
}
