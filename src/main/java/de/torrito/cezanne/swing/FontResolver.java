/*
 * Resolves style values for the selector's current part from its context: a font for the first
 * lookup key, a fresh InsetsHolder for the second, and otherwise whatever holder the context keeps
 * under that part name. Without a context or a style the result is null.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.uidefaults.CallChain;
import de.torrito.cezanne.uidefaults.CezanneDefaultsProviderBase;
import de.torrito.cezanne.uidefaults.StyleSelector;
import de.torrito.cezanne.util.CezanneStrings;

class FontResolver extends CallChain {
	
	final SwingDefaults defaults;
	
	/**
	 * Index 0 selects the font lookup and index 1 the insets holder; both are matched ignoring
	 * case.
	 */
	private static final String[] lookupKeys = createLookupKeys(new String[2]);
	
	static private String[] createLookupKeys(String[] keys) {
		keys[0] = decode("");
		keys[1] = decode("");
		return keys;
	}
	
	// XORs every character with a repeating five-value key
	static private String decode(String v) {
		char[] c1 = v.toCharArray();
		for (int j = 0; j < c1.length; j++) {
			int k;
			switch (j % 5) {
				case 0: k = 12; break;
				case 1: k = 51; break;
				case 2: k = 79; break;
				case 3: k = 109; break;
				default: k = 110;
			}
			c1[j] = (char)(c1[j] ^ k);
		}
		return new String(c1).intern();
	}
	
	FontResolver(SwingDefaults defaults, CezanneDefaultsProviderBase base, String part) {
		super(base, part);
		this.defaults = defaults;
	}

	@Override
	public Object evaluateNested(StyleSelector sel) {
		CezanneContext<?> ctx = sel.resolveContext();
		if (ctx == null || ctx.getStyle() == null) {
			return null;
		}
		Object ob = null;
		String s = sel.getCurrentPart();
		if (CezanneStrings.equalsIgnoreCase(lookupKeys[0], s)) {
			int stateFlag = ctx.getRegionState();
			// Exactly 16777215 reads the style's general font; any other value, such as 1, reads
			// the font of the state info for that flag.
			if (stateFlag == 16777215) {
				ob = ctx.getStyle().getFont();
			} else {
				ob = ctx.getStyle().getStateInfo(stateFlag).getFont();
			}
		} else if (CezanneStrings.equalsIgnoreCase(lookupKeys[1], s)) {
			ob = new InsetsHolder(this);
		} else {
			ob = ctx.getHolder(s);
		}
		return ob;
	}

}
