/*
 * Scales a GridBagLayout by keeping each component's unscaled constraints in the superclass table
 * and giving the delegate clones whose insets and internal padding are scaled for the container.
 * The row and column arrays are shared, and updateScale copies them onto the delegate before every
 * sizing or layout call. When the context's cumulated scale differs from lastScale, updateScale
 * rebuilds the scaled constraints of every registered component. Wrapping a replaced layout copies
 * its constraints in at attach time, and getOriginalLayout writes the unscaled ones back.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.Map;

/**
 * A {@link LayoutManager} that scales the {@link GridBagLayout}.
 */
@CodeGroup("cezanne-core")
public class ScalingGridBagLayout extends GridBagLayout implements LayoutWrapper {

	private static final long serialVersionUID = 1L;
	protected GridBagLayout delegate;
	protected boolean wrapping;
	/**
	 * 0 means there is no valid cache; it is also set by getOriginalLayout.
	 */
	protected float lastScale;

	public ScalingGridBagLayout() {
		attach(new GridBagLayout(), null);
	}

	public ScalingGridBagLayout(GridBagLayout replacedLayout, Container container) {
		attach(replacedLayout, container);
		wrapping = true;
	}

	protected CezanneScaling getScaling(Component context) {
		return CezanneScaling.getContextScaling(context);
	}

	protected void attach(GridBagLayout layout, Container container) {
		delegate = layout;
		// The array references are taken over, not copies, so this layout and the replaced one
		// start from the same arrays.
		columnWidths = layout.columnWidths;
		rowHeights = layout.rowHeights;
		columnWeights = layout.columnWeights;
		rowWeights = layout.rowWeights;
		if (container != null) {
			GridBagConstraints constraints;
			// Each component's original constraints go through setConstraints, which stores them
			// unscaled here and puts a scaled copy into the delegate.
			for (Component comp : container.getComponents()) {
				constraints = delegate.getConstraints(comp);
				if (constraints != null) {
					setConstraints(comp, constraints);
				}
			}
		}
	}

	@Override
	public LayoutManager getOriginalLayout() {
		if (!wrapping) {
			return null;
		}
		invalidateCache();
		// Puts the unscaled constraints back, so the replaced layout no longer uses scaled insets
		// and padding.
		for (Map.Entry<Component, GridBagConstraints> entry : comptable.entrySet()) {
			delegate.setConstraints(entry.getKey(), entry.getValue());
		}
		return delegate;
	}

	protected void updateScale(Container context) {
		// These are copied on every call, before the cache check, so changes made to this layout's
		// arrays reach the delegate even when the scale is unchanged.
		delegate.columnWidths = columnWidths;
		delegate.rowHeights = rowHeights;
		delegate.columnWeights = columnWeights;
		delegate.rowWeights = rowWeights;
		CezanneScaling scaling = getScaling(context);
		float contextScale = scaling.getCumulatedScale(6);
		if (lastScale == contextScale) {
			return;
		}
		lastScale = contextScale;
		// Rebuilt from the superclass table each time, so repeated scale changes never compound.
		for (Map.Entry<Component, GridBagConstraints> entry : comptable.entrySet()) {
			delegate.setConstraints(entry.getKey(), scaleConstraints(entry.getValue(), scaling));
		}
	}

	protected void invalidateCache() {
		lastScale = 0;
	}

	protected GridBagConstraints scaleConstraints(GridBagConstraints constraints, Container context) {
		if (constraints == null) {
			return null;
		}
		return scaleConstraints(constraints, getScaling(context));
	}

	protected GridBagConstraints scaleConstraints(GridBagConstraints constraints, CezanneScaling scaling) {
		if (constraints == null) {
			return null;
		}
		// The clone leaves the caller's constraints unscaled; only insets, ipadx and ipady change,
		// while grid position and weights stay.
		GridBagConstraints scaledConstraints = (GridBagConstraints) constraints.clone();
		scaledConstraints.insets = scaling.scaleInsets(scaledConstraints.insets, 0, false);
		scaledConstraints.ipadx = scaling.scaleSize(scaledConstraints.ipadx, 0);
		scaledConstraints.ipady = scaling.scaleSize(scaledConstraints.ipady, 0);
		return scaledConstraints;
	}

	@Override
	public void setConstraints(Component component, GridBagConstraints constraints) {
		super.setConstraints(component, constraints);
		delegate.setConstraints(component, scaleConstraints(constraints, component.getParent()));
	}

	@Override
	public GridBagConstraints getConstraints(Component component) {
		return super.getConstraints(component);
	}

	@Override
	public Point getLayoutOrigin() {
		return delegate.getLayoutOrigin();
	}

	@Override
	public int[][] getLayoutDimensions() {
		// Layout information comes from the delegate, since the delegate computed the scaled
		// layout.
		return delegate.getLayoutDimensions();
	}

	@Override
	public double[][] getLayoutWeights() {
		return delegate.getLayoutWeights();
	}

	@Override
	public Point location(int x, int y) {
		return delegate.location(x, y);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		delegate.addLayoutComponent(name, comp);
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		super.addLayoutComponent(component, constraints);
		// Because of the cast, constraints other than GridBagConstraints fail with a
		// ClassCastException; null passes through as null.
		delegate.addLayoutComponent(component, scaleConstraints((GridBagConstraints)constraints, component.getParent()));
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		super.removeLayoutComponent(comp);
		delegate.removeLayoutComponent(comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		updateScale(target);
		return delegate.preferredLayoutSize(target);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		updateScale(target);
		return delegate.minimumLayoutSize(target);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		updateScale(target);
		return delegate.maximumLayoutSize(target);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return delegate.getLayoutAlignmentX(target);
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return delegate.getLayoutAlignmentY(target);
	}

	@Override
	public void invalidateLayout(Container target) {
		delegate.invalidateLayout(target);
	}

	@Override
	public void layoutContainer(Container target) {
		updateScale(target);
		delegate.layoutContainer(target);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

}
