/*
 * Builds a CezanneTransformPainter from a transform, one or more painters and an optional
 * condition. resolveWithParameters creates a fresh painter from the attributes and ignores any
 * incoming value. applyParameters then fills that painter from the child elements and checks that
 * it is complete. A transform may come from either an attribute or a child, but not from both.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.painter.CezanneMultiPainter;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.painter.CezanneTransformPainter;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class TransformPainterElementHandler extends CezanneThemeParserElementHandler<CezanneTransformPainter> {
	/**
	 * Index 6 is the element name and indexes 7 and 8 are the accepted parameter names; the
	 * remaining entries are parts of error messages.
	 */
	private static final String[] labels;
	static {
		// decodes the obfuscated string constants
		String[] _encoded = { "", "", "", "", "", "", "", "", "" };
		String[] buffer = new String[_encoded.length];
		for (int _digest = 0; _digest < buffer.length; _digest++) {
			char[] _buffer = _encoded[_digest].toCharArray();
			int _cursor = 0;
			while (_cursor < _buffer.length) {
				int _mask;
				switch (_cursor % 5) {
				case 0:
					_mask = 113;
					break;
				case 1:
					_mask = 35;
					break;
				case 2:
					_mask = 122;
					break;
				case 3:
					_mask = 114;
					break;
				default:
					_mask = 116;
					break;
				}
				_buffer[_cursor] ^= _mask;
				++_cursor;
			}
			// Interning matters because resolveWithParameters matches parameter names against
			// these strings with ==.
			buffer[_digest] = new String(_buffer).intern();
		}
		
		labels = buffer;
	}

	public TransformPainterElementHandler() {
		super(labels[6], false, false, true);
	}

	@Override
	public CezanneTransformPainter resolveWithParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI,
			String localName, CezanneTransformPainter value, ThemeElementParameters parameters)
			throws CezanneThemeParsingException {
		CezanneTransformPainter result = new CezanneTransformPainter();
		for (ThemeElementParameter theParameter : parameters) {
			String theParamName = theParameter.getName();
			// This is a reference comparison, so it matches only when getName returns the same
			// interned instance.
			if (theParamName == labels[8])
				result.setTransform(theParameter.getTyped(parserHandler, CopyContext.class));
			else if (theParamName == labels[7])
				result.setEnabled(theParameter.getBoolean());
			else
				throw newParameterError(theParameter);
		}
		return result;
	}

	@Override
	protected CezanneTransformPainter applyParameters(CezanneDefaultXMLThemeParserHandler parserHandler,
			String namespaceURI, String localName, CezanneTransformPainter value, ThemeElementParameters parameters,
			List<Object> subElements) throws CezanneThemeParsingException {
		List<CezannePainter> painters = new ArrayList<CezannePainter>();
		for (Object theSubElement : subElements) {
			if (theSubElement instanceof CezannePainter)
				painters.add((CezannePainter) theSubElement);
			else if (theSubElement instanceof CezanneConditionContext) {
				// A second condition child, like a second transform, is rejected rather than
				// replacing the first.
				if (value.getCondition() == null)
					value.setCondition((CezanneConditionContext) theSubElement);
				else
					throw new CezanneThemeParsingException(labels[1]);
			}
			else if (theSubElement instanceof CopyContext) {
				// A transform already set by the attribute in resolveWithParameters also makes a
				// CopyContext child an error.
				if (value.getTransform() == null)
					value.setTransform((CopyContext) theSubElement);
				else
					throw new CezanneThemeParsingException(labels[0]);
			}
			else
				throw newUnexpectedError(theSubElement);
		}

		if (painters.size() == 0)
			throw new CezanneThemeParsingException(labels[4] + getElementName() + labels[2]);
		else if (value.getTransform() == null)
			throw new CezanneThemeParsingException(labels[5] + getElementName() + labels[3]);
		
		// Children keep document order: two painter children and one CopyContext child yield a
		// multi-painter over both painters, in that order.
		if (painters.size() == 1)
			value.setPainter(painters.get(0));
		else
			value.setPainter(new CezanneMultiPainter(painters));

		return value;
	}

}
