package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;

/**
 * Defines a condition that can be used when evaluating CIF entries.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezanneConditionCIF extends CezanneCondition
{
    /**
     * Tells whether an image path matches this condition.
     *
     * @param context
     *            runtime evaluation context
     * @param url
     *            image {@code URL}; may be {@code null}
     * @return {@code true} if this condition matches the given url in the
     *         given context
     */
    boolean matchesUrl(CezanneContext<?> context, URL url);

    /**
     * Tells whether a color specification matches this condition.
     *
     * @param context
     *            runtime evaluation context
     * @param color
     *            textual representation of the color to apply; may be
     *            {@code null}
     * @param colorUsage
     *            the place where the color should be used
     * @return {@code true} if this condition matches the given color
     */
    boolean matchesColor(
        CezanneContext<?> context,
        String color,
        ColorUsage colorUsage
    );
}
