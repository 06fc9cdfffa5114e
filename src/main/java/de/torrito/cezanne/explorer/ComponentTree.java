package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The tree of the components of a window, one {@link ExplorerTreeNode} with
 * its {@link NodeInfo} per component; measures how long painting each takes.
 */
@CodeGroup("cezanne-explorer")
public class ComponentTree extends JTree {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty tree.
	 */
	public ComponentTree() {
		// The null root starts the tree empty, so getRoot() returns null until setRootComponent.
		super(new DefaultTreeModel(null));
		setCellRenderer(new NodeRenderer());
	}

	/**
	 * @return the root node, null if the tree is empty
	 */
	public ExplorerTreeNode getRoot() {
		return (ExplorerTreeNode) getModel().getRoot();
	}

	/**
	 * Builds the tree of a component and its descendants.
	 * 
	 * @param component
	 *            the root component, null empties the tree
	 */
	public void setRootComponent(Component component) {
		((DefaultTreeModel) getModel()).setRoot(component == null ? null : createNode(component));
	}

	/**
	 * @return the component of the root node, or null
	 */
	public Component getRootComponent() {
		ExplorerTreeNode root = getRoot();
		return root == null ? null : root.getNodeInfo().getComponent();
	}

	protected ExplorerTreeNode createNode(Component component) {
		ExplorerTreeNode node = new ExplorerTreeNode();
		// The info attaches itself to the node in its constructor, so the reference need not be
		// kept.
		new NodeInfo(node, component);
		int extent = 1;
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				ExplorerTreeNode childNode = createNode(child);
				node.add(childNode);
				// The extent counts the component and all its descendants: a panel holding two
				// buttons gets 3.
				extent += childNode.getNodeInfo().getExtent();
			}
		}
		node.setExtent(extent);
		// The renderer grays status 0.
		node.setStatus(component.isShowing() ? 1 : 0);
		return node;
	}

	/**
	 * @return the component of the selected node, or null
	 */
	public Component getSelectedComponent() {
		TreePath path = getSelectionPath();
		if (path == null) {
			return null;
		}
		return ((ExplorerTreeNode) path.getLastPathComponent()).getNodeInfo().getComponent();
	}

	/**
	 * Selects the node of a component and shows it; clears the selection if
	 * the component is not in the tree.
	 * 
	 * @param component
	 *            the component, may be null
	 */
	public void setSelectedComponent(Component component) {
		ExplorerTreeNode node = findNode(getRoot(), component);
		if (node == null) {
			clearSelection();
			return;
		}
		TreePath path = new TreePath(node.getPath());
		setSelectionPath(path);
		scrollPathToVisible(path);
	}

	/**
	 * Depth-first, matching by identity. A null node or component gives null.
	 */
	protected ExplorerTreeNode findNode(ExplorerTreeNode node, Component component) {
		if (node == null || component == null) {
			return null;
		}
		if (node.getNodeInfo().getComponent() == component) {
			return node;
		}
		for (ExplorerTreeNode child : node.getChildNodes()) {
			ExplorerTreeNode found = findNode(child, component);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Paints every component of the tree (with its children) into an image
	 * and sets its timings: 0 when painting began, 1 when it ended, in
	 * seconds since the measurement began. Call on the event dispatch thread.
	 */
	public void measure() {
		Component rootComponent = getRootComponent();
		// A BufferedImage needs a positive width and height, and a zero-size root has nothing to
		// paint anyway.
		if (rootComponent == null || rootComponent.getWidth() <= 0 || rootComponent.getHeight() <= 0) {
			return;
		}
		// One image of the root's size serves every component. Each one paints at the origin,
		// clipped to its own size.
		BufferedImage image = new BufferedImage(rootComponent.getWidth(), rootComponent.getHeight(),
				BufferedImage.TYPE_INT_ARGB);
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		// Without CPU time support, the CPU times are set to Double.MAX_VALUE, the same as
		// unmeasured.
		boolean cpu = threads.isCurrentThreadCpuTimeSupported();
		double start = Explorer.currentTime();
		// Nanoseconds to seconds: 2_500_000_000 gives 2.5.
		double cpuStart = cpu ? threads.getCurrentThreadCpuTime() / 1e9 : 0;
		measure(getRoot(), image, threads, cpu, start, cpuStart);
	}

	protected void measure(ExplorerTreeNode node, BufferedImage image, ThreadMXBean threads, boolean cpu,
			double start, double cpuStart) {
		NodeInfo info = node.getNodeInfo();
		Component component = info.getComponent();
		// A zero-size component keeps its earlier timings, but its children are still measured.
		if (component.getWidth() > 0 && component.getHeight() > 0) {
			info.getTiming(0).set(Explorer.currentTime() - start,
					cpu ? threads.getCurrentThreadCpuTime() / 1e9 - cpuStart : Double.MAX_VALUE);
			Graphics g = image.createGraphics();
			try {
				g.setClip(0, 0, component.getWidth(), component.getHeight());
				// paint() includes the children, so a parent's span covers their painting too.
				// Timings of 0.002 and 0.005 mean 3 ms.
				component.paint(g);
			} finally {
				g.dispose();
			}
			info.getTiming(1).set(Explorer.currentTime() - start,
					cpu ? threads.getCurrentThreadCpuTime() / 1e9 - cpuStart : Double.MAX_VALUE);
		}
		// Children are measured after their parent, so their timings come later.
		for (ExplorerTreeNode child : node.getChildNodes()) {
			measure(child, image, threads, cpu, start, cpuStart);
		}
	}

	/**
	 * Shows the components not showing in gray.
	 */
	protected static class NodeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			// Selected rows keep the selection colors.
			if (!selected && value instanceof ExplorerTreeNode
					&& ((ExplorerTreeNode) value).getNodeInfo().getStatus() == 0) {
				c.setForeground(Color.GRAY);
			}
			return c;
		}
	}
}
