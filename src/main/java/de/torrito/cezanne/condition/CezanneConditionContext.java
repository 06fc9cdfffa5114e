package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneConditionContext extends CezanneCondition
{
    /**
     * Tells whether a given context matches this condition.
     *
     * @param context
     *            runtime evaluation context
     * @return {@code true} if this condition matches the given context
     */
    @PrivateAPI
    boolean isMatchingContext(CezanneContext<?> context);
}
