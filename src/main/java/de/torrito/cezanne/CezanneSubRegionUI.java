package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * The UI of a part of a component (a sub-region): it has its own context, name and bounds inside the component.
 *
 * @param <T> the component type
 */
@CodeGroup("cezanne-core")
public interface CezanneSubRegionUI<T extends JComponent> extends RegionInfoUI<T> {
	
}
