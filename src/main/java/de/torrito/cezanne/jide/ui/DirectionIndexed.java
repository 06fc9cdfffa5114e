package de.torrito.cezanne.jide.ui;

import de.torrito.util.integrated.CodeGroup;

/**
 * Contract for components that have an associated direction index.
 * Valid numbers range from <code>0..3</code>.
 */
@CodeGroup("cezanne-jide-common")
public interface DirectionIndexed {
	
	/**
	 * @return The component's orientation index or <code>-1</code> in case the
	 * 		   orientation is not determinable.
	 */
	int getDirectionIndex();
}
