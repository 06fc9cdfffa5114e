// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.swing.utils.SwingUtils,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.swing.utils;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.wb.internal.core.utils.execution.RunnableEx;

/**
 * Runs code on the Swing thread.
 */
public final class SwingUtils {

    private SwingUtils() {
    }

    /** Runs the runnable on the event dispatch thread and waits for it; its failure is thrown. */
    public static void runLaterAndWait(final RunnableEx runnable) throws Exception {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        final Exception[] failure = new Exception[1];
        try {
            EventQueue.invokeAndWait(() -> {
                try {
                    runnable.run();
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
        } catch (InvocationTargetException e) {
            throw new Exception(e.getCause());
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
