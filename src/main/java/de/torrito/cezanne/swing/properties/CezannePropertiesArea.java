/*
 * Declares no members of its own; it only places area properties under CezannePropertiesComponent.
 */
package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesArea extends CezannePropertiesComponent {
}
