package de.torrito.cezanne.devtools.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel that enforces its content to fill the available space, but never lays it out smaller than
 * its minimum size.
 */
@CodeGroup("cezanne-devtools")
public class FillPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Constraint for the BorderLayout, used when adding the child component given to the constructor. */
	private static final String layoutConstraint;

	static {
		layoutConstraint = "";
	}

	/**
	 * Initializes a panel that enforces its content to fill the available space, but never lays it out
	 * smaller than its minimum size.
	 * 
	 * @param child The child component.
	 */
	public FillPanel(JComponent child) {
		super(new BorderLayout());
		add(child, layoutConstraint);
	}

	@Override
	public void layout() {
		Dimension dim = getSize();
		for (Component child : getComponents()) {
			Dimension childDim = child.getMinimumSize();
			childDim.width = Math.max(childDim.width, dim.width);
			childDim.height = Math.max(childDim.height, dim.height);
			child.setBounds(0, 0, childDim.width, childDim.height);
		}
	}

}
