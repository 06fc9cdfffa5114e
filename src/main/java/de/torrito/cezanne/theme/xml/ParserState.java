/*
 * Parser state info holding a parse-state code and a nesting level, created in a disabled state.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.CezanneStateInfo;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ParserState extends CezanneStateInfo {
	protected int level;
	public ParserState(int parseState, int level) {
		setComponentState(parseState);
		this.level = level;
		enabled = false;
	}
	public int getLevel() {
		return level;
	}
}
