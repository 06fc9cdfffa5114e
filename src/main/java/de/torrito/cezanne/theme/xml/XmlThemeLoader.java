package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.CezanneThemeLoader;
import de.torrito.cezanne.theme.CezanneThemeLoadingException;
import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.theme.ThemeSettings;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.ResourceLocator;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for loaders using XML-based description languages.
 * The parsing itself is delegated to a {@link ParseStep}, which is
 * created and, if pooling is enabled, kept reusable by this class.
 */
@CodeGroup("cezanne-core")
public abstract class XmlThemeLoader extends CezanneThemeLoader {
	protected CezanneTheme theme;
	protected CezanneXMLThemeParserHandler handler;
	protected ResourceLocator resourceLocator;
	protected SourceLocation location;
	protected boolean pooled;

	public XmlThemeLoader() {
		super();
	}

	@Override
	public boolean canLoad(byte[] data) {
		return CezanneJavaUtil.matches(data, getKeyBytes());
	}
	protected abstract byte[] getKeyBytes();
	@Override
	protected CezanneTheme doLoadTheme(CezanneThemeLocator locator, ThemeSettings settings) throws CezanneThemeLoadingException {
		CezanneTheme theme = new CezanneTheme(locator,settings);
		CezanneXMLThemeParserHandler handler = createParserHandler();
		handler.includeTheme(this,theme);
		parse(locator.getThemeFileLocator(),theme,handler);
		return theme;
	}
	/**
	 * Parses the specified source into the given theme using the given handler.
	 * @param sourceLocator the source to parse
	 * @param theme the theme receiving the parsed elements
	 * @param handler the initialized parser handler to use
	 * @throws CezanneThemeParsingException on parsing errors
	 */
	public void parse(
		ResourceLocator sourceLocator, CezanneTheme theme, CezanneXMLThemeParserHandler handler
	) throws CezanneThemeParsingException {
		CezanneTheme oldTheme = this.theme;
		CezanneXMLThemeParserHandler oldHandler = this.handler;
		ResourceLocator oldLocl = resourceLocator;
		SourceLocation oldLoc = location;
		this.theme = theme;
		this.handler = handler;
		resourceLocator = sourceLocator;
		try {
			parseDocument();
		} finally {
			this.theme = oldTheme;
			this.handler = oldHandler;
			resourceLocator = oldLocl;
			location = oldLoc;
		}
	}
	public ResourceLocator getResourceLocator() {
		return resourceLocator;
	}

	protected CezanneXMLThemeParserHandler createParserHandler() {
		return CezanneFactory.get().create(this, CezanneXMLThemeParserHandler.class);
	}
	/**
	 * Make the parser start processing the source and notify its handler
	 * of new data until the end of the file is reached.
	 */
	protected void parseDocument() throws CezanneThemeParsingException {
		ParseStep parseState = null;
		try {
			location = null;
			parseState = borrowState();
			parseState.run(getResourceLocator(), handler);
		} catch (Exception e) {
			CezanneThemeParsingException ex;
			if (e instanceof CezanneThemeParsingException) {
				ex = (CezanneThemeParsingException)e;
			} else {
				ex = new CezanneThemeParsingException(STRINGS[0], e);
			}
			ex.addLocation(getCurrentLocation());
			ex.setTrail(handler.getNodeStack().collectAll());
			throw ex;
		} finally {
			releaseState(parseState);
		}
	}
	/**
	 * Retrieve a stub implementing the actual parsing algorithm. Parse stubs
	 * are reused via the cache if pooling is enabled.
	 * The stub has been attached to this loader when returned.
	 * @return an appropriate stub
	 */
	protected ParseStep borrowState() throws CezanneThemeParsingException {
		ParseStep s = null;
		if (pooled) {
			synchronized (cache) {
				List<ParseStep> pool = getStatePool();
				if (!pool.isEmpty()) {
					s = pool.remove(pool.size()-1);
				}
			}
		}
		if (s==null) {
			s = createState();
		}
		s.attach(this);
		return s;
	}
	/**
	 * Create a new stub implementing the desired parsing algorithm for this loader.
	 * The stub will be attached to this loader immediately after creation.
	 * @return an initialized stub that is ready to use
	 * @throws CezanneThemeParsingException on errors during instantiation
	 */
	protected abstract ParseStep createState() throws CezanneThemeParsingException;
	/**
	 * If pooling is enabled, detach the specified stub from this loader and
	 * return it to the cache.
	 * @param s the stub to return
	 */
	protected void releaseState(ParseStep s) {
		if (pooled) {
			s.attach(null);
			synchronized (cache) {
				getStatePool().add(s);
			}
		}
	}
	/**
	 * Retrieves the state pool valid for this loader from the cache, creating
	 * a new pool if necessary.
	 * @return the resource pool for this loader's class
	 */
	@SuppressWarnings("unchecked")
	protected List<ParseStep> getStatePool() {
		String key = STRINGS[1]+this.getClass().getSimpleName();
		List<ParseStep> pool = (List<ParseStep>)cache.get(key);
		if (pool==null) {
			pool = new ArrayList<ParseStep>();
			cache.put(key, pool);
		}
		return pool;
	}
	/**
	 * Returns the file's current source location, i.e. the location of the code
	 * that is currently parsed. Will only deliver useful results while a document
	 * is parsed and return null otherwise.
	 * @return the current location or null
	 */
	public SourceLocation getCurrentLocation() {
		return location;
	}
	/**
	 * Load another file specified relative to the current source.
	 * This file can be included in the current theme and handler.
	 * @param resource the path to the included theme, relative to the current theme's.
	 */
	public void includeResource(String resource) throws CezanneThemeParsingException {
		ResourceLocator loc = getResourceLocator().resolve(resource);
		CezanneThemeLoader loader = CezanneThemeLoader.getBestLoader(loc, theme.getLoadingConfiguration());
		if (!(loader instanceof XmlThemeLoader)) {
			throw new CezanneThemeLoadingException(STRINGS[2]+loc.getBaseLocation()+STRINGS[3]);
		}
		XmlThemeLoader xmlLoader = (XmlThemeLoader)loader;
		handler.includeTheme(xmlLoader,theme);
		xmlLoader.parse(loc, theme, handler);
		handler.includeTheme(this,theme);
	}

	/**
	 * Stub performing the actual parsing of a document.
	 * Stubs can be reused (e.g. via pooling), with a single thread using them
	 * at a time.
	 */
	public static interface ParseStep {
		/**
		 * Run the parser step for this stub.
		 * @param locator specifies the XML file to parse
		 * @param handler receives parsed data
		 * @throws CezanneThemeParsingException on errors during parsing
		 */
		void run(ResourceLocator locator, CezanneXMLThemeParserHandler handler) throws CezanneThemeParsingException;
		/**
		 * Attach this stub to a loader.
		 * @param loader the loader whose stub this is
		 */
		void attach(CezanneThemeLoader loader);
	}

	private static final String[] STRINGS;
	static {
		String[] encoded = {"", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			// each character is XOR-masked with a key cycling over five values
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i<chars.length) {
				int key;
				switch (i%5) {
				case 0: key = 101; break;
				case 1: key = 15; break;
				case 2: key = 124; break;
				case 3: key = 48; break;
				default: key = 82; break;
				}
				chars[i] = (char)(chars[i]^key);
				i++;
			}
			STRINGS[n] = new String(chars).intern();
		}
	}
}
