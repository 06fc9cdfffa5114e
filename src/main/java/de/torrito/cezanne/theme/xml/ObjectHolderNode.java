/*
 * A named node that stores a value and lazily supplies an ObjectHolder for it. The holder is
 * either a child of the parent node's holder or a new root CezanneObjectHolder. If the value
 * itself is an ObjectHolder, it becomes this node's holder, which is allowed only on nodes without
 * a parent. Once a holder exists, later non-holder values set on the node are pushed into it.
 * getHeldValue reads through the holder rather than the raw field.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.uidefaults.CezanneObjectHolder;
import de.torrito.cezanne.uidefaults.ObjectHolder;
import de.torrito.cezanne.util.log.Named;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ObjectHolderNode
    implements Named {
    protected String name;
    protected Object value;
    /**
     * Null for a root node. When set, getHolder derives this node's holder from the parent's.
     */
    protected ObjectHolderNode parent;
    /**
     * Stays null until the first getHolder call, unless an ObjectHolder value was set directly.
     */
    protected ObjectHolder holder;
    private static final String VALUE_UPDATE_NOTE = decode("");
    private static final String PARENT_CONFLICT_MESSAGE = decode("");
    private static final String INITIAL_VALUE_NOTE = decode("");

    // reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ObjectHolderNode(String name, Object value, ObjectHolderNode parent) {
        this.name = name;
        // The parent must be assigned before setValue, which checks it when the value is an
        // ObjectHolder.
        this.parent = parent;
        setValue(value);
    }
    @Override
    public String getName() {
        return name;
    }
    public Object getValue() {
        return value;
    }
    public void setValue(Object value) {
        this.value = value;
        // A holder value replaces any holder this node had. It is rejected when a parent exists,
        // since getHolder otherwise builds a child's holder from the parent.
        if (value instanceof ObjectHolder) {
            if (parent != null) {
                throw new IllegalArgumentException(
                    PARENT_CONFLICT_MESSAGE);
            }
            this.holder = (ObjectHolder) value;
        } else {
            // Before the first getHolder call this branch does nothing; getHolder copies the value
            // in when it creates the holder.
            if (holder != null) {
                holder.setHeldValue(null, VALUE_UPDATE_NOTE, value);
            }
        }
    }
    public boolean hasParent() {
        return (parent != null);
    }
    public ObjectHolder getHolder() {
        if (holder == null) {
            if (parent != null) {
                // Recurses up the parent chain, so the root's holder is created first and each
                // level creates a child of the one above it.
                holder = parent.getHolder().createChild();
                // A null value is not pushed, which leaves the child holder as createChild
                // returned it.
                if (value != null) {
                    holder.setHeldValue(null, INITIAL_VALUE_NOTE,
                        value);
                }
            } else {
                holder = new CezanneObjectHolder(value);
            }
        }

        return holder;
    }
    public Object getHeldValue() {
        // Goes through getHolder, so calling it builds the holder chain if needed.
        return getHolder().getHeldValue(null, null);
    }


}
