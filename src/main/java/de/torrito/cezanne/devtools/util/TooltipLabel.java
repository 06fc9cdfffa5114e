package de.torrito.cezanne.devtools.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label that offers a tooltip displaying the text if the component needs more space than visible.
 */
@CodeGroup("cezanne-devtools")
public class TooltipLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	/**
	 * Initializes an empty label.
	 */
	public TooltipLabel() {
	}

	/**
	 * Initializes the label.
	 * @param text The displayed text.
	 */
	public TooltipLabel(String text) {
		super(text);
	}

	/**
	 * Initializes the label.
	 * @param text The displayed text.
	 * @param horizontalAlignment One of the following constants:
	 * <code>SwingConstants.LEFT</code> <code>SwingConstants.CENTER</code> <code>SwingConstants.RIGHT</code> 
	 * or <code>SwingConstants.LEADING</code> (left in LTR/right in RTL) or <code>SwingConstants.TRAILING</code> (right in LTR/left in RTL).
	 */
	public TooltipLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	@Override
	public Dimension getMinimumSize() {
		Dimension size = super.getMinimumSize();
		// fixed minimum width, so the label may become narrower than its text
		size.width = 30;
		return size;
	}

	@Override
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);
		updateTooltip();
	}

	@Override
	public void revalidate() {
		super.revalidate();
		updateTooltip();
	}

	/**
	 * Assigns the label text as tooltip if given text does not really fit to the component.
	 */
	protected void updateTooltip() {
		Dimension d = null;
		try {
			d = getPreferredSize();
		} catch (Exception e) { }
		try {
			if (d == null) {
				return;
			}
		} catch (Exception e) {
			throw e;
		}
		boolean actualTooltipNeeded;
		try {
			actualTooltipNeeded = d.width > getWidth();
		} catch (Exception e) {
			throw e;
		}
		try {
			if (actualTooltipNeeded) {
				setToolTipText(getText());
				return;
			}
		} catch (Exception e) {
			throw e;
		}
		setToolTipText(null);
	}

}
