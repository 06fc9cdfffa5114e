package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * Helper interface the implementor can choose to be attached to a tree element evolving <code>TreeNode</code> instances.
 */
@CodeGroup("cezanne-core")
public abstract interface TreeNodeOwner
{
	public abstract TreeNode<?> getNode();
	public abstract void onNodeChanged(TreeNode<?> node, String info);
}
