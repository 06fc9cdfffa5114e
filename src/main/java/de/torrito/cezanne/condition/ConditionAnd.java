/*
 * Combines a list of child conditions, read from the theme parameters, into a logical AND. The AND
 * can be used at theme parsing time, in a runtime context and in CIF evaluation. Each check walks
 * the children in list order and stops at the first child that fails. A missing or empty list
 * counts as no match.
 */
package de.torrito.cezanne.condition;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.net.URL;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class ConditionAnd extends AbstractCezanneCondition
    implements
    CezanneConditionParsing, CezanneConditionContext, CezanneConditionCIF
{

    /**
     * List setting whose elements must be CezanneCondition instances; setParameters reads the
     * children through it.
     */
    public static final Setting<List<CezanneCondition>> conditionsParameter =
        new ListSetting<CezanneCondition>(
            null,  CezanneCondition.class
        )
    ;

    /**
     * Child conditions in evaluation order. The field is null until setParameters runs and may
     * still be null or empty afterwards, which each of the four match methods treats as no match.
     */
    protected List<CezanneCondition> conditions;

    @Override
    public void setParameters(ThemedPropertyMap parameters) {
        super.setParameters(parameters);
        conditions = parameters.getTypedProperty(conditionsParameter);
    }

    @Override
    public void evaluateTheme(CezanneTheme theme) {
        // Hands the theme to every child through the inherited applyTheme helper. Unlike the match
        // methods there is no null check here, so setParameters must have supplied a list.
        for (final CezanneCondition condition : conditions) {
            this.applyTheme(condition, theme);
        }
    }

    @Override
    public boolean isMatchingTheme() {
        // An empty AND is false rather than vacuously true, so a condition without children never
        // counts as met.
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }

        // Short-circuits: for children A, B and C where B fails, C is never asked.
        for (final CezanneCondition condition : conditions) {
            if (!this.isThemeMatch(condition)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isMatchingContext(CezanneContext<?> context) {
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }

        for (CezanneCondition condition : conditions) {
            if (!this.isContextMatch(condition, context)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean matchesUrl(CezanneContext<?> context, URL url) {
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }

        // The URL check is delegated per child, so a child that always rejects URLs, such as
        // ConditionCIFColor, makes the whole AND false here.
        for (final CezanneCondition condition : conditions) {
            if (!this.isUrlMatch(condition, context, url)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean matchesColor(
        CezanneContext<?> context,
        String value,
        ColorUsage usage
    ) {
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }

        // Color value and usage are passed unchanged to each child through the inherited
        // matchesColorProperty helper.
        for (final CezanneCondition condition : conditions) {
            if (!this.matchesColorProperty(condition, context, value, usage)) {
                return false;
            }
        }
        return true;
    }

}
