// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.internal.core.utils.execution.RunnableEx,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.internal.core.utils.execution;

/**
 * A runnable that may throw.
 */
public interface RunnableEx {

    /** Runs. */
    void run() throws Exception;
}
