/*
 * Scales the gaps of a FlowLayout through a delegate that owns the components, the alignment and
 * the baseline setting, while the superclass keeps only the unscaled gaps. Preferred size, minimum
 * size and layout each call updateScale first, which rescales the delegate's gaps only when the
 * context's cumulated scale has moved away from lastScale; changing a gap resets that cache. When
 * wrapping a replaced layout, getOriginalLayout restores the unscaled gaps on it and returns it.
 */
package de.torrito.cezanne.scaling.layout;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * A {@link LayoutManager} that scales the {@link FlowLayout}.
 */
@CodeGroup("cezanne-core")
public class ScalingFlowLayout extends FlowLayout implements LayoutWrapper {

	private static final long serialVersionUID = 1L;
	/**
	 * Receives the scaled gaps and holds the alignment and the components; it is null only while
	 * the FlowLayout constructor runs.
	 */
	protected FlowLayout delegate;
	protected boolean wrapping;
	protected float lastScale;

	public ScalingFlowLayout() {
		attach(new FlowLayout(), null);
	}

	public ScalingFlowLayout(int align) {
		attach(new FlowLayout(align), null);
	}

	public ScalingFlowLayout(int align, int hgap, int vgap) {
		attach(new FlowLayout(align, hgap, vgap), null);
	}

	public ScalingFlowLayout(FlowLayout replacedLayout, Container container) {
		attach(replacedLayout, container);
		// Marks this instance as wrapping, so getOriginalLayout returns the replaced layout
		// instead of null.
		wrapping = true;
	}

	protected CezanneScaling getScaling(Component context) {
		return CezanneScaling.getContextScaling(context);
	}

	protected void attach(FlowLayout layout, Container container) {
		delegate = layout;
		// Overwrites the gaps that the FlowLayout constructor set on the superclass with the
		// delegate's, which become the unscaled base from now on.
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
		float contextScale = scaling.getCumulatedScale(6);
		// Example: after setHgap resets lastScale to 0, a call at scale 1.0 no longer matches, so
		// the delegate gets freshly scaled gaps.
		if (lastScale == contextScale) {
			return;
		}
		lastScale = contextScale;
		delegate.setHgap(scaling.scaleSize(super.getHgap(), 0));
		delegate.setVgap(scaling.scaleSize(super.getVgap(), 0));
	}

	protected void invalidateCache() {
		lastScale = 0F;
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
	public void layoutContainer(Container target) {
		updateScale(target);
		delegate.layoutContainer(target);
	}

	@Override
	public int getAlignment() {
		// Alignment is read from the delegate, which is where setAlignment stores it.
		return delegate.getAlignment();
	}

	@Override
	public void setAlignment(int align) {
		// called by the FlowLayout constructor before the delegate is attached
		if (delegate == null) {
			return;
		}
		delegate.setAlignment(align);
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
	public void setAlignOnBaseline(boolean alignOnBaseline) {
		delegate.setAlignOnBaseline(alignOnBaseline);
	}

	@Override
	public boolean getAlignOnBaseline() {
		return delegate.getAlignOnBaseline();
	}

	@Override
	public String toString() {
		return delegate.toString();
	}

}
