package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Reflection target for a {@link ScalingLayoutFactory} implementation for MiGLayout.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface ScalingMigLayout extends ScalingLayoutFactory {

}
