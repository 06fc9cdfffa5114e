/*
 * Takes the bevel type and the four colors from BevelBorder, but hands both inset calculation and
 * painting to a BorderStyle painter chosen from the bevel type. Each call looks up the scaling of
 * the component's context and passes it to that painter.
 */
package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * A {@link BevelBorder} whose insets and painting are scaled by the Cezanne
 * scaling system.
 */
@CodeGroup("cezanne-core")
public class ScaledBevelBorder extends BevelBorder implements WrappedBorder {
	private static final long serialVersionUID = 1L;
	
	protected Border innerBorder;

	public ScaledBevelBorder(int bevelType, Color highlight,
			Color shadow) {
		super(bevelType, highlight, shadow);
		init();
	}

	public ScaledBevelBorder(int bevelType, Color highlightOuter,
			Color highlightInner, Color shadowOuter,
			Color shadowInner) {
		super(bevelType, highlightOuter, highlightInner, shadowOuter, shadowInner);
		init();
	}

	public ScaledBevelBorder(BevelBorder other) {
		super(other.getBevelType(), other.getHighlightOuterColor(), other.getHighlightInnerColor(),
				other.getShadowOuterColor(), other.getShadowInnerColor());
		// Only this copy constructor records a source border. The other constructors leave
		// getInnerBorder() returning null.
		innerBorder = other;
		init();
	}

	public ScaledBevelBorder(int bevelType) {
		super(bevelType);
		init();
	}
	
	protected CezanneScaling getScaling(Component component) {
		return CezanneScaling.getContextScaling(component);
	}
	

	protected void init() {
	}

	@Override
	public Border getInnerBorder() {
		return innerBorder;
	}
	
	protected BorderStyle getBevelPainter() {
		// Any bevel type other than RAISED, including LOWERED, selects the lowered painter.
		return bevelType == RAISED ? BorderStyle.RAISED_BEVEL : BorderStyle.LOWERED_BEVEL;
	}


	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		// The scaling is looked up on every call, so the insets follow the component's current
		// context instead of a cached value.
		return getBevelPainter().getInsets(getScaling(c), insets);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// The colors are resolved through the component-aware BevelBorder getters and passed to
		// the painter in this order: inner highlight, outer highlight, inner shadow, outer shadow.
		getBevelPainter().paint(g, x, y, width, height, getScaling(c),
				getHighlightInnerColor(c), getHighlightOuterColor(c), 
				getShadowInnerColor(c), getShadowOuterColor(c));
	}

}
