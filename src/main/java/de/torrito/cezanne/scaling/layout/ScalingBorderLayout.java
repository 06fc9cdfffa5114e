/*
 * Scales the gaps of a BorderLayout through a delegate: the superclass keeps the unscaled
 * horizontal and vertical gaps, while the delegate holds the components and lays them out with
 * gaps scaled for the container. Each sizing and layout call runs updateScale, which rewrites the
 * delegate's gaps only when the context's cumulated scale differs from lastScale, and the gap
 * setters reset that cache. When built around a replaced layout, getOriginalLayout writes the
 * unscaled gaps back and returns it.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A {@link LayoutManager} that scales the {@link BorderLayout} (horizontal and vertical gaps).
 */
@CodeGroup("cezanne-core")
public class ScalingBorderLayout extends BorderLayout implements LayoutWrapper {

	private static final long serialVersionUID = 1L;
	protected BorderLayout delegate;
	protected boolean wrapping;
	/**
	 * 0 after construction or any gap change, which forces a rescale on the next layout call.
	 */
	protected float lastScale;

	public ScalingBorderLayout() {
		attach(new BorderLayout(), null);
	}

	public ScalingBorderLayout(int hgap, int vgap) {
		attach(new BorderLayout(hgap, vgap), null);
	}

	public ScalingBorderLayout(BorderLayout replacedLayout, Container container) {
		attach(replacedLayout, container);
		// Only this constructor enables getOriginalLayout; instances from the other constructors
		// return null from it.
		wrapping = true;
	}

	protected CezanneScaling getScaling(Component context) {
		return CezanneScaling.getContextScaling(context);
	}

	protected void attach(BorderLayout layout, Container container) {
		delegate = layout;
		// The delegate's gaps at attach time become the unscaled base.
		super.setHgap(delegate.getHgap());
		super.setVgap(delegate.getVgap());
	}

	@Override
	public LayoutManager getOriginalLayout() {
		if (!wrapping) {
			return null;
		}
		invalidateCache();
		delegate.setHgap(super.getHgap());
		delegate.setVgap(super.getVgap());
		return delegate;
	}

	protected void updateScale(Container context) {
		CezanneScaling scaling = getScaling(context);
		float contextScale = scaling.getCumulatedScale(8);
		// An unchanged scale means the delegate already carries the right gaps, so a second layout
		// pass at the same scale skips the work.
		if (lastScale == contextScale) {
			return;
		}
		lastScale = contextScale;
		// Reads the superclass gaps so that each rescale starts from unscaled values instead of
		// compounding.
		delegate.setHgap(scaling.scaleSize(super.getHgap(), 0));
		delegate.setVgap(scaling.scaleSize(super.getVgap(), 0));
	}

	protected void invalidateCache() {
		lastScale = 0F;
	}

	@Override
	public int getHgap() {
		// Reports the unscaled gap, not the scaled one held by the delegate.
		return super.getHgap();
	}

	@Override
	public void setHgap(int hgap) {
		super.setHgap(hgap);
		invalidateCache();
	}

	@Override
	public int getVgap() {
		return super.getVgap();
	}

	@Override
	public void setVgap(int vgap) {
		super.setVgap(vgap);
		invalidateCache();
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Components and their positions are tracked only by the delegate; the superclass stays
		// empty.
		delegate.addLayoutComponent(comp, constraints);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		delegate.addLayoutComponent(name, comp);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		delegate.removeLayoutComponent(comp);
	}

	@Override
	public Component getLayoutComponent(Object constraints) {
		return delegate.getLayoutComponent(constraints);
	}

	@Override
	public Component getLayoutComponent(Container target, Object constraints) {
		return delegate.getLayoutComponent(target, constraints);
	}

	@Override
	public Object getConstraints(Component comp) {
		return delegate.getConstraints(comp);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		updateScale(target);
		return delegate.minimumLayoutSize(target);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		updateScale(target);
		return delegate.preferredLayoutSize(target);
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
		// Does not reset lastScale.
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
