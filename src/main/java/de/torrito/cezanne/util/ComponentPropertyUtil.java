package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Reads settings that a component may carry as client properties, with the UI defaults behind them.
 */
@CodeGroup("cezanne-util")
public final class ComponentPropertyUtil {

	private ComponentPropertyUtil() {
	}

	/**
	 * @return the component's client property of that name if it is set, else the boolean of the UI
	 *         defaults under that name
	 */
	public static boolean getBoolean(JComponent component, String key) {
		Object value = component.getClientProperty(key);
		// A client property of any other type is ignored. UIManager.getBoolean gives false when
		// the default is missing or not a Boolean.
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return UIManager.getBoolean(key);
	}
}
