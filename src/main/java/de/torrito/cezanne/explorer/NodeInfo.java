package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * What the {@link ComponentTree} knows about one component: its node, bounds,
 * description and the paint timings measured for it.
 */
@CodeGroup("cezanne-explorer")
public class NodeInfo {

	protected final ExplorerTreeNode node;
	protected final Component component;
	protected Rectangle bounds;
	protected String description;
	protected int status;
	protected int extent;

	/**
	 * Timing 0: when painting the component began, timing 1: when it ended;
	 * both relative to the start of the measurement.
	 */
	protected final Timing[] timings = { new Timing(), new Timing() };

	/**
	 * Creates the info of a component and attaches it to its node.
	 * 
	 * @param node
	 *            the tree node
	 * @param component
	 *            the component
	 */
	public NodeInfo(ExplorerTreeNode node, Component component) {
		this.node = node;
		this.component = component;
		// Copied when the tree is built. Later moves or renames of the component show only after a
		// rebuild.
		this.bounds = component.getBounds();
		this.description = component.getName();
		// Links the info to its node. ComponentTree.createNode relies on this.
		node.setNodeInfo(this);
	}

	/**
	 * @return the tree node
	 */
	public ExplorerTreeNode getNode() {
		return node;
	}

	/**
	 * @return the component
	 */
	public Component getComponent() {
		return component;
	}

	/**
	 * @return the bounds of the component when the tree was built
	 */
	public Rectangle getBounds() {
		return bounds;
	}

	/**
	 * @return the name of the component, may be null
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param index
	 *            0 for the start, 1 for the end of painting
	 * @return the timing
	 */
	public Timing getTiming(int index) {
		// Only 0 and 1 are valid. Other indices throw ArrayIndexOutOfBoundsException.
		return timings[index];
	}

	/**
	 * @return 1 if the component was showing when the tree was built, else 0
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            1 if the component is showing, else 0
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the number of components in the subtree of the component
	 */
	public int getExtent() {
		return extent;
	}

	/**
	 * @param extent
	 *            the number of components in the subtree of the component
	 */
	public void setExtent(int extent) {
		this.extent = extent;
	}

	/**
	 * The tree shows the class of the component, its name and the size of its
	 * subtree.
	 */
	@Override
	public String toString() {
		String name = component.getClass().getSimpleName();
		if (description != null && !description.isEmpty()) {
			name += " " + description;
		}
		// A JPanel named "main" with four descendants gives "JPanel main (5)". An extent of 1 is
		// not shown.
		return extent > 1 ? name + " (" + extent + ")" : name;
	}

	/**
	 * A wall clock and CPU time in seconds; {@link Double#MAX_VALUE} while not
	 * measured.
	 */
	public static class Timing {
		/**
		 * Double.MAX_VALUE marks a time not measured.
		 */
		protected double time = Double.MAX_VALUE;
		protected double cpuTime = Double.MAX_VALUE;

		/**
		 * @return the wall clock time in seconds
		 */
		public double getTime() {
			return time;
		}

		/**
		 * @return the CPU time in seconds
		 */
		public double getCpuTime() {
			return cpuTime;
		}

		/**
		 * Sets both times.
		 * 
		 * @param time
		 *            wall clock seconds
		 * @param cpuTime
		 *            CPU seconds
		 */
		public void set(double time, double cpuTime) {
			this.time = time;
			this.cpuTime = cpuTime;
		}
	}
}
