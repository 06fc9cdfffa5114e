/*
 * Makes the styled component non-opaque on each full style installation; calls that only rescale
 * return early and change nothing.
 */
package de.torrito.cezanne.servoy.ui;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Initializes background settings.
 */
@ReflectionTarget
@CodeGroup("cezanne-servoy")
public class CezanneServoyRectUI extends BaseCezanneUI<JComponent>
		implements CezanneUI<JComponent>, PropertyChangeListener {
	@Override
	public void installStyle(CezanneContext<JComponent> context, boolean initial, boolean onlyScale) {
		// Opacity does not depend on scale, so a rescale pass leaves it as it is.
		if (onlyScale) return;

		getJComponent().setOpaque(false);
	}
}
