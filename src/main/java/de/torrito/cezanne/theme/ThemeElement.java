package de.torrito.cezanne.theme;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * An object created from an element of an XML theme (a painter, a shape, a paint source, ...).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface ThemeElement {

	/**
	 * Sets the CEZANNE id of the element.
	 *
	 * @param cezanneId The id, may be <code>null</code>.
	 */
	void setCezanneId(String cezanneId);

	/**
	 * Sets the element this one extends.
	 *
	 * @param parent The parent element.
	 */
	void setParent(Object parent);

	/**
	 * Takes the parameters of the element; the element marks those it reads as used.
	 *
	 * @param params The parameters.
	 */
	void setParameters(ThemeElementParameters params);
}
