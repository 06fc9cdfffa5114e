package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * A context that also knows the colors and font the look and feel installed on its component
 * (to tell them from the ones the application set).
 *
 * @param <T> the component type
 */
@CodeGroup("cezanne-core")
public class ComponentInfoContext<T extends JComponent> extends CezanneContext<T> {
	
	public ComponentInfoContext(CezanneUI<T> ui, T component, CezanneRegion region) {
		super(ui, component, region);
	}
	
	public ComponentInfoContext(CezanneLookAndFeel lookAndFeel, CezanneRegion region, CezanneUI<T> ui) {
		super(lookAndFeel, region, ui);
	}
	
	/**
	 * @return the installed colors and font of the component, null without a component
	 */
	public CezanneComponentInfo getComponentInfo() {
		// The component is asked on each call; this context keeps nothing of its own.
		return CezanneUtil.getComponentInfo(component);
	}
	
}
