package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.util.Collection;
import java.util.HashSet;

/**
 * {@link TreeNode} instances serve as hierarchical hooks that simplifies processing tasks without taking explicit
 * tree-related information from the parent or any child.
 * 
 * Any node gets its information from its own parent.
 * Any node sends updates to its children on change. Additionally changes are sent to any attached {@link TreeListener}.
 */
@CodeGroup("cezanne-core")
public class TreeNode<T extends TreeNodeOwner>
{
	protected TreeNode<T> parent;
	protected Collection<TreeNode<T>> children;
	protected Collection<TreeListener> listeners;
	
	protected T owner;
	
	public TreeNode(T owner, T owner2)
	{
		this.owner = owner;
		this.setParentOwner(owner2);
	}

	public T getParentOwner()
	{
		return parent == null ? null : parent.getOwner();
	}
	
	public void setParentOwner(T owner)
	{
		this.setParent(owner == null ? null : (TreeNode<T>) owner.getNode()); // prevents NPE
	}
	
	public void setParent(TreeNode<T> parent)
	{
		if(this.parent != null) this.parent.removeChild(this);
		if(parent != null) parent.addChild(this);
		this.attach(parent);
	}

	protected void attach(TreeNode<T> parent)
	{
		this.parent = parent;
		this.fireChanged(null);
	}
	
	protected void removeChild(TreeNode<T> child)
	{
		if(child != null && children != null) children.remove(child);
	}
	
	protected void addChild(TreeNode<T> child)
	{
		if(child != null)
		{
			if(children == null) children = new HashSet<TreeNode<T>>();
			children.add(child);
		}
	}
	
	public T getOwner()
	{
		return owner;
	}
	
	public void fireChanged(String info)
	{
		if(children != null)
		{
			for(TreeNode<T> t: children) t.notifyOwner(info);
		}
		if(listeners != null)
		{
			for(TreeListener l: listeners) l.onNodeChanged(this, info);
		}
	}
	
	protected void notifyOwner(String info)
	{
		if(owner != null) owner.onNodeChanged(this, info);
	}
}
