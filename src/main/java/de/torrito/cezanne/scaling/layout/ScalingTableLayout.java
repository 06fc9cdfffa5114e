package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Reflection target for a {@link ScalingLayoutFactory} implementation for TableLayout.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface ScalingTableLayout extends ScalingLayoutFactory {

}
