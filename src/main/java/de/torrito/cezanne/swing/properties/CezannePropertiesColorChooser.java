package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * Properties for color choosers.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesColorChooser extends CezannePropertiesComponent {

	/**
	 * Chooser panels of the color chooser; unset uses the default panels.
	 */
	CezanneProperty<AbstractColorChooserPanel[]> panelStyles = new CezanneProperty<AbstractColorChooserPanel[]>("chooserPanels", AbstractColorChooserPanel[].class, (AbstractColorChooserPanel[]) null);

}
