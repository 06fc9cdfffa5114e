/*
 * Reads a theme as XML from the locator's base URL with a StAX reader and turns the reader's
 * events into calls on a parser handler. createState builds a StaxThemeParser, which must be
 * attached to a CezanneTextXMLStaxThemeLoader before run is called, because run stores a
 * ReaderLocation in the loader's shared location field; positions reported during parsing then
 * follow the reader's current line and column. Start tags become a ThemeElementParameters of
 * interned attribute names and values, passed with the interned element name, and non-whitespace
 * text is appended. The reader and stream are closed whether parsing succeeds or fails.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.CezanneThemeLoader;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.ResourceLocator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Implementation of {@link CezanneThemeLoader} loading themes from a text-based XML format
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextXMLStaxThemeLoader extends XmlThemeLoader {
	/**
	 * Set once in the static initializer and returned by getKeyBytes.
	 */
	protected static final byte[] keyBytes;
	@Override
	protected byte[] getKeyBytes() {return keyBytes;}

	static {
		keyBytes = CezanneJavaUtil.toByteArray("", "");
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ParseStep createState() throws CezanneThemeParsingException {
		try {
			// Any failure while constructing the parser is wrapped in
			// CezanneThemeParsingException, so callers only deal with that one exception type.
			return new StaxThemeParser();
		} catch(final Exception e) {
			throw new CezanneThemeParsingException(errorMessage,e);
		}
	}
	private static final String errorMessage;


	/**
	 * Source location taken from the current position of a StAX reader
	 */
	protected static class ReaderLocation extends SourceLocation {
		/**
		 * The reader is queried on each getLine and getColumn call, so the reported position moves
		 * with parsing instead of being fixed when the location is built.
		 */
		protected XMLStreamReader reader;
		protected URL url2;

		public ReaderLocation(final XMLStreamReader reader,final URL url2) {
			this.reader = reader;
			this.url2 = url2;
		}

		@Override
		public URL getUrl() {
			return url2;
		}


		@Override
		public int getLine() {
			return reader.getLocation().getLineNumber();
		}

		@Override
		public int getColumn() {
			return reader.getLocation().getColumnNumber();
		}
	}


	/**
	 * Event-based XML parser using the StAX API
	 */
	public static class StaxThemeParser implements ParseStep {
		/**
		 * One factory is shared by all parser instances and configured once; external entity
		 * support is switched off so the reader does not resolve external entities.
		 */
		protected static final XMLInputFactory xmlFactory;
		protected CezanneTextXMLStaxThemeLoader loader;

		static {
			xmlFactory = XMLInputFactory.newInstance();
			xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,Boolean.FALSE);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void attach(final CezanneThemeLoader loader) {
			// Throws ClassCastException for any other loader type; run needs this field, and
			// without attach the NullPointerException at the location assignment is wrapped into a
			// parsing exception.
			this.loader = (CezanneTextXMLStaxThemeLoader)loader;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run(final ResourceLocator locator,final CezanneXMLThemeParserHandler handler) throws CezanneThemeParsingException {
			InputStream stream = null;
			XMLStreamReader reader = null;
			try {
				final URL url = locator.getBaseLocation();
				stream = new BufferedInputStream(url.openStream());
				reader = xmlFactory.createXMLStreamReader(stream);

				// Installed before the event loop so handler callbacks made during parsing can
				// report source positions.
				loader.location = new ReaderLocation(reader,url);

				// The current event is handled before advancing, so the initial START_DOCUMENT
				// event falls through the switch, and the last event is never dispatched because
				// hasNext is already false.
				while(reader.hasNext()) {
					switch(reader.getEventType()) {
					case XMLStreamReader.START_ELEMENT: {
						final String localName = reader.getLocalName();
						final int cc = reader.getAttributeCount();
						final ThemeElementParameters parameters = new ThemeElementParameters(handler);
						for(int i = 0;i < cc;++i) {
							parameters.add(reader.getAttributeLocalName(i).intern(),reader.getAttributeValue(i).intern(),true);
						}
						handler.startElement(localName.intern(),parameters);
					} break;
					case XMLStreamReader.CHARACTERS:
						// Whitespace-only character runs, such as indentation between elements,
						// never reach the handler.
						if(!reader.isWhiteSpace()) {
							handler.appendText(reader.getText());
						}
						break;
					case XMLStreamReader.END_ELEMENT:
						handler.reportError(reader.getLocalName().intern());
						break;
					}
					reader.next();
				}
			} catch(final CezanneThemeParsingException e) {
				throw e;
			} catch(final Exception e) {
				throw new CezanneThemeParsingException(errorPrefix + e.getMessage(),e);
			} finally {
				// Closing an XMLStreamReader does not close its underlying input, so the stream is
				// closed separately; close failures are swallowed so they never hide the exception
				// that ended parsing.
				try {if(reader != null) {reader.close();}} catch(final XMLStreamException e) {}
				try {if(stream != null) {stream.close();}} catch(final IOException e) {}
			}
		}
		private static final String errorPrefix;

		static {
			errorPrefix = "";
		}
	}
	static {
		errorMessage = "";
	}
}
