package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.plaf.UIResource;

/**
 * A linear layout that layouts it components either vertically or horizontal.
 * <p>
 * The size computation and layouting complies to the {@link CezanneScaling#getContextScaling(Component)}
 * of a container. That allows scaling changes while the UI is operational.</p>
 */
@CodeGroup("cezanne-core")
public class CezanneLinearLayout
implements LayoutManager
,ScalingLayout {

	/**
	 * Whether the components are laid out horizontally; otherwise vertically.
	 */
	protected boolean horizontal;

	/**
	 * The gap between the components.
     */
	protected int gap;

	/**
	 * Specifies the direction to align the components.
     */
	protected CezanneDirection direction;

	/**
	 * Indicates if the layout size is 0 when the computed width or height of the
	 * components is 0.
	 */
	protected boolean collapseWhenEmpty;

	/**
	 * If the minimum size of the layouter is larger than the computed
	 * components sizes, this value is used.
	 */
	protected Dimension minimumSize;

	public CezanneLinearLayout(boolean horizontal, int gap, CezanneDirection direction, boolean collapseWhenEmpty, Dimension minimumSize) {
		super();
		this.horizontal=horizontal;
		this.gap = gap;
		this.direction = direction;
		this.collapseWhenEmpty = collapseWhenEmpty;
		this.minimumSize = minimumSize;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) { /* intentionally blank */ }

	@Override
	public void removeLayoutComponent(Component comp) { /* intentionally blank */ }

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Getting the parents scaling will cause the size to change every time the scale changes
		return computeSize(parent.getInsets(), parent.getComponents(), CezanneScaling.getContextScaling(parent));
	}

	public Dimension computeSize(Insets insets, Component[] comps, CezanneScaling scaling) {
		
		int gap = scaling.scale(this.gap, 0);
		
		Dimension minimumSize = scaling.scaleSize(this.minimumSize, 0, true);
		Dimension layoutSize = new Dimension();
		int componentCount = 0;
		for (Component comp : comps)
			if (isLaidOut(comp)) {
						componentCount++;
						Dimension size = preferredSizeOf(comp);
						if (horizontal) {
							layoutSize.width += size.width;
							layoutSize.height = Math.max(layoutSize.height, size.height);
						} else {
							layoutSize.height += size.height;
							layoutSize.width = Math.max(layoutSize.width, size.width);
						}
			}
			if (collapseWhenEmpty && (layoutSize.width == 0 || layoutSize.height == 0)) {
				layoutSize.height = layoutSize.width = 0;
			} else {
				if(horizontal) layoutSize.width += componentCount * gap;
				else           layoutSize.height += componentCount * gap;
				CezanneJavaUtil.addInsets(layoutSize, insets);
			}
			
			if(minimumSize!=null) {
				layoutSize.width = Math.max(minimumSize.width, layoutSize.width);
				layoutSize.height = Math.max(minimumSize.height, layoutSize.height);
			}
			return layoutSize;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
			return computePreferredSize(parent.getInsets(),  parent.getComponents(), CezanneScaling.getContextScaling(parent));
	}

	public Dimension computePreferredSize(Insets insets, Component[] comps, CezanneScaling scaling) {
		 return computeSize(insets, comps, scaling);
	}

	@Override
	public void layoutContainer(Container parent) {
		
		Rectangle parentBounds = new Rectangle(parent.getSize());
		CezanneJavaUtil.subtractInsets(parentBounds, parent.getInsets());
				
		
		layoutComponents(
				parentBounds,
				parent.getComponents(),
					// layout order is reversed, if horizontal and right to left
				!parent.getComponentOrientation().isLeftToRight(),
				// Getting the parents scaling will cause the layout to change every time the scale changes
				CezanneScaling.getContextScaling(parent)
			);
	}

	public void layoutComponents(Rectangle bounds, Component[] comps, boolean rightToLeft, CezanneScaling scaling) {
		
		if (bounds.width <= 0 || bounds.height <= 0) return;
		
		Component[] orderedComps = new Component[comps.length];
		System.arraycopy(comps, 0, orderedComps, 0, comps.length);
		
		if (rightToLeft && horizontal)
		for (int i = 0, h = comps.length - 1; i < orderedComps.length; i++, h--)
			orderedComps[h] = comps[i];
	
		Dimension layoutSize = new Dimension();
		int componentCount = 0;
		List<Dimension> compSizes = new ArrayList<Dimension>();
		for (Component comp : orderedComps)
			if (isLaidOut(comp)) {
						Dimension size = preferredSizeOf(comp);
						if(horizontal) {
							size.height = Math.min(size.height, bounds.height);
						}
						else {
							size.width = Math.min(size.width, bounds.width);
						}
						compSizes.add(size);
						if (horizontal) {
							layoutSize.width += size.width;
							layoutSize.height = Math.max(layoutSize.height, size.height);
						} else {
							layoutSize.height += size.height;
							layoutSize.width = Math.max(layoutSize.width, size.width);
						}
						componentCount++;
			}
		
		int gap = scaling.scale(this.gap, 0);
		
		// append the gap between the components
		if(horizontal) layoutSize.width += gap * (componentCount - 1);
		else           layoutSize.height += gap * (componentCount - 1);
		
		Rectangle realBounds = CezanneUtil.alignBounds(bounds, layoutSize, direction);
	
		int x = realBounds.x;
		int y = realBounds.y;
		int index = 0;
		for (Component comp : orderedComps)
			if (isLaidOut(comp)) {
					Dimension size = compSizes.get(index);
					comp.setBounds(x, y, size.width, size.height);
					if (horizontal) x += size.width + gap;
					else y += size.height + gap;
					index++;
			}
	}

	/**
	 * Gets the component dimension.
	 *
	 * @param component the component
	 * @return The size of the component
	 */
	protected Dimension preferredSizeOf(Component component) {
		return component.getPreferredSize();
	}

	/**
	 *
	 * Checks if a component should be layouted.
	 *
	 * @param component the component
	 * @return true if the layouter should layout the component
	 */
	protected boolean isLaidOut(Component component) {
		return component != null && component.isVisible();
	}

	/**
	 * Type specific variant for UI resources.
	 */
	public static class CezanneLinearLayoutResource
	extends CezanneLinearLayout
	implements UIResource {
		public CezanneLinearLayoutResource(boolean horizontal, int gap, CezanneDirection direction, boolean collapseWhenEmpty, Dimension minimumSize) {
			super(horizontal, gap, direction, collapseWhenEmpty, minimumSize);
		}
	}
}
