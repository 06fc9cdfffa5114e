/*
 * Empty marker interface extending CezannePropertiesComponent, annotated @ReflectionTarget and
 * grouped under cezanne-core, declaring no members of its own.
 */
package de.torrito.cezanne.versatile.properties;

import de.torrito.cezanne.swing.properties.CezannePropertiesComponent;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesDockingViewContainer extends CezannePropertiesComponent {
}
