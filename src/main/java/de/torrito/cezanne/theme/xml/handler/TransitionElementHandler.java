/*
 * Turns a transition element into one of two timed transition kinds. resolveWithParameters seeds
 * its working values from an existing ThresholdTransition or StateTransition, lets the attributes
 * override them, and then chooses the kind. Any region or state mask makes a StateTransition;
 * otherwise a ThresholdTransition is built from the two color values. Color and mask attributes
 * are resolved through the parser context's color source, and applyParameters returns the resolved
 * transition unchanged.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.transition.FlagMask;
import de.torrito.cezanne.transition.StateTransition;
import de.torrito.cezanne.transition.ThresholdTransition;
import de.torrito.cezanne.transition.TimedTransition;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class TransitionElementHandler extends CezanneThemeParserElementHandler<TimedTransition> {
	/**
	 * Index 0 is the element name, indexes 1 to 5 are the accepted parameter names, and index 6 is
	 * the message for mixing both kinds.
	 */
	private static final String[] labels;
	
	static {
		// decodes the obfuscated string constants
		String[] _encoded = { "", "", "", "", "", "", "" };
		String[] buffer = new String[_encoded.length];
		for (int _digest = 0; _digest < buffer.length; _digest++) {
			char[] _buffer = _encoded[_digest].toCharArray();
			int _cursor = 0;
			while (_cursor < _buffer.length) {
				int _mask;
				switch (_cursor % 5) {
				case 0:
					_mask = 6;
					break;
				case 1:
					_mask = 22;
					break;
				case 2:
					_mask = 94;
					break;
				case 3:
					_mask = 21;
					break;
				default:
					_mask = 16;
					break;
				}
				_buffer[_cursor] ^= _mask;
				++_cursor;
			}
			buffer[_digest] = new String(_buffer).intern();
		}
		
		labels = buffer;
	}

	public TransitionElementHandler() {
		super(labels[0], false, true, false);
	}

	@Override
	public TimedTransition resolveWithParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI,
			String localName, TimedTransition value, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		// 0x00FFFFFF marks a color as unset, so a color that resolves to exactly this value is
		// treated the same as an absent one.
		int transitionToState = 0x00FFFFFF;
		int transitionToRegion = 0x00FFFFFF;
		FlagMask transitionFromRegion = null;
		FlagMask transitionFromState = null;
		double transitionDuration = 0;
		
		if (value instanceof ThresholdTransition) {
			// Seeding lets the attributes override only part of an existing transition's settings.
			transitionToState = ((ThresholdTransition) value).getFromState();
			transitionToRegion = ((ThresholdTransition) value).getToState();
			transitionDuration = value.getDuration();
		}
		else if (value instanceof StateTransition) {
			transitionFromRegion = ((StateTransition) value).getRegionMatcher();
			transitionFromState = ((StateTransition) value).getStateMatcher();
			transitionDuration = value.getDuration();
		}
		
		for (ThemeElementParameter theParameter : parameters) {
			String theParamName = theParameter.getName();
			if (theParamName == labels[3])
				transitionToState = parseColor(parserHandler, theParameter);
			else if (theParamName == labels[5])
				transitionToRegion = parseColor(parserHandler, theParameter);
			else if (theParamName == labels[2])
				transitionFromRegion = parseGradient(parserHandler, theParameter);
			else if (theParamName == labels[1])
				transitionFromState = parseGradient(parserHandler, theParameter);
			else if (theParamName == labels[4])
				transitionDuration = (double) theParameter.getInt() / (double) 1000;
			else
				throw newParameterError(theParameter);
		}
		
		boolean isStateTransition = transitionFromRegion != null || transitionFromState != null;
		// With no attributes and no incoming value, both colors stay 0x00FFFFFF and the result is
		// a ThresholdTransition with those values and duration 0. Seeding from a
		// ThresholdTransition whose colors are set and then adding a mask throws here.
		if (isStateTransition && (transitionToState != 0x00FFFFFF || transitionToRegion != 0x00FFFFFF))
			throw new CezanneThemeParsingException(labels[6]);
		
		if (isStateTransition)
			return new StateTransition(transitionFromRegion, transitionFromState, transitionDuration);
		else
			return new ThresholdTransition(transitionToState, transitionToRegion, transitionDuration);
	}

	@Override
	protected TimedTransition applyParameters(CezanneDefaultXMLThemeParserHandler parserHandler, String namespaceURI,
			String localName, TimedTransition value, ThemeElementParameters parameters, List<Object> subElements)
			throws CezanneThemeParsingException {
		return value;
	}
	
	protected int parseColor(CezanneDefaultXMLThemeParserHandler parserHandler, ThemeElementParameter parameter) throws CezanneThemeParsingException {
		String color = parameter.getStringValue();
		// An empty attribute resets the color to the unset marker instead of being looked up.
		if (color.equals(""))
			return 0x00FFFFFF;
		return parserHandler.getContext().getStyleSource().getColorSource().getColor(color);
	}

	protected FlagMask parseGradient(CezanneDefaultXMLThemeParserHandler parserHandler, ThemeElementParameter parameter) throws CezanneThemeParsingException {
		// Unlike parseColor, this makes no empty-string check; the string goes to the color source
		// as it is.
		String gradient = parameter.getStringValue();
		return parserHandler.getContext().getStyleSource().getColorSource().getGradient(gradient);
	}
}
