package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneImageBorder;
import de.torrito.cezanne.painter.CezanneImagePainter;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;
import java.util.List;

/**
 * element handler that builds CezanneImageBorder objects from theme files.
 * 
 * The element takes the border insets as its only attribute and
 * needs exactly one CezanneImagePainter as child element.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ImagePainterBorderElementHandler extends CezanneThemeParserElementHandler<CezanneImageBorder>
{
	/** decoded string constants */
	private static final String[] strings;
	
	static
	{
		// decode the string constants
		String[] encoded = { "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				switch (pos % 5)
				{
					case 0: mask = 10; break;
					case 1: mask = 19; break;
					case 2: mask = 81; break;
					case 3: mask = 116; break;
					default: mask = 43; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Creates a new instance of the <code>ImagePainterBorderElementHandler</code> class
	 */
	public ImagePainterBorderElementHandler()
	{
		super(strings[3], false, false, true);
	}


	/** @see de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler#parseElement(de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler,
	 *      java.lang.String, java.lang.String, java.lang.Object, de.torrito.cezanne.theme.ThemeElementParameters) */
	@Override
	public CezanneImageBorder parseElement (CezanneDefaultXMLThemeParserHandler caller, String elementName, String namespace, CezanneImageBorder parentElementObject, ThemeElementParameters attributes)
		throws CezanneThemeParsingException
	{
		Insets insets = null;
		
		// process all attributes
		for (ThemeElementParameter attribute: attributes)
		{
			String attrName = attribute.getName (); // there are no namespaces used, so name is mostly enough
			
			if (attrName == strings[0]) insets = attribute.getInsets();
            else throw newParameterError (attribute);
		}
		
		return new CezanneImageBorder (caller.getTheme(), insets);
	}


	/** @see
	 *      de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler#parseElementWithChildren(de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler,
	 *      java.lang.String, java.lang.String, java.lang.Object, de.torrito.cezanne.theme.ThemeElementParameters,
	 *      java.util.List) */
	@Override
	protected CezanneImageBorder applyParameters(CezanneDefaultXMLThemeParserHandler caller, String elementName, String namespace, CezanneImageBorder parentElementObject, ThemeElementParameters attributes, List<Object> processedMembers)
		throws CezanneThemeParsingException
	{
        if (processedMembers.size() != 1 || !(processedMembers.get(0) instanceof CezanneImagePainter))
		{
            throw new CezanneThemeParsingException(strings[2] + getElementName() + strings[1]);
		}
		parentElementObject.setPainter ((CezanneImagePainter) processedMembers.get(0));
		
		return parentElementObject;
	}

}
