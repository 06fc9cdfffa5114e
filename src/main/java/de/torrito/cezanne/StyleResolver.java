package de.torrito.cezanne;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The style bindings ({@link StyleRule}s) of a theme, and the lookup of the style of a context:
 * of the rules whose qualifier matches the values of the context (its region, name, tag, orientation,
 * direction, custom value and style name, and those of its ancestors; see {@link CachedStyleKeyProvider}),
 * the most specific one names the style; among equally specific rules the one added last wins.
 * Without a matching rule, a style name set on the component that names a style of the theme selects
 * that style. Without either, the context has no style and the properties use their defaults.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StyleResolver {
	
	protected final CezanneTheme theme;
	protected final List<StyleRule> rules = new ArrayList<StyleRule>();
	/**
	 * Rules grouped by style name; the lists hold the same rule objects as rules.
	 */
	protected final Map<String, List<StyleRule>> rulesById = new HashMap<String, List<StyleRule>>();
	
	public StyleResolver(CezanneTheme theme) {
		this.theme = theme;
	}
	
	/**
	 * Adds a binding.
	 */
	public synchronized void addRule(StyleRule rule) {
		rules.add(rule);
		List<StyleRule> list = rulesById.get(rule.getStyleName());
		if (list == null) {
			list = new ArrayList<StyleRule>();
			rulesById.put(rule.getStyleName(), list);
		}
		list.add(rule);
	}
	
	/**
	 * @return the bindings by the name of their style
	 */
	public Map<String, List<StyleRule>> getRulesById() {
		// Returns the live map itself, without the lock that addRule takes.
		return rulesById;
	}
	
	public synchronized List<StyleRule> getRules() {
		// A copy, so callers can iterate without holding the lock while rules are added.
		return new ArrayList<StyleRule>(rules);
	}
	
	/**
	 * Finds the style of a context from its own values.
	 * 
	 * @return the style, or null
	 */
	public CezanneStyle findStyle(CezanneContext<?> context) {
		return findStyle(context, new CachedStyleKeyProvider(context));
	}
	
	/**
	 * Finds the style for the values of a query.
	 * 
	 * @param context the context the rules' conditions are tested on
	 * @param query the values to match
	 * @return the style, or null
	 */
	public CezanneStyle findStyle(CezanneContext<?> context, CezanneStyleQualifierBase query) {
		StyleRule best = null;
		double bestSpecificity = -1;
		// Iterating over a copy keeps concurrent addRule calls from disturbing the loop.
		for (StyleRule rule : getRules()) {
			CezanneStyleQualifier qualifier = rule.getQualifier();
			double specificity = qualifier.getSpecificity();
			// With >=, a later rule of equal specificity replaces an earlier one; the cheap
			// specificity test runs before matching.
			if (specificity >= bestSpecificity && qualifier.matches(context, query)) {
				CezanneStyle style = getStyle(rule.getStyleName());
				// A rule naming a style missing from the theme is skipped, so a less specific rule
				// can still win.
				if (style != null) {
					best = rule;
					bestSpecificity = specificity;
				}
			}
		}
		if (best != null) {
			return getStyle(best.getStyleName());
		}
		String styleName = query.getValue(CezanneStyleQualifierDefinition.DIMENSION_INDEX_STYLE, 0);
		// Only a concrete name selects a style; the none and wildcard markers, compared by
		// reference, do not.
		if (styleName != null && styleName != CezanneStyleQualifierDefinition.VALUE_NONE
				&& styleName != CezanneStyleQualifierDefinition.VALUE_WILDCARD) {
			return getStyle(styleName);
		}
		return null;
	}
	
	/**
	 * @return the style of that name in the theme, or null
	 */
	protected CezanneStyle getStyle(String name) {
		// A theme without a mapping yields no style rather than failing.
		if (theme == null || name == null || theme.getMapping() == null) {
			return null;
		}
		Object style = theme.getMapping().get(name);
		// Mapping entries that are not styles count as missing.
		return style instanceof CezanneStyle ? (CezanneStyle) style : null;
	}
	
	/**
	 * @return true if no binding names the region (or all regions)
	 */
	public synchronized boolean isUnstyled(CezanneRegion region) {
		// A null region can only be claimed by wildcard rules.
		String key = region == null ? null : region.getKey();
		for (StyleRule rule : rules) {
			String value = rule.getQualifier().getValue(CezanneStyleQualifierDefinition.DIMENSION_INDEX_REGION, 0);
			// A wildcard region binding styles every region, so nothing is unstyled while one
			// exists.
			if (value == CezanneStyleQualifierDefinition.VALUE_WILDCARD || (key != null && key.equals(value))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Tests every binding against the context and ranks them, for the developer tools.
	 */
	public CezanneStyleBindingAnalysis analyzeStyleBindings(CezanneContext<?> context) {
		CachedStyleKeyProvider query = new CachedStyleKeyProvider(context);
		CezanneStyleBindingAnalysis analysis = new CezanneStyleBindingAnalysis(context, query);
		for (StyleRule rule : getRules()) {
			analysis.addCandidate(rule);
			boolean matching = rule.getQualifier().matchesAndAnalyze(context, query, false, analysis);
			// Non-matching rules score 0, whatever their specificity.
			analysis.setScore(matching ? rule.getQualifier().getSpecificity() : 0d);
		}
		analysis.sortCandidates();
		return analysis;
	}
	
}
