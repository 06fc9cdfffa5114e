/*
 * Handles an include element. parseElement reads the required value attribute, ignores one other
 * known attribute and rejects any other. It then asks the parser handler's loader to include that
 * resource at once, returning no content object. applyParameters passes its content through
 * unchanged, and the handler reports itself as skippable.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class IncludeElementHandler extends CezanneThemeParserElementHandler<Object> {
	
	public IncludeElementHandler() {
		super(attributeNames[3], false, false, false);
	}
	
	@Override
	public boolean isSkippable() { return true; }
	
	@Override
	public Object parseElement(CezanneDefaultXMLThemeParserHandler handler, String uri, String localName, Object parent, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		String value = null;
		
		// Names are matched by reference against the interned table. If the value attribute
		// appears twice, the last one wins.
		for (ThemeElementParameter parameter : parameters) {
			String name = parameter.getName();
			
			if (name == attributeNames[1]) {
				value = parameter.getStringValue();
			} else if (name == attributeNames[2]) {
				// ignored
			} else throw newParameterError(parameter);
		}
		
		// The value goes through requireValue, keyed by table entry 0, before the loader sees it.
		requireValue(attributeNames[0], value);
		
		// Inclusion happens here, while the element's parameters are parsed, not in
		// applyParameters.
		handler.getLoader().includeResource(value);
		
		return null;
	}

	@Override
	protected Object applyParameters(CezanneDefaultXMLThemeParserHandler handler, String uri, String localName, Object content, ThemeElementParameters parameters, List<Object> children) throws CezanneThemeParsingException {
		return content;
	}
	
	private static final String[] attributeNames;

	// Decodes the handler's string table.
	static {
		String buffer = "";
		// Uses the same decoding loop as the other handlers. State -1 fills entry 0, states 0 and
		// 1 fill entries 1 and 2, and state 2 fills entry 3 and exits, so all four slots are
		// filled.
		String[] strings = new String[4];
		int state = -1;
		int index = 0;
		label:
		while (true) {
			int state2 = state;
			final char[] value = buffer.toCharArray();
			final int count = value.length;
			int i = 0;
			while (i < count) {
				int key;
				switch (i % 5) {
				case 0:
					key = 0x27;
					break;
				case 1:
					key = 0x50;
					break;
				case 2:
					key = 0x7e;
					break;
				case 3:
					key = 0x7d;
					break;
				default:
					key = 0x7b;
					break;
				}
				value[i] = (char) (value[i] ^ key);
				i++;
			}
			switch (state2) {
			case 0:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 1;
				break;
			case 1:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 2;
				break;
			case 2:
				strings[index] = new String(value).intern();
				break label;
			default:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 0;
				break;
			}
		}
		attributeNames = strings;
	}
}
