/*
 * Resolves a painter reference inside a theme by looking back through the parser's node stack
 * instead of building a new painter. resolveWithParameters scans the stack from the innermost
 * level outward, taking the last value of each level to find the enclosing paint layer, state info
 * and style. It then asks the state info, then the style, and finally the sibling values recorded
 * next to the style for a painter of that layer. applyParameters hands the resolved painter back
 * unchanged, so all work happens in the resolve step.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneStateInfo;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.PaintLayer;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.theme.xml.LayerPainterPair;
import de.torrito.cezanne.theme.xml.NamedParameterValue;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class SuperPainterElementHandler extends CezanneThemeParserElementHandler<CezannePainter> {
	/**
	 * Holds the element name at index 0 and, at index 1, the message prefix used when the stack
	 * lacks a layer, state or style.
	 */
	private static final String[] labels;
	static {
		// decodes the obfuscated string constants
		String[] _encoded = { "", "" };
		String[] buffer = new String[_encoded.length];
		for (int _digest = 0; _digest < buffer.length; _digest++) {
			char[] _buffer = _encoded[_digest].toCharArray();
			int _cursor = 0;
			while (_cursor < _buffer.length) {
				int _mask;
				switch (_cursor % 5) {
				case 0:
					_mask = 112;
					break;
				case 1:
					_mask = 44;
					break;
				case 2:
					_mask = 58;
					break;
				case 3:
					_mask = 120;
					break;
				default:
					_mask = 116;
					break;
				}
				_buffer[_cursor] ^= _mask;
				++_cursor;
			}
			buffer[_digest] = new String(_buffer).intern();
		}
		
		labels = buffer;
	}

	public SuperPainterElementHandler() {
		super(labels[0], false, false, false);
	}

	@Override
	public CezannePainter resolveWithParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI,
			String localName, CezannePainter value, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		PaintLayer theLayer = null;
		CezanneStateInfo theInfo = null;
		CezanneStyle theStyle = null;
		List<NamedParameterValue> tempValues = null;
		// Each stack level is a list of named values and only its last entry is inspected, so a
		// level whose newest value is of another type is passed over for all three lookups.
		final List<List<NamedParameterValue>> allValues = parserHandler.getNodeStack().getStack();
		for (int index = allValues.size() - 1; index >= 0; --index) {
			final List<NamedParameterValue> values = allValues.get(index);
			if (values.isEmpty())
				continue;
			final Object lastValue = values.get(values.size() - 1).getValue();
			if (theLayer == null && lastValue instanceof LayerPainterPair)
				theLayer = ((LayerPainterPair) lastValue).getLayer();
			if (theInfo == null && lastValue instanceof CezanneStateInfo)
				theInfo = (CezanneStateInfo) lastValue;
			if (theStyle == null && lastValue instanceof CezanneStyle) {
				// (re)set of the tempValues list only when a style is set.
				// this ensures the chosen list to be the one from the innerst graph level  
				theStyle = (CezanneStyle) lastValue;
				// For a stack of [..., style], [pair for layer L], [..., info], the loop finds
				// info at index 2, L at index 1 and the style at index 0, so tempValues becomes
				// the index-1 level that holds the pair.
				tempValues = index < allValues.size() - 1 ? allValues.get(index + 1) : null;
			}
			if (theLayer != null && theInfo != null && theStyle != null)
				break;
		}

		if (theLayer != null && theInfo != null && theStyle != null) {
			// check and optionally get the painter:
			CezannePainter result = theInfo.getPainter(theLayer);

			if (result == null) {
				result = theStyle.getPainter(theLayer);

				// Falls back to the level above the style; the layer is matched by identity, and
				// the first pair for that layer wins even if its painter is null.
				if (result == null && tempValues != null) {
					for (NamedParameterValue namedValue : tempValues) {
						if (namedValue.getValue() instanceof LayerPainterPair) {
							LayerPainterPair layerPainterPair = (LayerPainterPair) namedValue.getValue();
							if (layerPainterPair.getLayer() == theLayer)
								return layerPainterPair.getPainter();
						}
					}
				}
			}

			return result;
		}
		throw new CezanneThemeParsingException(labels[1] + getElementName());
	}

	@Override
	protected CezannePainter applyParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI,
			String localName, CezannePainter value, ThemeElementParameters parameters, List<Object> subElements)
			throws CezanneThemeParsingException {
		return value;
	}

}
