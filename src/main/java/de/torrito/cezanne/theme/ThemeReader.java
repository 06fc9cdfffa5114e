/*
 * Reads a theme description from XML into a ThemeValues object, using a StAX stream reader. One
 * shared instance is created lazily, and its constructor turns off external entity resolution for
 * every parse. parseTheme walks the start-element events and compares each local name against
 * entries of the string table. One name creates the theme, and the others append a color,
 * string-pair or map value to the theme built so far. That theme-creating element must come before
 * any value elements, because the read methods call getValues on the theme they are given.
 */
package de.torrito.cezanne.theme;

import de.torrito.util.integrated.CodeGroup;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Allows loading a {@link ThemeValues} object from an XML file.
 *
 */
@CodeGroup("cezanne-core")
public class ThemeReader {

	// *********************************************************************
	// ** Static fields
	// *********************************************************************

	protected static ThemeReader instance;

	// *********************************************************************
	// ** Fields
	// *********************************************************************

	protected XMLInputFactory inputFactory=XMLInputFactory.newInstance();

	// *********************************************************************
	// ** Static methods
	// *********************************************************************

	/**
	 * Returns the single instance of this class.
	 *
	 * @return The only instance of the class.
	 */
	public static ThemeReader getInstance() {

		// The instance is built on the first call and reused afterwards, so all reads share one
		// configured XMLInputFactory.
		if (instance==null) instance=new ThemeReader();
		return instance;
	}

	// *********************************************************************
	// ** Constructors
	// *********************************************************************

	protected ThemeReader() {

		// external entities are not resolved
		inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,Boolean.FALSE);
	}

	// *********************************************************************
	// ** Methods
	// *********************************************************************

	/**
	 * Reads a theme description from an URL.
	 *
	 * @param url The URL of the theme resource.
	 * @return The created theme object.
	 * @throws Exception If an error occurs.
	 */
	public ThemeValues read(URL url) throws Exception {

		// The character set name comes from table entry 10. Try-with-resources closes the URL
		// stream even when parsing throws.
		try (Reader reader=new InputStreamReader(new BufferedInputStream(url.openStream()),strings[10])) {
			return parseTheme(inputFactory.createXMLStreamReader(reader));
		}
	}

	protected ThemeValues parseTheme(XMLStreamReader reader) throws Exception {

		// This stays null until the theme element appears, and null is returned if the document
		// never contains one. A second theme element replaces the first, so only values read after
		// it end up in the result.
		ThemeValues theme=null;

		while (reader.hasNext()) {

			// Only START_ELEMENT events are handled. Text, end tags and other events are skipped,
			// so nesting depth plays no part.
			int type=reader.next();
			switch (type) {
				case XMLStreamConstants.START_ELEMENT: {

					String elementName=reader.getLocalName();
					// Local names matching no table entry are ignored.
					if (elementName.equals(strings[6])) theme=new ThemeValues();
					else if (elementName.equals(strings[7])) readColor(reader,theme);
					else if (elementName.equals(strings[9])) readStringPair(reader,theme);
					else if (elementName.equals(strings[8])) readMap(reader,theme);
				}

				break;
			}
		}

		return theme;
	}

	protected void readColor(XMLStreamReader reader,ThemeValues theme) throws Exception {

		ThemeValues.ColorValue element=new ThemeValues.ColorValue();
		// The value is appended before its attributes are read, so it is kept even when every
		// attribute is absent.
		theme.getValues().add(element);

		String name=reader.getAttributeValue(null,strings[3]);
		if (name!=null) element.setName(name);

		String colorString=reader.getAttributeValue(null,strings[2]);
		if (colorString!=null) element.setText(colorString);

		String flagString=reader.getAttributeValue(null,strings[4]);
		// Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" gives false.
		if (flagString!=null) element.setFlag(Boolean.valueOf(flagString));
	}

	protected void readStringPair(XMLStreamReader reader,ThemeValues theme) throws Exception {

		ThemeValues.StringPairValue pair=new ThemeValues.StringPairValue();
		theme.getValues().add(pair);

		String key=reader.getAttributeValue(null,strings[0]);
		if (key!=null) pair.setKey(key);

		String value=reader.getAttributeValue(null,strings[1]);
		if (value!=null) pair.setValue(value);
	}

	protected void readMap(XMLStreamReader reader,ThemeValues theme) {

		ThemeValues.QNameMapValue element=new ThemeValues.QNameMapValue();
		theme.getValues().add(element);

		Map<QName,String> map=new HashMap<QName, String>();
		element.setMap(map);

		// Every attribute except the name attribute becomes a map entry keyed by a namespace-free
		// QName. For example, a="1" b="2" gives {a=1, b=2}. Two attributes with the same local
		// name in different namespaces collapse to one key, and the later one wins.
		for (int i=0;i<reader.getAttributeCount();i++) {

			String localKey=reader.getAttributeLocalName(i);
			String value=reader.getAttributeValue(i);

			if (strings[5].equals(localKey)) element.setName(value);
			else map.put(new QName(null,localKey),value);
		}
	}

	// *********************************************************************
	// ** String table
	// *********************************************************************

	private static final String[] strings;

	static {

		// the strings are stored XOR-encoded
		String[] encoded={"","","","","","","","","","",""};
		strings=new String[encoded.length];
		for (int index=0;index<encoded.length;index++) {

			// Each character is XORed with a key chosen by its position modulo 5. The decoded
			// strings are interned, so equal names share one instance.
			char[] chars=encoded[index].toCharArray();
			for (int k=0;k<chars.length;k++) {

				int tp8=(k%5);
				int key=((tp8==0)?59:((tp8==1)?27:((tp8==2)?43:((tp8==3)?54:(59)))));
				chars[k]=(char)(chars[k]^key);
			}

			strings[index]=new String(chars).intern();
		}
	}
}
