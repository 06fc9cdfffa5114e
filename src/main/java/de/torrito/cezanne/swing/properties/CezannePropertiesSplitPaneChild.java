/*
 * Declares no members; it makes split pane child properties a subtype of
 * CezannePropertiesComponent.
 */
package de.torrito.cezanne.swing.properties;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesSplitPaneChild extends CezannePropertiesComponent {
}
