package de.torrito.cezanne;

import de.torrito.cezanne.painter.ValueLookup;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.Icon;

/**
 * An icon painted for a context and a component; while it paints, the context can look up its values.
 */
@CodeGroup("cezanne-core")
public interface BindableIcon extends Icon, ValueLookup {
	
	/**
	 * @param context the context the icon is painted for
	 */
	void bindContext(CezanneContext<?> context);
	
	/**
	 * @param component the component the icon is painted on
	 */
	void bindComponent(Component component);
	
}
