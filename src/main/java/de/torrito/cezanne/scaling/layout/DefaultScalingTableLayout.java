/*
 * Scales a TableLayout by keeping two copies of its settings: the superclass fields hold the
 * unscaled gaps, column sizes and row sizes, while the delegate holds scaled copies plus every
 * component's constraints and does the actual layout. Each sizing or layout call first runs
 * updateScale, which rewrites the delegate from the superclass values only when the context's
 * cumulated scale differs from the one cached in lastScale. Setters and the insert and delete
 * methods change the superclass values and reset that cache, so the next layout call rescales. The
 * class also acts as a factory: supports accepts any TableLayout, and wrap builds an instance
 * around it whose getOriginalLayout restores the unscaled values.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import info.clearthought.layout.TableLayout;
import info.clearthought.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class DefaultScalingTableLayout extends TableLayout implements ScalingTableLayout {

	private static final long serialVersionUID = 1L;

	/**
	 * Layout that receives the components and the scaled sizes; it is either created here or
	 * passed in to be wrapped.
	 */
	protected TableLayout delegate;
	/**
	 * True only for instances built around a replaced layout; it decides whether getOriginalLayout
	 * hands the delegate back or returns null.
	 */
	protected boolean wrapping;
	/**
	 * Cumulated scale the delegate was last scaled for; 0 means there is no valid cache, so the
	 * next layout call rescales.
	 */
	protected float lastScale;

	public DefaultScalingTableLayout() {
		attach(new TableLayout(), null);
	}

	public DefaultScalingTableLayout(double[] col, double[] row) {
		attach(new TableLayout(col, row), null);
	}

	public DefaultScalingTableLayout(double[][] size) {
		attach(new TableLayout(size), null);
	}

	/**
	 * Takes over an existing TableLayout: its current sizes and gaps become the unscaled base, and
	 * it keeps its component constraints.
	 */
	public DefaultScalingTableLayout(TableLayout replacedLayout, Container container) {
		attach(replacedLayout, container);
		wrapping = true;
	}

	@Override
	public boolean supports(LayoutManager manager) {
		return manager instanceof TableLayout;
	}

	@Override
	public ScalingLayoutFactory wrap(LayoutManager manager, Container container) {
		// Callers are expected to check supports first, because any other manager fails the cast
		// with a ClassCastException.
		return new DefaultScalingTableLayout((TableLayout)manager, container);
	}

	protected void attach(TableLayout layout, Container container) {
		// Copies the delegate's current values into the superclass, which from now on holds the
		// unscaled base that updateScale reads.
		delegate = layout;
		super.setHGap(delegate.getHGap());
		super.setVGap(delegate.getVGap());
		super.setColumn(delegate.getColumn());
		super.setRow(delegate.getRow());
	}

	@Override
	public LayoutManager getOriginalLayout() {
		if (!wrapping) {
			return null;
		}
		invalidateCache();
		delegate.setHGap(super.getHGap());
		delegate.setVGap(super.getVGap());
		delegate.setColumn(super.getColumn());
		delegate.setRow(super.getRow());
		return delegate;
	}

	protected void updateScale(Container context) {
		CezanneScaling scaling = getScaling(context);
		float contextScale = scaling.getCumulatedScale(6);
		// Example: lastScale starts at 0, so the first call at a cumulated scale of 1.5 rescales,
		// and a second call still at 1.5 returns here without touching the delegate.
		if (lastScale == contextScale) {
			return;
		}
		lastScale = contextScale;
		// Always computed from the superclass values, never from the delegate's, so repeated
		// rescaling does not compound.
		delegate.setHGap(scaling.scaleSize(super.getHGap(), 0));
		delegate.setVGap(scaling.scaleSize(super.getVGap(), 0));
		delegate.setColumn(scaleSizes(super.getColumn(), scaling));
		delegate.setRow(scaleSizes(super.getRow(), scaling));
	}

	/**
	 * Scales an array of column or row sizes in place. The special sizes of table layout (fill, preferred and
	 * minimum) and the relative sizes between 0 and 1 are left untouched.
	 *
	 * @param sizes
	 *        the sizes to scale
	 * @param scaling
	 *        the {@link CezanneScaling} to use for scaling
	 * @return the scaled array of sizes
	 */
	protected double[] scaleSizes(double[] sizes, CezanneScaling scaling) {
		if (sizes == null) {
			return null;
		}
		double size;
		for (int i = sizes.length - 1; i >= 0; i--) {
			size = sizes[i];
			// FILL, PREFERRED and MINIMUM are markers and sizes between 0 and 1 are fractions, not pixel
			// sizes: they must keep their exact values. For {100, FILL, 0.5}, only 100 goes through the scaling object.
			if ((size != TableLayout.FILL) && (size != TableLayout.PREFERRED) && (size != TableLayout.MINIMUM) && !((size > 0) && (size < 1))) {
				sizes[i] = scaling.scale(size, 0);
			}
		}
		return sizes;
	}

	protected CezanneScaling getScaling(Container context) {
		return CezanneScaling.getContextScaling(context);
	}

	protected void invalidateCache() {
		lastScale = 0;
	}

	@Override
	public TableLayoutConstraints getConstraints(Component component) {
		// Constraints live only in the delegate, since components are added to it and never to the
		// superclass.
		return delegate.getConstraints(component);
	}

	@Override
	public void setConstraints(Component component, TableLayoutConstraints constraints) {
		delegate.setConstraints(component, constraints);
	}

	@Override
	public void setColumn(double[] column) {
		super.setColumn(column);
		invalidateCache();
	}

	@Override
	public void setRow(double[] row) {
		super.setRow(row);
		invalidateCache();
	}

	@Override
	public void setColumn(int index, double size) {
		super.setColumn(index, size);
		invalidateCache();
	}

	@Override
	public void setRow(int index, double size) {
		super.setRow(index, size);
		invalidateCache();
	}

	@Override
	public double[] getColumn() {
		return super.getColumn();
	}

	@Override
	public double[] getRow() {
		return super.getRow();
	}

	@Override
	public double getColumn(int index) {
		return super.getColumn(index);
	}

	@Override
	public double getRow(int index) {
		return super.getRow(index);
	}

	@Override
	public int getNumColumn() {
		return super.getNumColumn();
	}

	@Override
	public int getNumRow() {
		return super.getNumRow();
	}

	@Override
	public int getHGap() {
		return super.getHGap();
	}

	@Override
	public int getVGap() {
		return super.getVGap();
	}

	@Override
	public void setHGap(int hgap) {
		super.setHGap(hgap);
		invalidateCache();
	}

	@Override
	public void setVGap(int vgap) {
		super.setVGap(vgap);
		invalidateCache();
	}

	@Override
	public void insertColumn(int col, double size) {
		// The superclass keeps its arrays aligned with the delegate's; the cache reset makes the
		// next layout call rescale the new entry too.
		super.insertColumn(col, size);
		// the delegate holds the constraints, so its components move with the cells
		delegate.insertColumn(col, size);
		invalidateCache();
	}

	@Override
	public void insertRow(int row, double size) {
		super.insertRow(row, size);
		delegate.insertRow(row, size);
		invalidateCache();
	}

	@Override
	public void deleteColumn(int col) {
		super.deleteColumn(col);
		delegate.deleteColumn(col);
		invalidateCache();
	}

	@Override
	public void deleteRow(int row) {
		super.deleteRow(row);
		delegate.deleteRow(row);
		invalidateCache();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

	@Override
	public List<?> getInvalidEntry() {
		return delegate.getInvalidEntry();
	}

	@Override
	public List<?> getOverlappingEntry() {
		return delegate.getOverlappingEntry();
	}

	@Override
	public void layoutContainer(Container parent) {
		updateScale(parent);
		delegate.layoutContainer(parent);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		updateScale(parent);
		return delegate.preferredLayoutSize(parent);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		updateScale(parent);
		return delegate.minimumLayoutSize(parent);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		delegate.addLayoutComponent(name, comp);
	}

	@Override
	public void addLayoutComponent(Component component, Object constraints) {
		delegate.addLayoutComponent(component, constraints);
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		delegate.removeLayoutComponent(comp);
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
		// Only the delegate's cached layout is dropped; lastScale stays, so this alone does not
		// force a rescale.
		delegate.invalidateLayout(target);
	}

}
