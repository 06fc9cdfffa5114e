package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneThemeObject;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * A condition that defines whether a theme should or should not be
 * applied to a given entity in different situations.
 * <p>
 * Objects implementing this interface may implement more than one additional
 * interfaces to specialize their behaviour.
 * <ul>
 * <li>{@link CezanneConditionParsing} for conditions used during theme
 * evaluation at theme parsing time (i.e. conditional settings)</li>
 * <li>{@link CezanneConditionContext} for conditions used at runtime, outside
 * of CIF evaluations</li>
 * <li>{@link CezanneConditionCIF} for runtime conditions that are used in CIF
 * evaluations</li>
 * </ul>
 * </p>
 */
@API
@CodeGroup("cezanne-core")
@ReflectionTarget
public interface CezanneCondition
    extends CezanneThemeObject<CezanneCondition>, Cloneable
{
    // Marker interface
}
