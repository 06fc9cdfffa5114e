// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.utils.execution.ExecutionUtils,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.utils.execution;

import org.eclipse.wb.core.model.ObjectInfo;
import org.eclipse.wb.internal.core.DesignerPlugin;

/**
 * Runs model edits.
 */
public final class ExecutionUtils {

    private ExecutionUtils() {
    }

    /** Runs an edit of the model of the object; a failure is logged. */
    public static void run(ObjectInfo object, RunnableEx runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            DesignerPlugin.log(e);
        }
    }
}
