/*
 * Holds the accelerator text of a menu element's accelerator subregion. The value is read from a
 * string style property on each style pass and returned by getAcceleratorText.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.SubRegionUIBase;
import de.torrito.cezanne.property.CezanneStringProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenuElementAccelerator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JMenuItem;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneMenuElementAcceleratorUI<T extends JMenuItem>
		extends SubRegionUIBase<CezanneMenuElementUI<T>, T>
		implements CezannePropertiesMenuElementAccelerator {

	/** Text put between the modifiers and the key of an accelerator, or <code>null</code> for the default. */
	protected static final CezanneStringProperty AcceleratorTextStyleSource = new CezanneStringProperty("acceleratorText", null);
	
	public CezanneMenuElementAcceleratorUI(
			CezanneMenuElementUI<T> menuElementUI,
			CezanneRegion acceleratorRegion
	) {
		super(menuElementUI, acceleratorRegion);
	}
	
	@Override
	public void installStyle(CezanneContext<T> context, boolean initial, boolean onlyScale) {
		// Reread on every pass, including scale-only ones, so a null property value also clears
		// earlier text.
		this.acceleratorText = AcceleratorTextStyleSource.get(context);
	}
	
	public String getAcceleratorText() {
		return this.acceleratorText;
	}
	
	// <accelerator>
	
	protected String acceleratorText;
	
	// </accelerator>

}
