/*
 * Scales the gaps of a GridLayout: the superclass keeps the unscaled gaps, while the delegate
 * holds the row and column counts, the components and the scaled gaps it lays out with. Minimum
 * size, preferred size and layout each run updateScale first, which rescales the delegate's gaps
 * only when the context's cumulated scale differs from lastScale, and the gap setters reset that
 * cache. For a wrapped layout, getOriginalLayout restores its unscaled gaps and returns it.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;

@CodeGroup("cezanne-core")
public class ScalingGridLayout extends GridLayout implements LayoutWrapper {

	private static final long serialVersionUID = 1L;

	protected GridLayout delegate;
	protected boolean wrapping;
	/**
	 * Scale that the delegate's gaps were last computed for; 0 forces a rescale.
	 */
	protected float lastScale;

	public ScalingGridLayout() {
		attach(new GridLayout(), null);
	}

	public ScalingGridLayout(int rows, int cols) {
		attach(new GridLayout(rows, cols), null);
	}

	public ScalingGridLayout(int rows, int cols, int hgap, int vgap) {
		attach(new GridLayout(rows, cols, hgap, vgap), null);
	}

	public ScalingGridLayout(GridLayout replacedLayout, Container container) {
		attach(replacedLayout, container);
		// Only wrapping instances return the delegate from getOriginalLayout.
		wrapping = true;
	}

	protected CezanneScaling getScaling(Component context) {
		return CezanneScaling.getContextScaling(context);
	}

	protected void attach(GridLayout layout, Container container) {
		delegate = layout;
		super.setHgap(delegate.getHgap());
		super.setVgap(delegate.getVgap());
	}

	@Override
	public LayoutManager getOriginalLayout() {
		if (!wrapping) {
			return null;
		}
		// Resetting the cache makes the delegate rescale again if this instance lays out once
		// more.
		invalidateCache();
		delegate.setHgap(super.getHgap());
		delegate.setVgap(super.getVgap());
		return delegate;
	}

	protected void updateScale(Container context) {
		CezanneScaling scaling = getScaling(context);
		float contextScale = scaling.getCumulatedScale(6);
		if (lastScale == contextScale) {
			return;
		}
		lastScale = contextScale;
		// Scaled from the superclass gaps, so each rescale starts from the unscaled values.
		delegate.setHgap(scaling.scaleSize(super.getHgap(), 0));
		delegate.setVgap(scaling.scaleSize(super.getVgap(), 0));
	}

	protected void invalidateCache() {
		lastScale = 0;
	}

	@Override
	public int getRows() {
		// Row and column counts live only in the delegate; changing them does not reset the cache,
		// since they are not scaled.
		return delegate.getRows();
	}

	@Override
	public void setRows(int rows) {
		delegate.setRows(rows);
	}

	@Override
	public int getColumns() {
		return delegate.getColumns();
	}

	@Override
	public void setColumns(int cols) {
		delegate.setColumns(cols);
	}

	@Override
	public int getHgap() {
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
	public void addLayoutComponent(String name, Component comp) {
		delegate.addLayoutComponent(name, comp);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		delegate.removeLayoutComponent(comp);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		updateScale(parent);
		return delegate.minimumLayoutSize(parent);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		updateScale(parent);
		return delegate.preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent) {
		updateScale(parent);
		delegate.layoutContainer(parent);
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

}
