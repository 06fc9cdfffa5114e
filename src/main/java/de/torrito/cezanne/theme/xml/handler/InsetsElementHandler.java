/*
 * Parses an insets element into an InsetsUIResource. Each side is inherited from the parent insets
 * when there is a parent and starts at zero otherwise. Each of the four side attributes overrides
 * one value, and any other attribute throws. applyParameters returns the parsed insets unchanged,
 * and the side and element names come from a five-entry interned table decoded at class load.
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

import javax.swing.plaf.InsetsUIResource;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class InsetsElementHandler extends CezanneThemeParserElementHandler<InsetsUIResource> {
	
	public InsetsElementHandler() {
		super(attributeNames[4], false, true, false);
	}
	
	@Override
	public InsetsUIResource parseElement(CezanneDefaultXMLThemeParserHandler handler, String uri, String localName, InsetsUIResource parent, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		int top = 0, left = 0, bottom = 0, right = 0;
		
		// For example, parent insets (1, 2, 3, 4) with only the right attribute set to 10 give (1,
		// 2, 3, 10), and the parent object is not changed.
		if (parent != null) {
			top = parent.top;
			left = parent.left;
			bottom = parent.bottom;
			right = parent.right;
		}
		
		for (ThemeElementParameter parameter : parameters) {
			String name = parameter.getName();

			// Table order differs from side order. Entry 1 is top, entry 0 is left, entry 2 is
			// bottom and entry 3 is right, while entry 4 is passed as the element name in the
			// constructor. A repeated attribute keeps its last value.
			if (name == attributeNames[1]) {
				top = parameter.getInt();
			} else if (name == attributeNames[0]) {
				left = parameter.getInt();
			} else if (name == attributeNames[2]) {
				bottom = parameter.getInt();
			} else if (name == attributeNames[3]) {
				right = parameter.getInt();
			} else throw newParameterError(parameter);
		}
		
		// A new object is returned even when nothing was overridden, so the result is never the
		// parent instance.
		return new InsetsUIResource(top, left, bottom, right);
	}

	@Override
	protected InsetsUIResource applyParameters(CezanneDefaultXMLThemeParserHandler handler, String uri, String localName, InsetsUIResource content, ThemeElementParameters parameters, List<Object> children) throws CezanneThemeParsingException {
		return content;
	}
	
	private static final String[] attributeNames;

	// Decodes the handler's string table.
	static {
		String buffer = "";
		String[] strings = new String[5];
		// State -1 fills entry 0, states 0 to 2 fill entries 1 to 3, and state 3 fills entry 4 and
		// exits, so all five slots are filled.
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
					key = 0x3a;
					break;
				case 1:
					key = 0x2d;
					break;
				case 2:
					key = 0x14;
					break;
				case 3:
					key = 0x1a;
					break;
				default:
					key = 0x67;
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
				index++;
				buffer = "";
				state = 3;
				break;
			case 3:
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
