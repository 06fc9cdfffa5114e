package de.torrito.cezanne.netbeans.ui.factory;

import de.torrito.cezanne.netbeans.ui.CezanneNetBeansTabbedContainerUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * The UI factory Swing calls for NetBeans' tabbed containers: it creates their
 * {@link CezanneNetBeansTabbedContainerUI} (whose constructor takes the container).
 */
@ReflectionTarget
@CodeGroup("cezanne-netbeans")
public class CezanneNetBeansUiFactoryTabbedContainer {

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// Swing calls this by reflection with the component; each container gets its own UI
		// instance.
		return new CezanneNetBeansTabbedContainerUI(c);
	}
}
