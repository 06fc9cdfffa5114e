/*
 * Callback invoked by TreeNode.fireChanged with the changed node and optional info.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public abstract interface TreeListener
{
	public abstract void onNodeChanged(TreeNode<?> node, String info);
}
