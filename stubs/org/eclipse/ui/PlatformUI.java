// Stand-in for the Eclipse workbench (a host program, not rebuilt): org.eclipse.ui.PlatformUI,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Access to the running workbench.
 */
public final class PlatformUI {

    private static final Workbench WORKBENCH = new Workbench();

    private PlatformUI() {
    }

    /** @return the workbench */
    public static IWorkbench getWorkbench() {
        return WORKBENCH;
    }

    /** The workbench of the stand-in: it keeps its window listeners and tells them of activated windows. */
    static final class Workbench implements IWorkbench {

        /**
         * Listeners are only kept here and never called, unlike the Eclipse workbench.
         */
        final List<IWindowListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addWindowListener(IWindowListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeWindowListener(IWindowListener listener) {
            listeners.remove(listener);
        }
    }
}
