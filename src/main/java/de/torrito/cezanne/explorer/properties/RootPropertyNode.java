package de.torrito.cezanne.explorer.properties;

import de.torrito.util.integrated.CodeGroup;

import java.util.List;

/**
 * The root node of the {@link FieldTableModel}: holds the object whose fields
 * are shown (the selected component) and can be given another one.
 */
@CodeGroup("cezanne-explorer")
public class RootPropertyNode extends PropertyNode
{
    //### CONSTRUCTORS ###

    /**
     * Creates an empty root.
     *
     * @param model the model of the node
     */
    public RootPropertyNode(FieldTableModel model)
    {
        super(model,null,null,null);
    }


    //### METHODS ###

    /**
     * Shows the fields of another object: the old children are removed and
     * the new ones inserted.
     *
     * @param rootObject the object, may be null
     */
    public void setRootObject(Object rootObject)
    {
        // Identity test: passing the object already shown keeps the current children and fires no
        // event.
        if (rootObject==value)
        {
            return;
        }
        // The old children are dropped while value still refers to the old object, before the new
        // children are read below.
        dropChildren();
        value=rootObject;
        List<PropertyNode> nodes=getChildren();
        // An empty child list fires no insertion event.
        if (!nodes.isEmpty())
        {
            // The new children fill the list from the start, so three children give the indices
            // {0, 1, 2}.
            int[] indices=new int[nodes.size()];
            for (int i=0;i<indices.length;i++)
            {
                indices[i]=i;
            }
            model.fireNodesInserted(this,nodes.toArray(new PropertyNode[nodes.size()]),indices);
        }
    }
}
