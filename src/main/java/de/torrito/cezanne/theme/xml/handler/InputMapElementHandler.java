/*
 * Builds KeyBindings from an input-map element whose children must all be InputMapEntry objects.
 * parseElement starts from a clone of the parent bindings, or from fresh bindings when there is no
 * parent. applyParameters loads the collected entries into a clone of the content it receives, so
 * load is never called on that content object itself. The element name is a single interned string
 * decoded at class load.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.InputMapEntry;
import de.torrito.cezanne.util.KeyBindings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class InputMapElementHandler extends CezanneThemeParserElementHandler<KeyBindings> {
	
	public InputMapElementHandler() {
		super(elementName2, false, true, true);
	}

	@Override
	public KeyBindings parseElement(CezanneDefaultXMLThemeParserHandler handler, String uri, String localName, KeyBindings parent, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		// Works on a clone rather than on the parent instance itself.
		return (parent != null)? parent.clone() : new KeyBindings();
	}

	@Override
	protected KeyBindings applyParameters(CezanneDefaultXMLThemeParserHandler handler, String uri, String localName, KeyBindings content, ThemeElementParameters parameters, List<Object> children) throws CezanneThemeParsingException {
		
		List<InputMapEntry> list = new ArrayList<InputMapEntry>();
		for (Object child : children) if (child instanceof InputMapEntry) {
			list.add((InputMapEntry)child);
		} else throw newUnexpectedError(child);
		
		// With no entries, the received content is returned as is, or the shared
		// KeyBindings.DEFAULT when content is null, and no new bindings are created.
		if (list.size() == 0) return content != null? content : KeyBindings.DEFAULT;
		
		KeyBindings bindings;
		// Null content builds bindings directly from the list. Otherwise the entries are loaded
		// into a clone, leaving the content object untouched by load.
		if (content == null) {
			bindings = new KeyBindings(list);
		} else {
			bindings = content.clone();
			bindings.load(list);
		}
		return bindings;
	}
	
	private static final String elementName2;

	// Decodes the element name.
	static {
		// Runs the same five-key XOR cycle as the table decoders, but over a single string.
		final char[] value = "".toCharArray();
		final int count = value.length;
		int i = 0;
		while (i < count) {
			int key;
			switch (i % 5) {
			case 0:
				key = 0x01;
				break;
			case 1:
				key = 0x3b;
				break;
			case 2:
				key = 0x4e;
				break;
			case 3:
				key = 0x22;
				break;
			default:
				key = 0x21;
				break;
			}
			value[i] = (char) (value[i] ^ key);
			i++;
		}
		elementName2 = new String(value).intern();
	}
}
