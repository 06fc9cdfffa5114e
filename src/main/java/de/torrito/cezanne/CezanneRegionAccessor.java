package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Reads the values of a component (or of a UI delegate) that select its style: one per dimension
 * of the style qualifier (see {@link CezanneStyleQualifierDefinition}).
 */
@CodeGroup("cezanne-core")
public interface CezanneRegionAccessor {
	
	/** @return the region (dimension region) */
	CezanneRegion getRegion(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the name, "name,name2" for two values (dimensions name and name2) */
	String getName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the tag (dimension tag) */
	String getTag(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the reading orientation (dimension orientation) */
	CezanneOrientation getOrientation(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the direction (dimension direction) */
	CezanneDirection getDirection(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the custom binding value (dimension custom) */
	String getCustomStyleBindingValue(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the bounds of the region inside its component */
	Rectangle getBounds(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
	/** @return the style name set on the component (dimension style) */
	String getStyleName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui);
	
}
