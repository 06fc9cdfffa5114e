// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.model.broadcast.ObjectEventListener,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.model.broadcast;

import java.util.List;

/**
 * Listener of the events of a model's objects; all methods do nothing.
 */
public abstract class ObjectEventListener {

    /** @param actions the actions of the hierarchy's context menu, to add to */
    public void addHierarchyActions(List<Object> actions) throws Exception {
    }

    /** Called before the model's objects are created on refresh. */
    public void refreshBeforeCreate() throws Exception {
    }

    /** Called at the end of a refresh. */
    public void refreshFinallyRefresh() throws Exception {
    }
}
