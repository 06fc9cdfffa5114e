// Stand-in for Eclipse WindowBuilder (a host program, not rebuilt): org.eclipse.wb.core.model.ObjectInfo,
// written from this project's callers in de.torrito.cezanne.windowbuilder; not shipped with the product.
package org.eclipse.wb.core.model;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.wb.core.model.broadcast.EditorActivatedListener;
import org.eclipse.wb.core.model.broadcast.EditorActivatedRequest;
import org.eclipse.wb.core.model.broadcast.ObjectEventListener;

/**
 * An object of the design model; it broadcasts the model's events to its listeners.
 */
public class ObjectInfo {

    private final List<Object> broadcastListeners = new CopyOnWriteArrayList<>();

    /** @param listener the listener to add (an {@link ObjectEventListener} or a broadcast interface) */
    public void addBroadcastListener(Object listener) {
        broadcastListeners.add(listener);
    }

    /** @param listener the listener to remove */
    public void removeBroadcastListener(Object listener) {
        broadcastListeners.remove(listener);
    }

    /** @return the registered listeners */
    public List<Object> getBroadcastListeners() {
        return new ArrayList<>(broadcastListeners);
    }

    /** Refreshes the model: tells the listeners before creation and at the end. */
    public void refresh() throws Exception {
        // This refresh only tells listeners. WindowBuilder's refresh also disposes and recreates
        // the model objects.
        for (Object listener : broadcastListeners) {
            if (listener instanceof ObjectEventListener) {
                ((ObjectEventListener) listener).refreshBeforeCreate();
            }
        }
        for (Object listener : broadcastListeners) {
            if (listener instanceof ObjectEventListener) {
                ((ObjectEventListener) listener).refreshFinallyRefresh();
            }
        }
    }

    /** Tells the listeners that the designer editor was activated. */
    public void editorActivated() throws Exception {
        EditorActivatedRequest request = new EditorActivatedRequest();
        for (Object listener : broadcastListeners) {
            if (listener instanceof EditorActivatedListener) {
                ((EditorActivatedListener) listener).invoke(request);
            }
        }
    }
}
