/*
 * Builds a CezanneImagePainter from a theme element in two steps. First, parseElement reads the
 * attributes into a fresh painter and, when a path is given, creates a single image. Then
 * applyParameters merges that image with any image children and accepts at most one condition
 * child. Attribute and error keys come from a static table of interned strings decoded when the
 * class loads, and attribute names are matched by reference against that table. parseAlignment and
 * parseFillMode upper-case attribute text and report any conversion failure as a parameter error.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.PhysicalCezanneImage;
import de.torrito.cezanne.painter.CezanneImagePainter;
import de.torrito.cezanne.painter.CezanneImagePainter.FillMode;
import de.torrito.cezanne.painter.Alignment;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class ImagePainterElementHandler extends CezanneThemeParserElementHandler<CezanneImagePainter> {
	
	public ImagePainterElementHandler() {
		super(attributeNames[0], false, false, true);
	}
	
	@Override
	public CezanneImagePainter parseElement(CezanneDefaultXMLThemeParserHandler theme, String uri, String localName, CezanneImagePainter parent, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		CezanneImagePainter imagePainter = new CezanneImagePainter();
		String path = null;
		String title = null;
		String text = null;
		
		// Each parameter name must match a table entry by reference (==), so getName has to return
		// the same interned String for a match. The first unmatched name throws at once, and no
		// later parameters are read. A repeated attribute keeps its last value.
		for (ThemeElementParameter parameter : parameters) {
			String name = parameter.getName();
			
			if (name == attributeNames[12]) {
				path = parameter.getStringValue();
			} else if (name == attributeNames[13]) {
				title = parameter.getStringValue();
			} else if (name == attributeNames[10]) {
				text = parameter.getStringValue();
			} else if (name == attributeNames[16]) {
				imagePainter.setSourceInsets(parameter.getInsets());
			} else if (name == attributeNames[3]) {
				imagePainter.setDestinationInsets(parameter.getInsets());
			} else if (name == attributeNames[8]) {
				imagePainter.setDestinationMargin(parameter.getInsets());
			} else if (name == attributeNames[4]) {
				imagePainter.setPaintCenter(parameter.getBoolean());
			} else if (name == attributeNames[11]) {
				imagePainter.setAlignment(parseAlignment(parameter));
			} else if (name == attributeNames[9]) {
				imagePainter.setHorizontalFillMode(parseFillMode(parameter));
			} else if (name == attributeNames[5]) {
				imagePainter.setVerticalFillMode(parseFillMode(parameter));
			} else if (name == attributeNames[7]) {
				imagePainter.setHorizontalOffsets(parameter.getIntArray());
			} else if (name == attributeNames[15]) {
				imagePainter.setVerticalOffsets(parameter.getIntArray());
			} else if (name == attributeNames[6]) {
				imagePainter.setOptionFlag(parameter.getBoolean().booleanValue());
			} else {
				throw newParameterError(parameter);
			}
		}
		
		// stretching or tiling in either direction requires source insets
		boolean needsSourceInsets = false;
		// ANY counts alongside STRETCH and TILE. For example, horizontal STRETCH with no
		// source-insets attribute sets the flag, and the check below throws with table entry 14.
		// The vertical mode is only examined when the horizontal mode did not already require
		// insets.
		switch (imagePainter.getHorizontalFillMode()) {
		case ANY:
		case STRETCH:
		case TILE:
			needsSourceInsets = true;
			break;
		default:
			break;
		}
		if (!needsSourceInsets) {
			switch (imagePainter.getVerticalFillMode()) {
			case ANY:
			case STRETCH:
			case TILE:
				needsSourceInsets = true;
				break;
			default:
				break;
			}
		}
		if (needsSourceInsets && (imagePainter.getSourceInsets() == null)) throw new CezanneThemeParsingException(attributeNames[14]);
		
		// Only a path yields an image at this stage, and title and text are passed through as
		// given, even when null. Without a path the painter has no image yet, so applyParameters
		// must find one among the children.
		if (path != null) {
			imagePainter.setCezanneImage(new PhysicalCezanneImage(theme.getContext(), path, title, text));
		} else {
			// just make sure nobody tries to use a text without a path.
			if (title != null) newValueError(attributeNames[17], title);
			if (text != null) newValueError(attributeNames[18], text);
		}
		
		return imagePainter;
	}

	@Override
	protected CezanneImagePainter applyParameters(CezanneDefaultXMLThemeParserHandler theme, String uri, String localName, CezanneImagePainter imagePainter, ThemeElementParameters parameters, List<Object> children) throws CezanneThemeParsingException {
		// Images are ordered with the painter's own image from the path attribute first, then
		// image children in document order.
		List<CezanneImage> images = new ArrayList();
		
		if (imagePainter.getCezanneImage() != null) {
			images.add(imagePainter.getCezanneImage());
		}
		
		for (Object child : children) {
			if (child instanceof CezanneImage) {
				images.add((CezanneImage)child);
			} else if (child instanceof CezanneConditionContext) {
				// Only one condition child is accepted. A second one, or any one when the painter
				// already holds a condition, throws with table entry 2.
				if (imagePainter.getCondition() != null) throw new CezanneThemeParsingException(attributeNames[2]);
				imagePainter.setCondition((CezanneConditionContext)child);
			} else throw newUnexpectedError(child);
		}
		
		// Zero images throws. One image is used as is. Two or more, for example a path plus two
		// image children, are combined into one PhysicalCezanneImage built from the list, which
		// replaces the image set in parseElement.
		if (images.size() == 0) throw new CezanneThemeParsingException(attributeNames[1]);
		
		CezanneImage image;
		if (images.size() == 1) {
			image = images.get(0);
		} else {
			image = new PhysicalCezanneImage(theme.getContext(), images);
		}
		
		imagePainter.setCezanneImage(image);
		
		return imagePainter;
	}
	
	protected Alignment parseAlignment(ThemeElementParameter param) throws CezanneThemeParsingException {
		// Upper-casing in the invariant locale keeps the result independent of the default locale.
		// Any exception from Alignment.parse, including one for unknown text, becomes a parameter
		// error with no cause attached.
		String alignment = CezanneStrings.toUpperCaseInvariantLocale(param.getStringValue());
		try {
			return Alignment.parse(alignment);
		} catch (Exception e) {
			throw newParameterErrorWithoutCause(param);
		}
	}
	
	protected FillMode parseFillMode(ThemeElementParameter param) throws CezanneThemeParsingException {
		// Works like parseAlignment, but valueOf needs an exact constant name after upper-casing.
		// So "stretch" and "Stretch" both give STRETCH, while any other spelling throws a
		// parameter error.
		String fillMode = CezanneStrings.toUpperCaseInvariantLocale(param.getStringValue());
		try {
			return FillMode.valueOf(CezanneStrings.toUpperCaseInvariantLocale(fillMode));
		} catch (Exception e) {
			throw newParameterErrorWithoutCause(param);
		}
	}
	
	/**
	 * Indexed table of interned strings used as the element name, attribute names and error keys.
	 * Its order must match the indices used throughout the class.
	 */
	private static final String[] attributeNames;

	// Decodes the handler's string table.
	static {
		String buffer = "";
		String[] strings = new String[19];
		int state = -1;
		int index = 0;
		// Each pass XORs the current buffer with a repeating five-value key and stores the
		// interned result at index. The state starts at -1, whose default branch fills entry 0.
		// States 0 to 16 fill entries 1 to 17, and state 17 fills entry 18 and leaves the loop, so
		// all 19 slots are filled.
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
					key = 0x12;
					break;
				case 1:
					key = 0x46;
					break;
				case 2:
					key = 0x14;
					break;
				case 3:
					key = 0x04;
					break;
				default:
					key = 0x43;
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
				index++;
				buffer = "";
				state = 4;
				break;
			case 4:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 5;
				break;
			case 5:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 6;
				break;
			case 6:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 7;
				break;
			case 7:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 8;
				break;
			case 8:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 9;
				break;
			case 9:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 10;
				break;
			case 10:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 11;
				break;
			case 11:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 12;
				break;
			case 12:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 13;
				break;
			case 13:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 14;
				break;
			case 14:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 15;
				break;
			case 15:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 16;
				break;
			case 16:
				strings[index] = new String(value).intern();
				index++;
				buffer = "";
				state = 17;
				break;
			case 17:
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
