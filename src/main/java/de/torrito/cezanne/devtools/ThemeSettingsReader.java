package de.torrito.cezanne.devtools;

import de.torrito.util.integrated.CodeGroup;

import java.io.InputStream;
import java.net.URL;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the theme settings the theme designer shows from an XML resource:
 * every element with a {@value #ATTR_NAME} attribute below the root is one
 * {@link TreeNode.Setting}, its UIDefaults key in {@value #ATTR_NAME}, the class
 * name of its value in {@value #ATTR_TYPE} and its description in
 * {@value #ATTR_DESCRIPTION}.
 */
@CodeGroup("cezanne-devtools")
public class ThemeSettingsReader {

	/** The attribute holding a setting's UIDefaults key. */
	protected static final String ATTR_NAME = "name";

	/** The attribute holding the class name of a setting's value. */
	protected static final String ATTR_TYPE = "type";

	/** The attribute holding a setting's description. */
	protected static final String ATTR_DESCRIPTION = "description";

	/** The shared instance. */
	protected static ThemeSettingsReader instance;

	/** The factory of the stream readers. */
	protected final XMLInputFactory inputFactory;

	/**
	 * @return The shared instance
	 */
	public static synchronized ThemeSettingsReader getInstance() {
		// The instance is created lazily under the class lock, so concurrent first calls share one
		// reader.
		if (instance == null) {
			instance = new ThemeSettingsReader();
		}
		return instance;
	}

	/**
	 * Constructs a new {@code ThemeSettingsReader}.
	 */
	protected ThemeSettingsReader() {
		inputFactory = XMLInputFactory.newInstance();
		// DTDs are not processed, so a DOCTYPE in the resource loads no external DTD or entities.
		inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
	}

	/**
	 * Reads the settings of the resource.
	 * 
	 * @param url
	 *            The resource, or <code>null</code>
	 * @return The settings read, or <code>null</code> if no resource is given
	 * @throws Exception
	 *             If the resource can't be read
	 */
	public TreeNode read(final URL url) throws Exception {
		if (url == null) {
			return null;
		}
		final TreeNode node = new TreeNode();
		try (InputStream in = url.openStream()) {
			// Closing an XMLStreamReader does not close its stream, which is why the stream has
			// its own try-with-resources.
			final XMLStreamReader reader = inputFactory.createXMLStreamReader(in);
			try {
				int index = 0;
				while (reader.hasNext()) {
					// Any start element with a name attribute counts, the root included. Elements
					// without one are skipped but their children are still visited, so nesting is
					// flattened.
					if ((reader.next() == XMLStreamConstants.START_ELEMENT) && (reader.getAttributeValue(null, ATTR_NAME) != null)) {
						// Indexes run from 0 without gaps over the kept elements. Each setting is
						// visible and editable, and a missing type or description attribute is
						// stored as null.
						node.getChildren().add(new TreeNode.Setting(index++, true, reader.getAttributeValue(null, ATTR_NAME),
								reader.getAttributeValue(null, ATTR_TYPE), true, reader.getAttributeValue(null, ATTR_DESCRIPTION)));
					}
				}
			} finally {
				reader.close();
			}
		}
		return node;
	}
}
