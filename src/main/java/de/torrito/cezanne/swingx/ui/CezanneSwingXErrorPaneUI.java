package de.torrito.cezanne.swingx.ui;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.plaf.basic.BasicErrorPaneUI;

/**
 * CezanneUI Delegate for JXErrorPane.
 */
@ReflectionTarget @CodeGroup("cezanne-swingx")
public class CezanneSwingXErrorPaneUI extends BasicErrorPaneUI {

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneSwingXErrorPaneUI();
	}

	/**
	 * Sets the "null"- or default viewport-border to EmptyBorder.
	 * {@inheritDoc}
	 */
	@Override
	protected void installComponents() {
		super.installComponents();

		Border border;
		if ((border = errorScrollPane.getViewportBorder()) == null
				|| border instanceof UIResource)
			errorScrollPane.setViewportBorder(new EmptyBorder(0,0,0,0));

		// replaces the background of the details with a plain copy
		// that keeps its alpha
		details.setEditable(true);
		details.setBackground(new Color(details.getBackground().getRGB(), true));
		details.setEditable(false);
	}

}
