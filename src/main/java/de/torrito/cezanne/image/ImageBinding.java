/*
 * Lets an image be bound to a Cezanne context and to an AWT component.
 */
package de.torrito.cezanne.image;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

@CodeGroup("cezanne-core")
public interface ImageBinding {

	public void bindContext(CezanneContext<?> context);

	public void bindComponent(Component component);
}
