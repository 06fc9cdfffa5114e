/*
 * Supplies style-qualifier keys for a component and its styling ancestors, and computes each
 * (element, level) key only once. getValue reads an 8-by-10 string cache. On a miss it calls
 * computeKey, which picks the component, UI and region accessor for the level: the context itself
 * at level 0, otherwise the results of getAncestor and getAncestorUI. It then reads one kind of
 * element from the accessor. Ancestor components and UIs are cached lazily in their own arrays,
 * where placeholder objects mark levels known to be empty, so a later lookup does not walk the
 * hierarchy again.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class CachedStyleKeyProvider extends CezanneStyleQualifierBase {
	
	/**
	 * These sentinels mark a level whose component or UI is known to be absent, which keeps it
	 * apart from null, meaning not yet looked up.
	 */
	protected final static Component PLACEHOLDER_COMPONENT = new Component() {
		private static final long serialVersionUID = 1L;
	};
	protected final static CezanneUI<?> PLACEHOLDER_UI = new BaseCezanneUI<JComponent>();
	
	protected CezanneContext<?> context;
	protected boolean useAncestors;
	
	/**
	 * Indexed first by element key (0 to 7), then by level (0 to 9); each row is created on first
	 * use.
	 */
	protected String[][] cachedKeys;
	
	protected Component ancestors[];
	protected CezanneUI<?> ancestorUIs[];
	
	public CachedStyleKeyProvider(CezanneContext<?> context) {
		this.context = context;
		
		// Read once, at construction. When true, level 1 is seeded from the context's own
		// component and from the parent context's UI instead of being looked up.
		useAncestors = this.context.isInitialized();
		cachedKeys = new String[8][];
	}
	
	@Override
	public int getValueCount(int elementKey) {
		// Ten levels match the ten slots of the key rows and the ancestor arrays, so a level must
		// stay below 10.
		return 10;
	}
	
	@Override
	public String getValue(int elementKey, int level) {
		// An elementKey outside 0 to 7 or a level outside 0 to 9 throws
		// ArrayIndexOutOfBoundsException.
		String keys[] = cachedKeys[elementKey];
		if (keys == null) {
			keys = new String[10];
			cachedKeys[elementKey] = keys;
		}
		String result = keys[level];
		// computeKey never returns null, so a null slot always means the key has not been computed
		// yet.
		if (result == null) {
			result = computeKey(elementKey, level);
			keys[level] = result;
		}
		return result;
	}
	
	protected String computeKey(int elementKey, int level) {
		String result = null;
		
		CezanneLookAndFeel lookAndFeel = context.getLookAndFeel();
		
		CezanneRegionAccessor regionAccessor = null;
		CezanneUI<?> ui = null;
		Component component = null;
		
		// Level 0 describes the context's own component. Higher levels use the cached ancestor and
		// that ancestor's UI, and borrow the region accessor from the UI's context when it has
		// one.
		if (level == 0) {
			regionAccessor = context.getRegionAccessor();
			ui = context.getUI();
			component = context.getComponent();
		} else {
			component = getAncestor(level);
			ui = getAncestorUI(level);
			if (ui != null && ui.getContext() != null)
				regionAccessor = ui.getContext().getRegionAccessor();
		}
		
		// Falls back to the standard accessor when the level has no context of its own, for
		// example an ancestor without a Cezanne UI.
		if (regionAccessor == null)
			regionAccessor = CezanneStandardRegionAccessor.INSTANCE;
		
		// Element keys: 0 region, 1 and 2 the two halves of a comma-separated name, 3 tag, 4
		// orientation, 5 direction, 6 custom style binding value, 7 style name. Any other key
		// yields VALUE_NONE.
		switch (elementKey) {
		case 0: {
			CezanneRegion region = regionAccessor.getRegion(lookAndFeel, component, ui);
			if (region != null)
				result = region.getKey();
			break;
		} case 1: {
			result = regionAccessor.getName(lookAndFeel, component, ui);
			if (result != null) {
				// Keeps the part before the first comma, so "a,b" gives "a". A lone "*" counts as
				// no name.
				int i = result.indexOf(',');
				if (i != -1)
					result = result.substring(0, i);
				if ("*".equals(result))
					result = null;
			}
			// Interning lets equal keys share one String instance.
			if (result != null)
				result = result.intern();
			break;
		} case 2: {
			result = regionAccessor.getName(lookAndFeel, component, ui);
			if (result != null) {
				// Keeps the part after the first comma, so "a,b" gives "b". A name without a
				// comma, or with "*" after the comma, yields no key.
				int i = result.indexOf(',');
				if (i != -1) {
					result = result.substring(i + 1);
					if ("*".equals(result))
						result = null;
				} else {
					result = null;
				}
			}
			if (result != null)
				result = result.intern();
			break;
		} case 3: {
			result = regionAccessor.getTag(lookAndFeel, component, ui);
			if (result != null)
				result = result.intern();
			break;
		} case 4: {
			CezanneOrientation orientation = regionAccessor.getOrientation(lookAndFeel, component, ui);
			if (orientation != null)
				result = orientation.getKey();
			break;
		} case 5: {
			CezanneDirection direction = regionAccessor.getDirection(lookAndFeel, component, ui);
			if (direction != null)
				result = direction.getName();
			break;
		} case 6:
			result = regionAccessor.getCustomStyleBindingValue(lookAndFeel, component, ui);
			if (result != null)
				result = result.intern();
			break;
		case 7:
			result = regionAccessor.getStyleName(lookAndFeel, component, ui);
			if (result != null)
				result = result.intern();
			break;
		}
		
		// Null is mapped to VALUE_NONE, so every cached slot is non-null once it has been
		// computed.
		if (result == null)
			result = VALUE_NONE;
		
		return result;
	}
	
	protected Component getAncestor(int level) {
		// Slot 0 holds the context's component. With useAncestors, slot 1 holds that same
		// component, not its parent.
		if (ancestors == null) {
			ancestors = new Component[10];
			
			JComponent component = this.context.getComponent();
			ancestors[0] = component;
			if (useAncestors)
				ancestors[1] = component;
		}
		
		Component result = ancestors[level];
		if (result == null) {
			// Fills each missing slot up to level in order, each from the styling parent of the
			// slot before it.
			for (int i = 0; i <= level; i++) {
				if (ancestors[i] == null) {
					result = CezanneUtil.getStylingParent(i == 0 ? null : ancestors[i - 1]);
					if (result == null) {
						// When the chain ends, this level and all higher ones are marked with the
						// placeholder, so later calls return null without walking the hierarchy
						// again.
						Arrays.fill(ancestors, i, ancestors.length, PLACEHOLDER_COMPONENT);
						break;
					}
					ancestors[i] = result;
				}
			}
		} else if (result == PLACEHOLDER_COMPONENT) {
			result = null;
		}
		
		return result;
	}
	
	protected CezanneUI<?> getAncestorUI(int level) {
		// Slot 0 holds the context's UI. With useAncestors, slot 1 holds the parent context's UI
		// when there is a parent context.
		if (ancestorUIs == null) {
			ancestorUIs = new CezanneUI[10];
			
			ancestorUIs[0] = this.context.getUI();
			if (useAncestors) {
				CezanneContext<?> parentContext = this.context.getParentContext();
				if (parentContext != null) {
					ancestorUIs[1] = parentContext.getUI();
				}
			}
		}
		
		CezanneUI<?> result = ancestorUIs[level];
		if (result == null) {
			Component component = getAncestor(level);
			// Only JComponent ancestors can carry a Cezanne UI. Any other component, or a
			// placeholder, gives null, which is cached as PLACEHOLDER_UI.
			if (component instanceof JComponent) {
				result = CezanneUtil.getCezanneUI((JComponent) component);
			} else {
				result = null;
			}
			ancestorUIs[level] = result == null ? PLACEHOLDER_UI : result;
		} else if (result == PLACEHOLDER_UI) {
			result = null;
		}
		
		return result;
	}
	
}
