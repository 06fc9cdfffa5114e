package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneImageIcon;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.PhysicalCezanneImage;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * element handler that builds CezanneImageIcon objects from theme files.
 * 
 * Further properties are passed on to the method
 * <code>setProperty</code> of the class <code>CezanneImageIcon</code>.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class ImageIconElementHandler extends CezanneThemeParserElementHandler<CezanneImageIcon>
{
	/** decoded string constants */
	private static final String[] strings;
	
	static
	{
		// decode the string constants
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				switch (pos % 5)
				{
					case 0: mask = 86; break;
					case 1: mask = 113; break;
					case 2: mask = 43; break;
					case 3: mask = 93; break;
					default: mask = 51; break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
	}
	
	/** logger for this class */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(ImageIconElementHandler.class);
	
	/** setting that collects the CezanneImage children */
	public static final ListSetting<CezanneImage> imageClass = 
		new ListSetting<CezanneImage> (strings[11], CezanneImage.class);
	
	/** flag being set if there was a warning already for a specific handler instance. This is used to avoid the creation of the same warning for every element using the handler */
	protected boolean warned;
	
	/**
	 * Creates a new instance of the ImageIconElementHandler class
	 */
	public ImageIconElementHandler()
	{
		super(strings[10], false, true, true);
	}
	
	
	/** @see de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler#parseElement(de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler,
	 *      java.lang.String, java.lang.String, java.lang.Object, de.torrito.cezanne.theme.ThemeElementParameters) */
	@Override
	public CezanneImageIcon parseElement(CezanneDefaultXMLThemeParserHandler caller, String elementName, String namespace,
		CezanneImageIcon parentElementObject, ThemeElementParameters attributes) throws CezanneThemeParsingException
	{
		String data = null;
		String dataLocation = null;
		String dataRegEx = null;
		int dataWidth = -1;
		int height = -1;
		
		// process all attributes
		for (ThemeElementParameter attribute: attributes)
		{
			String attrName = attribute.getName (); // there are no namespaces used, so name is mostly enough
			
			if      (attrName == strings[8]) data = attribute.getStringValue();
			else if (attrName == strings[1]) dataLocation = attribute.getStringValue();
			else if (attrName == strings[2]) dataRegEx = attribute.getStringValue();
			else if (attrName == strings[6])dataWidth = attribute.getInt();
			else if (attrName == strings[7]) height = attribute.getInt();
			else throw newParameterError (attribute);
		}
		
		// create image internally, without intermediate object, if data is given
		PhysicalCezanneImage img = null;
		if (data != null) img = new PhysicalCezanneImage (caller.getContext(), data, dataLocation, dataRegEx);
		
		// location or regex without image data is an error
		else
		{
			if (dataLocation != null) newValueError (strings[4], dataLocation);
			if (dataRegEx != null) newValueError (strings[3], dataRegEx);
		}
		
		// create new icon if there is no parent
		if (parentElementObject == null)
		{
			parentElementObject = new CezanneImageIcon (img);
			
			if (dataWidth != -1 || height != -1) // dimensions given: both of them are required
			{
				if (dataWidth == -1 || height == -1)
				{
					throw new CezanneThemeParsingException (strings[9]);
				}
				parentElementObject.setOverrideSize (new Dimension (dataWidth, height));
			}
			else if (!warned)
			{
				logger.warn (this, strings[5]);
				warned = true;
			}
		}
		
		// if we inherit we have some more tricks ...
		else
		{
			// prepare cloned item for modifications
			CezanneImageIcon clone = parentElementObject.clone();
			
			// set image only if there was one built; otherwise the parent's image stays.
			if (img != null) clone.setCezanneImage (img);
			
			// no dimensions to handle? Then return the clone.
			if (dataWidth == -1 && height == -1) return clone;
			
			// maybe we have to patch size here
			Dimension size = clone.getSize();
			
			if (dataWidth == -1) dataWidth = size.width;
			if (height == -1) height = size.height;
			
			clone.setOverrideSize (new Dimension (dataWidth, height));
			parentElementObject = clone;
		}
		
		return parentElementObject;
	}


	/** @see
	 *      de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler#parseElementWithChildren(de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler,
	 *      java.lang.String, java.lang.String, java.lang.Object, de.torrito.cezanne.theme.ThemeElementParameters,
	 *      java.util.List) */
	@Override
	protected CezanneImageIcon applyParameters(CezanneDefaultXMLThemeParserHandler caller, String elementName,
		String namespace, CezanneImageIcon parentElementObject, ThemeElementParameters attributes, List<Object> processedMembers) throws CezanneThemeParsingException
	{
		List<CezanneImage> images = new ArrayList<> ();
		
		// if the parent already had an image, it has to be part of any new image, too
		if (parentElementObject.getCezanneImage() != null) images.add(parentElementObject.getCezanneImage());
		
		// collect the image children; having no image at all is an error
		images.addAll (attributes.getValues (imageClass));
		if (images.size() == 0)
		{
			throw new CezanneThemeParsingException (strings[0]);
		}
		
		// if there is sth to build
		CezanneImage actualImage;
		if (images.size() == 1) actualImage = images.get(0); // just take the one
		else actualImage = new PhysicalCezanneImage (caller.getContext(), images); // compound of more than one
		
		parentElementObject.setCezanneImage (actualImage);
		
		// pass all parameters on as properties of the icon
		for (ThemeElementParameter prop: attributes.getParameters())
		{
			parentElementObject.setProperty (prop.getName(), prop.getValue());
		}
		
		return parentElementObject;
	}
	
}
