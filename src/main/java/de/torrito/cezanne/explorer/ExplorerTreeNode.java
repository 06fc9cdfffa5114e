/*
 * Tree node that keeps a NodeInfo as its user object, giving typed access to it, to the parent and
 * to the children, and forwarding status and extent updates to that NodeInfo.
 */
package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

@CodeGroup("cezanne-explorer")
public class ExplorerTreeNode extends DefaultMutableTreeNode {
	
	private static final long serialVersionUID = 1L;
	
	public NodeInfo getNodeInfo() {
		// Throws ClassCastException if the user object is anything other than a NodeInfo, and
		// returns null if none is set.
		return (NodeInfo)getUserObject();
	}
	
	public void setNodeInfo(NodeInfo nodeInfo) {
		setUserObject(nodeInfo);
	}
	
	@Override
	public ExplorerTreeNode getParent() {
		// Requires every parent to be an ExplorerTreeNode; the root returns null.
		return (ExplorerTreeNode)super.getParent();
	}
	
	public List<ExplorerTreeNode> getChildNodes() {
		int childCount = getChildCount();
		// Builds a new list each call, so changing it leaves the node's real children untouched.
		List<ExplorerTreeNode> childNodes = new ArrayList<ExplorerTreeNode>(childCount);
		
		for(int index = 0; index < childCount; index++) {
			childNodes.add((ExplorerTreeNode)getChildAt(index));
		}
		
		return childNodes;
	}
	
	public void setStatus(int status) {
		// Throws NullPointerException when no NodeInfo has been set; the same holds for setExtent.
		getNodeInfo().setStatus(status);
	}
	
	public void setExtent(int extent) {
		getNodeInfo().setExtent(extent);
	}
	
}
