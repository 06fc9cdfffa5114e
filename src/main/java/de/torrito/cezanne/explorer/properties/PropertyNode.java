package de.torrito.cezanne.explorer.properties;

import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of the {@link FieldTableModel}: a value, with the fields of its class
 * (static ones first, among them the property constants of the interfaces it
 * implements) as children. Children are read when first asked for and read
 * again on {@link #refresh()}.
 */
@CodeGroup("cezanne-explorer")
public class PropertyNode
{
    //### INSTANCE FIELDS ###

    protected final FieldTableModel model;

    protected final PropertyNode parent;

    /** The field holding the value, null for the root. */
    protected final Field field;

    /**
     * Given for the root. For a child, it is set by read().
     */
    protected Object value;

    /** Whether the value could be read. */
    protected boolean readable=true;

    /** The child nodes, null until asked for. */
    protected List<PropertyNode> children;


    //### CONSTRUCTORS ###

    /**
     * Creates a node.
     *
     * @param model the model of the node
     * @param parent the parent node, null for the root
     * @param field the field holding the value, null for the root
     * @param value the value
     */
    public PropertyNode(FieldTableModel model,PropertyNode parent,Field field,Object value)
    {
        this.model=model;
        this.parent=parent;
        this.field=field;
        this.value=value;
    }


    //### METHODS ###

    /**
     * @return the parent node, null for the root
     */
    public PropertyNode getParent()
    {
        return parent;
    }

    /**
     * @return the name of the field, or of the value's class for the root
     */
    public String getName()
    {
        if (field!=null)
        {
            return field.getName();
        }
        // A root with a null value has an empty name.
        return value==null ? "" : value.getClass().getSimpleName();
    }

    /**
     * @return the class of the value, else the declared type of the field
     */
    public String getType()
    {
        if (value!=null)
        {
            return value.getClass().getName();
        }
        return field==null ? "" : field.getType().getName();
    }

    /**
     * @return the value as text
     */
    public String getValue()
    {
        if (!readable)
        {
            return "?";
        }
        try
        {
            return String.valueOf(value);
        }
        catch (RuntimeException e)
        {
            // toString() may throw. The class name and identity hash are then shown in the form of
            // Object.toString().
            return value.getClass().getName()+"@"+Integer.toHexString(System.identityHashCode(value));
        }
    }

    /**
     * @return whether the value has no fields to show: null, unreadable, a
     *         primitive, string, enum, class or array
     */
    public boolean isLeaf()
    {
        if (value==null||!readable)
        {
            return true;
        }
        Class<?> type=value.getClass();
        // Such values are shown as text and never expanded, arrays included.
        return type.isArray()||type.isEnum()||value instanceof Number||value instanceof Boolean
                ||value instanceof Character||value instanceof CharSequence||value instanceof Class;
    }

    /**
     * @return the child nodes, read when first asked for
     */
    public List<PropertyNode> getChildren()
    {
        if (children==null)
        {
            // A leaf gets an empty list, so asking again does not look at it again.
            children=isLeaf() ? Collections.<PropertyNode>emptyList() : createChildren();
        }
        return children;
    }

    /**
     * @param child a child node
     * @return its index, -1 if it is none of the children read
     */
    public int indexOf(PropertyNode child)
    {
        // Also -1 before the children are read.
        return children==null ? -1 : children.indexOf(child);
    }

    protected List<PropertyNode> createChildren()
    {
        // Declared fields of the class and every superclass, including private ones, then the
        // public fields that getFields() adds, such as interface constants. The set keeps a field
        // found both ways once, and FieldComparator then fixes the order.
        Set<Field> fields=new LinkedHashSet<Field>();
        for (Class<?> c=value.getClass();c!=null;c=c.getSuperclass())
        {
            for (Field f:c.getDeclaredFields())
            {
                if (!f.isSynthetic())
                {
                    fields.add(f);
                }
            }
        }
        for (Field f:value.getClass().getFields())
        {
            fields.add(f);
        }
        List<Field> sorted=new ArrayList<Field>(fields);
        Collections.sort(sorted,new FieldComparator(this));
        List<PropertyNode> nodes=new ArrayList<PropertyNode>(sorted.size());
        for (Field f:sorted)
        {
            // Created without a value and read at once from this node's value.
            PropertyNode node=new PropertyNode(model,this,f,null);
            node.read();
            nodes.add(node);
        }
        return nodes;
    }

    /**
     * Reads the value of the field from the parent's value.
     *
     * @return whether the value changed
     */
    protected boolean read()
    {
        Object old=value;
        boolean oldReadable=readable;
        try
        {
            // Static fields need no owner. Instance fields are read from the parent's value, so
            // the parent is never null here.
            Object owner=Modifier.isStatic(field.getModifiers()) ? null : parent.value;
            // A field that cannot be made accessible is unreadable and shows "?".
            readable=field.trySetAccessible();
            value=readable ? field.get(owner) : null;
        }
        catch (Exception|LinkageError e)
        {
            readable=false;
            value=null;
        }
        // By identity: an object changed in place counts as unchanged, so its children are
        // refreshed rather than dropped.
        return old!=value||oldReadable!=readable;
    }

    /**
     * Reads the values of the children read before again, and tells the
     * model about the changes; the children of a child whose value changed are
     * dropped and read again when asked for.
     */
    public void refresh()
    {
        // Nothing was read yet, so there is nothing to refresh.
        if (children==null)
        {
            return;
        }
        for (PropertyNode child:children)
        {
            if (child.read())
            {
                // Dropped before the change is fired, so the model does not see stale children.
                child.dropChildren();
                model.fireNodeChanged(child);
            }
            else
            {
                child.refresh();
            }
        }
    }

    /**
     * Drops the children read, telling the model.
     */
    protected void dropChildren()
    {
        List<PropertyNode> old=children;
        children=null;
        if (old!=null&&!old.isEmpty())
        {
            // All children go, so the indices run from 0 to size-1: three children give 0, 1, 2.
            int[] indices=new int[old.size()];
            for (int i=0;i<indices.length;i++)
            {
                indices[i]=i;
            }
            model.fireNodesRemoved(this,old.toArray(new PropertyNode[old.size()]),indices);
        }
    }
}
