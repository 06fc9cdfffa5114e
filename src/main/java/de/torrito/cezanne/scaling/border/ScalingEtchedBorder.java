/*
 * Swing etched border whose insets and painting are handed to a BorderStyle, scaled by the
 * CezanneScaling found for the component in question. The etch type picks a raised or lowered
 * style, and the highlight and shadow colors come from EtchedBorder's component-aware getters. The
 * copy constructor keeps the source border so that getInnerBorder can return it.
 */
package de.torrito.cezanne.scaling.border;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

@CodeGroup("cezanne-core")
public class ScalingEtchedBorder extends EtchedBorder implements WrappedBorder {

	private static final long serialVersionUID = 1L;

	protected Border wrappedBorder;

	public ScalingEtchedBorder(int etchType) {
		super(etchType);
		init();
	}

	public ScalingEtchedBorder(Color highlightColor, Color shadowColor) {
		super(highlightColor, shadowColor);
		init();
	}

	public ScalingEtchedBorder(int etchType, Color highlightColor,
			Color shadowColor) {
		super(etchType, highlightColor, shadowColor);
		init();
	}

	/**
	 * Copies the type and colors from base and keeps base as the wrapped border; the other
	 * constructors leave wrappedBorder null.
	 */
	public ScalingEtchedBorder(EtchedBorder base) {
		super(base.getEtchType(), base.getHighlightColor(),
				base.getShadowColor());
		wrappedBorder = base;
		init();
	}

	protected CezanneScaling getScaling(Component c) {
		return CezanneScaling.getContextScaling(c);
	}

	/**
	 * Empty hook that every constructor calls last.
	 */
	protected void init() {
	}

	@Override
	public Border getInnerBorder() {
		return wrappedBorder;
	}

	protected BorderStyle getStyle() {
		// Any etch type other than RAISED maps to the lowered style.
		return etchType == RAISED ? BorderStyle.RAISED_ETCHED
				: BorderStyle.LOWERED_ETCHED;
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		return getStyle().getInsets(getScaling(c), insets);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {

		CezanneScaling scaling = getScaling(c);
		// Etched styles use one highlight color and one shadow color, so the second slot of each
		// pair is null.
		getStyle().paint(g, x, y, width, height, scaling,
				getHighlightColor(c), null, getShadowColor(c), null);
	}

}
