/*
 * Base for a tree model with columns that keeps a fixed root and a Swing listener list, and leaves
 * children, columns and cell values to subclasses. Subclasses report changes through the protected
 * fire helpers. Each helper builds one TreeModelEvent and passes it to every registered listener.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

@CodeGroup("cezanne-util")
public abstract class AbstractTreeModel implements ColumnTreeModel {

    public AbstractTreeModel(Object root) {
        this.root = root;
        listeners = new EventListenerList();
    }

    public Object getRoot() {return root;}
    /**
     * A leaf is any node whose child count is zero, so a node that could hold children but has
     * none right now also shows as a leaf.
     */
    public boolean isLeaf(Object node) {return getChildCount(node) == 0;}
    /**
     * Edits made through a tree path are ignored, and the model is not changed here.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {}

    public void addTreeModelListener(TreeModelListener l) {listeners.add(TreeModelListener.class, l);}
    public void removeTreeModelListener(TreeModelListener l) {listeners.remove(TreeModelListener.class, l);}

    /**
     * type selects the listener method: 0 is changed, 1 is inserted, 2 is removed and 3 is
     * structure changed. Any other value still builds the event but notifies no listener. All
     * listeners receive the same event object.
     */
    protected void fireTreeEvent(int type, Object source, Object[] path, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(source, path, childIndices, children);
        // getListeners returns a new array, so a listener added or removed during dispatch does
        // not affect the current loop.
        for (TreeModelListener tml : listeners.getListeners(TreeModelListener.class)) {
            switch (type) {
                case 0:
                    tml.treeNodesChanged(event);
                    break;
                case 1:
                    tml.treeNodesInserted(event);
                    break;
                case 2:
                    tml.treeNodesRemoved(event);
                    break;
                case 3:
                    tml.treeStructureChanged(event);
            }
        }
    }

    protected void fireNodesChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireTreeEvent(0, source, path, childIndices, children);
    }

    protected void fireNodesInserted(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireTreeEvent(1, source, path, childIndices, children);
    }

    protected void fireNodesRemoved(Object source, Object[] path, int[] childIndices, Object[] children) {
        fireTreeEvent(2, source, path, childIndices, children);
    }

    /**
     * Set once by the constructor and returned as is by getRoot.
     */
    protected Object root;
    protected EventListenerList listeners;

}
