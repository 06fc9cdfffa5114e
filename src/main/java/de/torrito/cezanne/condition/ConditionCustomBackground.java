package de.torrito.cezanne.condition;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * @deprecated use {@link ConditionOverriddenComponentBackground} instead
 * @see ConditionCustomTabBackground
 */
@Deprecated
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionCustomBackground extends ConditionOverriddenComponentBackground
{
    // Deprecated
}
