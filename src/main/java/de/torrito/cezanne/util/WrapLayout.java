package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * A flow layout that wraps its elements into new rows when they do not fit into the available width. Its preferred and minimum
 * layout sizes are computed from the wrapped rows.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class WrapLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs a new <code>WrapLayout</code> with the default alignment and a default 5-unit horizontal and vertical gap.
	 */
	@PrivateAPI
	public WrapLayout() {
		super();
	}
	
	/**
	 * Constructs a new <code>WrapLayout</code> with the specified alignment and a default 5-unit horizontal and vertical gap. The
	 * value of the alignment argument must be one of <code>FlowLayout.LEFT</code>, <code>FlowLayout.RIGHT</code>,
	 * <code>FlowLayout.CENTER</code>, <code>FlowLayout.LEADING</code>, or
	 * <code>FlowLayout.TRAILING</code>.
	 * 
	 * @param align
	 *            the alignment value
	 */
	@PrivateAPI
	public WrapLayout(int align) {
		super(align);
	}
	
	/**
	 * Creates a new flow layout manager with the indicated alignment and the indicated horizontal and vertical gaps.
	 * <p>
	 * The value of the alignment argument must be one of <code>FlowLayout.LEFT</code>, <code>FlowLayout.RIGHT</code>,
	 * <code>FlowLayout.CENTER</code>, <code>FlowLayout.LEADING</code>, or <code>FlowLayout.TRAILING</code>.
	 * 
	 * @param align
	 *            the alignment value
	 * @param hgap
	 *            the horizontal gap between components
	 * @param vgap
	 *            the vertical gap between components
	 */
	@PrivateAPI
	public WrapLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}
	
	/**
	 * Returns the preferred dimensions for this layout given the <i>visible</i> components in the specified target container.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @return the preferred dimensions to lay out the subcomponents of the specified container
	 */
	@Override
	public Dimension preferredLayoutSize(Container target) {
		return layoutSize(target, true);
	}
	
	/**
	 * Returns the minimum dimensions needed to layout the <i>visible</i> components contained in the specified target container.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @return the minimum dimensions to lay out the subcomponents of the specified container
	 */
	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension minimum = layoutSize(target, false);
		minimum.width -= (getHgap() + 1);
		return minimum;
	}
	
	/**
	 * Returns the minimum or preferred dimension needed to layout the <i>visible</i> components contained in the specified target
	 * container.
	 * 
	 * @param target
	 *            the component which needs to be laid out
	 * @param preferred
	 *            true if the preferred size should be calculated, false for minimum
	 * @return the dimension to layout the subcomponents of the specified container
	 */
	protected Dimension layoutSize(Container target, boolean preferred) {
		Dimension result;
		{
			synchronized (target.getTreeLock()) {
				// Each row must fit with the width allocated to the container.
				// When the container width == 0, the preferred width of the container
				// has not yet been calculated so lets ask for the maximum.
				
				int targetWidth = target.getSize().width;
				Container container = target;
				while (container.getSize().width == 0 && container.getParent() != null) {
					container = container.getParent();
				}
				
				targetWidth = container.getSize().width;
				
				if (targetWidth == 0) {
					targetWidth = Integer.MAX_VALUE;
				}
				
				int hgap = getHgap();
				int vgap = getVgap();
				Insets insets = target.getInsets();
				int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
				int maxWidth = targetWidth - horizontalInsetsAndGap;
				
				// Fit components into the allowed width
				
				result = new Dimension(0, 0);
				int rowWidth = 0;
				int rowHeight = 0;
				
				int nmembers = target.getComponentCount();
				
				for (int i = 0; i < nmembers; i++) {
					Component m = target.getComponent(i);
					
					if (m.isVisible()) {
						Dimension d = preferred ? m.getPreferredSize(): m.getMinimumSize();
						
						// Can't add the component to current row. Start a new row.
						
						if (rowWidth + d.width > maxWidth) {
							addRow(result, rowWidth, rowHeight);
							rowWidth = 0;
							rowHeight = 0;
						}
						
						// Add a horizontal gap for all but the first in the row
						
						if (rowWidth != 0) {
							rowWidth += hgap;
						}
						
						rowWidth += d.width;
						rowHeight = Math.max(rowHeight, d.height);
					}
				}
				
				addRow(result, rowWidth, rowHeight);
				
				result.width = result.width + horizontalInsetsAndGap;
				result.height = result.height + insets.top + insets.bottom + vgap * 2;
			
				// When inside a scroll pane we need to make sure the size is less
				// than the size of the target container so shrinking the container
				// size works correctly. Removing the horizontal gap is an easy way to do this.
				
				Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
				
				if (scrollPane != null && target.isValid()) {
					result.width = result.width - (hgap + 1);
				}
			}
		}
		return result;
	}
	
	/**
	 * A new row has been completed. Use the dimensions of this row to update the preferred size for the container.
	 * 
	 * @param dimension
	 *            updated with the new row size
	 * @param rowWidth
	 *            the width of the new row to be added
	 * @param rowHeight
	 *            the height of the new row to be added
	 */
	protected void addRow(Dimension dimension, int rowWidth, int rowHeight) {
		dimension.width = Math.max(dimension.width, rowWidth);
		
		if (dimension.height > 0) {
			dimension.height += getVgap();
		}
		
		dimension.height += rowHeight;
	}
}
