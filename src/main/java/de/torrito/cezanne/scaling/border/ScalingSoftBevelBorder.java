/*
 * Soft bevel border that, like the etched variant, hands insets and painting to a BorderStyle
 * chosen by bevel type and scaled for the component. Painting passes all four colors from
 * SoftBevelBorder's component-aware getters. The copy constructor keeps the source border for
 * getInnerBorder.
 */
package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

@CodeGroup("cezanne-core")
public class ScalingSoftBevelBorder extends SoftBevelBorder implements
		WrappedBorder {

	private static final long serialVersionUID = 1L;

	protected Border wrappedBorder;

	public ScalingSoftBevelBorder(int bevelType) {
		super(bevelType);
		init();
	}

	public ScalingSoftBevelBorder(int bevelType, Color highlightColor,
			Color shadowColor) {
		super(bevelType, highlightColor, shadowColor);
		init();
	}

	public ScalingSoftBevelBorder(int bevelType, Color highlightOuterColor,
			Color highlightInnerColor, Color shadowOuterColor,
			Color shadowInnerColor) {
		super(bevelType, highlightOuterColor, highlightInnerColor,
				shadowOuterColor, shadowInnerColor);
		init();
	}

	/**
	 * Copies the bevel type and all four colors from base and keeps base as the wrapped border.
	 */
	public ScalingSoftBevelBorder(SoftBevelBorder base) {
		super(base.getBevelType(), base.getHighlightOuterColor(), base
				.getHighlightInnerColor(), base.getShadowOuterColor(), base
				.getShadowInnerColor());
		wrappedBorder = base;
		init();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	protected void init() {}

	@Override
	public Border getInnerBorder() {
		return wrappedBorder;
	}

	protected BorderStyle getStyle() {
		// Any bevel type other than RAISED maps to the lowered soft style.
		return (bevelType == RAISED) ? BorderStyle.RAISED_SOFT_BEVEL
				: BorderStyle.LOWERED_SOFT_BEVEL;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// Insets come from the style for the current scaling rather than from fixed values, so
		// layout leaves room for what paintBorder draws.
		return getStyle().getInsets(getScaling(c), insets);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		CezanneScaling scaling = getScaling(c);

		// Inner then outer highlight, then inner then outer shadow; the etched border fills only
		// the first and third of these slots.
		getStyle().paint(g, x, y, width, height, scaling,
				getHighlightInnerColor(c), getHighlightOuterColor(c),
				getShadowInnerColor(c), getShadowOuterColor(c));
	}

}
