/*
 * Gates an element's content on a theme condition, deciding when the element opens whether its
 * content is parsed at all. It accepts no parameters and checks the current node stack against the
 * parser's theme through ConditionState. When they do not match, it pushes a depth-tracking
 * handler onto the parser so the nested elements are skipped.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.theme.xml.ConditionState;
import de.torrito.cezanne.theme.xml.DepthTrackingXMLThemeParserHandler;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class ThenElementHandler extends CezanneThemeParserElementHandler<Object> {
	private static final String label;
	
	static {
		// decodes the obfuscated string constant
		char[] _buffer = "".toCharArray();
		int _cursor = 0;
		while (_cursor < _buffer.length) {
			int _mask;
			switch (_cursor % 5) {
			case 0:
				_mask = 122;
				break;
			case 1:
				_mask = 29;
				break;
			case 2:
				_mask = 112;
				break;
			case 3:
				_mask = 26;
				break;
			default:
				_mask = 79;
				break;
			}
			_buffer[_cursor] ^= _mask;
			++_cursor;
		}
		label = new String(_buffer).intern();
	}
	
	public ThenElementHandler() {
		super(label, false, false, true);
	}

	@Override
	public boolean isSkippable() {
		return true;
	}

	@Override
	public Object resolveWithParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI, String localName,
			Object value, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		// Any parameter is an error, and the first one is the one reported.
		if (parameters.hasParameters())
			throw newParameterError(parameters.get(0));
		
		// The match is decided once, at the opening of the element, from whatever conditions the
		// node stack holds at that moment.
		if (!ConditionState.matchesTheme(parserHandler.getNodeStack(), parserHandler.getTheme())) {
			// skip the content in case the state does not match the theme
			parserHandler.pushHandler(new DepthTrackingXMLThemeParserHandler(parserHandler));
		}

		// Produces no value in either case; the element only steers parsing.
		return null;
	}

	@Override
	protected Object applyParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI, String localName,
			Object value, ThemeElementParameters parameters, List<Object> subElements) throws CezanneThemeParsingException {
		return value;
	}
	
}
