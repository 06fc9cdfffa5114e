package de.torrito.cezanne.condition;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@API
@CodeGroup("cezanne-core")
public interface CezanneConditionParsing extends CezanneCondition
{

    /**
     * Evaluates this condition.
     *
     * @param theme
     *            the theme to use for evaluation
     */
    @PrivateAPI
    void evaluateTheme(CezanneTheme theme);

    /**
     * Tells whether this condition is matched by the theme.
     *
     * @return {@code true}, if the condition is currently met
     */
    @PrivateAPI
    boolean isMatchingTheme();
}
