/*
 * Presents a tree of PropertyNode objects as a three-column tree table of name, type and value. A
 * RootPropertyNode created in the constructor is the fixed root; setRootNode only hands it a new
 * object to show, and refreshRoot asks it to refresh. Tree structure questions are answered by the
 * nodes themselves. The fire methods turn node changes into tree model events whose paths pathTo
 * builds from the parent links. Column count, classes, names and widths come from parallel
 * three-entry static arrays indexed by column.
 */
package de.torrito.cezanne.explorer.properties;

import de.torrito.cezanne.util.AbstractTreeModel;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.table.TableCellRenderer;

@CodeGroup("cezanne-explorer")
public class FieldTableModel extends AbstractTreeModel
{
    //### PROTECTED STATIC FIELDS ###

    protected static final Class<?>[] columnClasses=new Class<?>[] {
            String.class,String.class,String.class
    };
    /**
     * Filled by the static block at the end of the class; static initializers run in text order,
     * so it is set before any instance exists.
     */
    protected static final String[] columnNames;

    protected static final int[] columnWidths=new int[] {
            100,100,200
    };


    //### CONSTRUCTORS ###

    public FieldTableModel()
    {
        super(null);
        // The root is set here after the super call, and setRootNode and refreshRoot cast it back
        // to RootPropertyNode and PropertyNode.
        root=new RootPropertyNode(this);
    }


    //### INTERFACE AbstractTreeModel ###

    public void setRootNode(Object rootNode)
    {
        ((RootPropertyNode)root).setRootObject(rootNode);
    }

    @Override public boolean isLeaf(Object node)
    {
        // Anything that is not a PropertyNode counts as a leaf, so getChildCount returns 0 for it
        // instead of failing on the cast.
        if (!(node instanceof PropertyNode))
        {
            return true;
        }
        return ((PropertyNode)node).isLeaf();
    }

    @Override public int getChildCount(Object node)
    {
        if (isLeaf(node))
        {
            return 0;
        }
        return ((PropertyNode)node).getChildren().size();
    }

    @Override public Object getChild(Object node,int index)
    {
        // No range check: an index outside the node's children list fails in the list's get.
        return ((PropertyNode)node).getChildren().get(index);
    }

    @Override public int getIndexOfChild(Object parent,Object child)
    {
        return ((PropertyNode)parent).indexOf((PropertyNode)child);
    }

    public void fireNodeChanged(PropertyNode pn)
    {
        PropertyNode parent=pn.getParent();
        // A node without a parent is the root, reported with itself as source and an empty path;
        // any other node is reported through the path to its parent with empty index and child
        // arrays.
        if (parent==null)
        {
            fireNodesChanged(pn,new Object[] {},null,null);
        }
        else
        {
            fireNodesChanged(this,pathTo(parent),new int[] {},new Object[] {});
        }
    }

    public void fireNodesInserted(PropertyNode parent,PropertyNode[] nodes,int[] indices)
    {
        super.fireNodesInserted(
                parent,
                pathTo(parent),
                indices,
                nodes
        );
    }

    public void fireNodesRemoved(PropertyNode parent,PropertyNode[] nodes,int[] indices)
    {
        super.fireNodesRemoved(
                parent,
                pathTo(parent),
                indices,
                nodes
        );
    }

    /**
     * Walks the parent links twice, once to count the depth and once to fill the array from the
     * end, so array[0] is the topmost ancestor and the last entry is node itself; e.g. N under P
     * under R yields [R, P, N], and null yields an empty array.
     */
    protected Object[] pathTo(PropertyNode node)
    {
        PropertyNode n;
        int i;

        i=0;
        n=node;
        while (n!=null)
        {
            i++;
            n=n.getParent();
        }
        Object[] array=new Object[i];
        n=node;
        i=array.length-1;
        while (n!=null)
        {
            array[i--]=n;
            n=n.getParent();
        }
        return array;
    }


    //### INTERFACE TableModel ###

    @Override public boolean isCellEditable(Object node,int column)
    {
        // Only the value column reports itself editable.
        return (column==2);
    }

    @Override public int getColumnCount()
    {
        return columnClasses.length;
    }

    @Override public Class<?> getColumnClass(int column)
    {
        return columnClasses[column];
    }

    @Override public String getColumnName(int column)
    {
        return columnNames[column];
    }

    public int getColumnWidth(int column)
    {
        return columnWidths[column];
    }

    @Override public Object getValueAt(Object node,int column)
    {
        // Column 0 shows the name, 1 the type and 2 the value; any other index yields null rather
        // than an exception, unlike the array-backed column methods.
        switch (column)
        {
            case 0:
                return ((PropertyNode)node).getName();
            case 1:
                return ((PropertyNode)node).getType();
            case 2:
                return ((PropertyNode)node).getValue();
            default:
                return null;
        }
    }

    @Override public void setValueAt(Object value,Object node,int column)
    {
    }


    //### METHODS ###

    public TableCellRenderer columnRenderer(int c)
    {
        // Returning null means CezannePropertiesPanel installs no column-specific renderer for any
        // column.
        return null;
    }

    public void refreshRoot()
    {
        ((PropertyNode)this.root).refresh();
    }


    //### STATIC STRING DECODER ###

    static
    {
        // Three names to match the three columnClasses and columnWidths entries; with fewer names,
        // getColumnName would fail for the higher column indices.
        String[] labels=new String[3];
        labels[0]=decode("",61,65,24,6,7);
        labels[1]=decode("",61,65,24,6,7);
        labels[2]=decode("",61,65,24,6,7);
        columnNames=labels;
    }

    // Restores an obfuscated string by XOR-ing its characters with a repeating five-value key.
    private static String decode(String s,int key0,int key1,int key2,int key3,int key4)
    {
        char[] chars=s.toCharArray();
        int i=0;
        while (i<chars.length)
        {
            int key;
            // Same five-key cycle as in CezannePropertiesPanel: index i uses the key at i mod 5,
            // e.g. index 5 wraps back to key0.
            switch (i%5)
            {
                case 0:
                    key=key0;
                    break;
                case 1:
                    key=key1;
                    break;
                case 2:
                    key=key2;
                    break;
                case 3:
                    key=key3;
                    break;
                default:
                    key=key4;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
            i++;
        }
        return new String(chars).intern();
    }
}
