package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Provides the name, tag, bounds and colors of a region.
 */
@CodeGroup("cezanne-core")
public interface RegionInfoUI<T extends JComponent> extends CezanneUI<T> {
	
	String getRegionName();
	String getRegionTag();
	
	@PrivateAPI
	Rectangle getRegionBounds();
	
	Color getColor2(CezanneContext<?> context, ColorUsage colorUsage);
	
}
