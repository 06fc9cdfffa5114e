package de.torrito.cezanne.uidefaults;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * A value in the UIDefaults store that holds values by part name (e.g. the
 * parts of a font or a color) and resolves them in a context.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ObjectHolder {

	/**
	 * Get a held value.
	 * 
	 * @param context
	 *            The context to resolve the value in, may be <code>null</code>.
	 * @param part
	 *            The name of the part, <code>null</code> for the whole value.
	 * @return The held value, may be <code>null</code>.
	 */
	Object getHeldValue(CezanneContext<?> context, String part);

	/**
	 * Set a held value.
	 * 
	 * @param context
	 *            The context, may be <code>null</code>.
	 * @param part
	 *            The name of the part, <code>null</code> for the whole value.
	 * @param value
	 *            The value.
	 */
	void setHeldValue(CezanneContext<?> context, String part, Object value);

	/**
	 * @return A new holder whose values default to the values of this one.
	 */
	ObjectHolder createChild();
}
