/*
 * Forwards layout calls to a wrapped LayoutManager, so subclasses can supply their own delegate
 * and still offer the LayoutManager2 contract. Calls that only LayoutManager2 defines reach the
 * delegate when it implements that interface, and are otherwise ignored or answered with fixed
 * defaults.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

/**
 * <p>
 * A <code>LayoutManager2</code> delegating to a wrapped <code>LayoutManager</code>.
 * <p>
 * The <code>LayoutManager2</code> methods fall back to default values when the delegate
 * is only a <code>LayoutManager</code>.
 */
@CodeGroup("cezanne-core")
public class DelegatingLayout implements LayoutManager2, ScalingLayout {

	/**
	 * Not final: OverflowLayout passes null to the constructor and assigns its own delegate
	 * afterwards, so it must be set before any forwarding call.
	 */
	protected LayoutManager delegate;

	public DelegatingLayout(LayoutManager delegate) {
		this.delegate = delegate;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		delegate.addLayoutComponent(name, comp);
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// A plain LayoutManager delegate never sees the constraints; they are dropped.
		if (delegate instanceof LayoutManager2)
			((LayoutManager2) delegate).addLayoutComponent(comp, constraints);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		delegate.removeLayoutComponent(comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return delegate.preferredLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return delegate.minimumLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container parent) {
		if (delegate instanceof LayoutManager2)
			return ((LayoutManager2) delegate).maximumLayoutSize(parent);
		// Short.MAX_VALUE on both axes is the usual Swing value for an unbounded maximum.
		return new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		delegate.layoutContainer(parent);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		// 0.5 centres the component along this axis.
		return (delegate instanceof LayoutManager2) ? ((LayoutManager2) delegate).getLayoutAlignmentX(target) : 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return (delegate instanceof LayoutManager2) ? ((LayoutManager2) delegate).getLayoutAlignmentY(target) : 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
		if (delegate instanceof LayoutManager2)
			((LayoutManager2) delegate).invalidateLayout(target);
	}

}
