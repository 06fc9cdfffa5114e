package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.StyleResolver;
import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.handler.AutoRightToLeftStyleElementHandler;
import de.torrito.cezanne.theme.xml.handler.BindElementHandler;
import de.torrito.cezanne.theme.xml.handler.BindKeyElementHandler;
import de.torrito.cezanne.theme.xml.handler.ImageIconElementHandler;
import de.torrito.cezanne.theme.xml.handler.ImagePainterBorderElementHandler;
import de.torrito.cezanne.theme.xml.handler.ImagePainterElementHandler;
import de.torrito.cezanne.theme.xml.handler.IncludeElementHandler;
import de.torrito.cezanne.theme.xml.handler.InputMapElementHandler;
import de.torrito.cezanne.theme.xml.handler.InsetsElementHandler;
import de.torrito.cezanne.theme.xml.handler.JavaObjectElementHandler;
import de.torrito.cezanne.theme.xml.handler.StateElementHandler;
import de.torrito.cezanne.theme.xml.handler.StrokeElementHandler;
import de.torrito.cezanne.theme.xml.handler.StyleElementHandler;
import de.torrito.cezanne.theme.xml.handler.SuperPainterElementHandler;
import de.torrito.cezanne.theme.xml.handler.ThenElementHandler;
import de.torrito.cezanne.theme.xml.handler.TransformPainterElementHandler;
import de.torrito.cezanne.theme.xml.handler.TransitionsElementHandler;
import de.torrito.cezanne.theme.xml.handler.VoidPainterElementHandler;
import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.KeyResolver;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The handler the XML theme loaders report the events of a theme document to.
 * <p>
 * Each element is processed by the {@link CezanneThemeParserElementHandler} registered for its name: the
 * element handler creates the element's object when the element starts ({@link
 * CezanneThemeParserElementHandler#parseElement}) and completes it with the values of the child elements when
 * it ends ({@link CezanneThemeParserElementHandler#parseWithChildren}); the object then becomes a child value of
 * the enclosing element. An element name may instead be registered with a {@link HandlerConfigurator}, which
 * replays recorded events in its place (the element's own content is skipped). An element of no registered name
 * is skipped with its content, so that a
 * document of unknown elements leaves the theme empty.
 * <p>
 * The node stack ({@link #getNodeStack()}) holds a level per open element with the nodes of the element's children
 * that ended so far; when an element handler is called, the enclosing element's node is the stack's parent entry
 * and the preceding sibling's node its top entry (at the end of an element, the top entry is the element itself).
 * <p>
 * While a sub-handler is pushed ({@link #pushHandler}), it receives the events; the end of an element is reported
 * through {@link #reportError(String)}, which the sub-handler hands back here when its own element ends.
 */
@PrivateAPI
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneDefaultXMLThemeParserHandler implements CezanneXMLThemeParserHandler {

	/**
	 * Keyed by element name, so a handler whose name repeats an earlier one replaces it in the
	 * map.
	 */
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneDefaultXMLThemeParserHandler.class);

	protected XmlThemeLoader loader;
	protected CezanneTheme theme;

	/**
	 * The trail of the elements being processed.
	 */
	protected final ParseStack nodeStack = new ParseStack();

	/**
	 * The sub-handlers receiving the events; this handler when empty.
	 */
	protected final Deque<CezanneXMLThemeParserHandler> handlerStack = new ArrayDeque<CezanneXMLThemeParserHandler>();

	/**
	 * Set while an event is handed to a sub-handler.
	 */
	protected boolean dispatching;

	/**
	 * The open elements handled by element handlers, innermost last.
	 */
	protected final Deque<OpenElement> openElements = new ArrayDeque<OpenElement>();

	/**
	 * The attributes of the configurators being replayed, innermost first.
	 */
	protected final Deque<StyleAttributes> attributes = new ArrayDeque<StyleAttributes>();

	protected final Map<String, CezanneThemeParserElementHandler<?>> elementHandlers = new HashMap<String, CezanneThemeParserElementHandler<?>>();
	protected final Map<String, HandlerConfigurator> configurators = new HashMap<String, HandlerConfigurator>();

	/**
	 * The objects of the theme by id.
	 */
	protected final Map<String, Object> objects = new HashMap<String, Object>();
	protected final Set<String> ids = new HashSet<String>();

	// *********************************************************************
	// ** Registration
	// *********************************************************************

	/**
	 * Creates a handler knowing the elements of the theme language: their element handlers are registered.
	 */
	public CezanneDefaultXMLThemeParserHandler() {
		for (CezanneThemeParserElementHandler<?> elementHandler : new CezanneThemeParserElementHandler<?>[] {
				new AutoRightToLeftStyleElementHandler(), new BindElementHandler(), new BindKeyElementHandler(),
				new ImageIconElementHandler(), new ImagePainterBorderElementHandler(),
				new ImagePainterElementHandler(), new IncludeElementHandler(), new InputMapElementHandler(),
				new InsetsElementHandler(), new JavaObjectElementHandler(), new StateElementHandler(),
				new StrokeElementHandler(), new StyleElementHandler(), new SuperPainterElementHandler(),
				new ThenElementHandler(), new TransformPainterElementHandler(), new TransitionsElementHandler(),
				new VoidPainterElementHandler() }) {
			registerElementHandler(elementHandler);
		}
	}

	/**
	 * Registers an element handler for its element name.
	 *
	 * @param elementHandler The element handler.
	 */
	public void registerElementHandler(CezanneThemeParserElementHandler<?> elementHandler) {
		elementHandlers.put(elementHandler.getElementName(), elementHandler);
	}

	@Override
	public void registerHandler(String elementName, HandlerConfigurator configurator) {
		configurators.put(elementName, configurator);
	}

	// *********************************************************************
	// ** Context
	// *********************************************************************

	@Override
	public void includeTheme(XmlThemeLoader loader, CezanneTheme target) {
		// Only the loader and target are replaced; objects and ids stored so far are kept, so
		// later documents can still refer to them.
		this.loader = loader;
		this.theme = target;
	}

	/**
	 * Returns the theme being loaded.
	 *
	 * @return The theme, or <code>null</code> before {@link #includeTheme}.
	 */
	public CezanneTheme getTheme() {
		return theme;
	}

	/**
	 * Returns the locator of the theme being loaded.
	 *
	 * @return The locator, or <code>null</code>.
	 */
	public CezanneThemeLocator getContext() {
		return theme == null ? null : theme.getLocator();
	}

	/**
	 * Returns the loader parsing the current document.
	 *
	 * @return The loader, or <code>null</code>.
	 */
	public XmlThemeLoader getLoader() {
		return loader;
	}

	/**
	 * Returns the style resolver of the theme being loaded.
	 *
	 * @return The style resolver.
	 */
	public StyleResolver getStyleResolver() {
		// Needs includeTheme to have been called; with no theme this throws NullPointerException.
		return theme.getStyleStore();
	}

	@Override
	public ParseStack getNodeStack() {
		return nodeStack;
	}

	@Override
	public Set<String> getIds() {
		return ids;
	}

	// *********************************************************************
	// ** Sub-handlers and attributes
	// *********************************************************************

	/**
	 * Returns the handler receiving the events.
	 *
	 * @return The innermost sub-handler, or this handler.
	 */
	public CezanneXMLThemeParserHandler getCurrentHandler() {
		// ArrayDeque push and peek both work on the head, so this is the sub-handler pushed last.
		CezanneXMLThemeParserHandler top = handlerStack.peek();
		return top == null ? this : top;
	}

	/**
	 * Makes a sub-handler receive the events until its element ends.
	 *
	 * @param handler The sub-handler.
	 */
	public void pushHandler(CezanneXMLThemeParserHandler handler) {
		handlerStack.push(handler);
	}

	/**
	 * Makes attributes current while a configurator replays its events.
	 *
	 * @param styleAttributes The attributes.
	 */
	public void pushAttributes(StyleAttributes styleAttributes) {
		attributes.push(styleAttributes);
	}

	/**
	 * Ends the attributes pushed last.
	 */
	public void popAttributes() {
		attributes.pop();
	}

	/**
	 * Returns the current attributes.
	 *
	 * @return The attributes pushed last, or <code>null</code>.
	 */
	public StyleAttributes getAttributes() {
		return attributes.peek();
	}

	// *********************************************************************
	// ** Events
	// *********************************************************************

	@Override
	public void startElement(String name, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		CezanneXMLThemeParserHandler top = getCurrentHandler();
		// The sub-handler gets the event first. Calls it makes back into this handler while
		// dispatching is set fall through and are handled here rather than forwarded again. The
		// flag is reset in finally so that an exception from the sub-handler doesn't stop later
		// events being forwarded.
		if (top != this && !dispatching) {
			dispatching = true;
			try {
				top.startElement(name, parameters);
			} finally {
				dispatching = false;
			}
			return;
		}
		// Configurators are checked before element handlers, so a name registered with both is
		// replayed and never parsed.
		HandlerConfigurator configurator = configurators.get(name);
		if (configurator != null) {
			// the recorded events take the element's place; its own content is skipped
			configurator.configure(this);
			// Pushed only after the replay; if it were pushed first, the replayed events would go
			// to the sub-handler instead of here.
			pushHandler(new DepthTrackingXMLThemeParserHandler(this));
			return;
		}
		CezanneThemeParserElementHandler<?> elementHandler = elementHandlers.get(name);
		if (elementHandler == null) {
			logger.debug(this, name);
			// No OpenElement is added for an unknown name, so reportError's name check drops its
			// end instead of ending the enclosing element.
			pushHandler(new DepthTrackingXMLThemeParserHandler(this));
			return;
		}
		startElement(name, parameters, elementHandler);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void startElement(String name, ThemeElementParameters parameters, CezanneThemeParserElementHandler elementHandler) throws CezanneThemeParsingException {
		// The parent passed to parseElement is the innermost open element's value, or null for a
		// top-level element.
		OpenElement parentElement = openElements.peekLast();
		Object parent = parentElement == null ? null : parentElement.value;
		// This is the sub-handler count before parseElement. A larger count afterwards means
		// parseElement pushed one for this element's content.
		int depth = handlerStack.size();
		Object value = elementHandler.parseElement(this, name, null, parent, parameters);
		// Pushed after parseElement, so during parseElement the top node is still the preceding
		// sibling's.
		nodeStack.push(new NamedParameterValue(name, value, parameters));
		OpenElement element = new OpenElement(name, elementHandler, value, parameters);
		openElements.addLast(element);
		if (handlerStack.size() > depth) {
			// the element handler pushed a sub-handler for the content: it hands the end back here
			element.skipped = true;
		}
	}

	@Override
	public void reportError(String name) throws CezanneThemeParsingException {
		CezanneXMLThemeParserHandler top = getCurrentHandler();
		if (top != this) {
			if (!dispatching) {
				dispatching = true;
				try {
					top.reportError(name);
				} finally {
					dispatching = false;
				}
				return;
			}
			// the sub-handler's element ended
			handlerStack.pop();
			// Only the element whose own handler pushed the sub-handler (skipped, same name) ends
			// here. Configurator and unknown elements have no OpenElement of their own.
			OpenElement open = openElements.peekLast();
			if (open == null || !open.skipped || !name.equals(open.name)) {
				// the sub-handler skipped an unknown element
				return;
			}
		}
		// Reached directly when no sub-handler is pushed, or for a skipped element whose
		// sub-handler was just popped.
		endElement(name);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void endElement(String name) throws CezanneThemeParsingException {
		// Fails when an end arrives with no open element, as with more ends than starts.
		OpenElement element = openElements.pollLast();
		if (element == null) {
			throw new CezanneThemeParsingException(name);
		}
		// the element's node stays with its siblings, its own level ends
		nodeStack.pop();
		Object value = element.value;
		if (element.handler != null) {
			// The completed object may differ from the one parseElement returned. It replaces that
			// one in the node and is what the parent receives.
			value = ((CezanneThemeParserElementHandler)element.handler).parseWithChildren(this, name, null, value, element.parameters, element.children);
		}
		NamedParameterValue node = nodeStack.peek();
		if (node != null) {
			node.setValue(value);
		}
		OpenElement parent = openElements.peekLast();
		// A null result is dropped, so the parent gets neither a child value nor an unnamed
		// parameter for it.
		if (parent != null && value != null) {
			parent.children.add(value);
			// Added without a name, so the parent's handler finds the child value among its
			// parameters as well as in children.
			parent.parameters.add(null, value, false);
		}
	}

	@Override
	public void appendText(CharSequence text) throws CezanneThemeParsingException {
		CezanneXMLThemeParserHandler top = getCurrentHandler();
		if (top != this && !dispatching) {
			dispatching = true;
			try {
				top.appendText(text);
			} finally {
				dispatching = false;
			}
			return;
		}
		// Text outside any open element is dropped.
		OpenElement element = openElements.peekLast();
		if (element != null) {
			element.text.append(text);
		}
	}

	@Override
	public void setAttribute(String name, Object value) throws CezanneThemeParsingException {
		CezanneXMLThemeParserHandler top = getCurrentHandler();
		if (top != this && !dispatching) {
			dispatching = true;
			try {
				top.setAttribute(name, value);
			} finally {
				dispatching = false;
			}
			return;
		}
		OpenElement element = openElements.peekLast();
		// Unlike text, an attribute outside any open element is an error.
		if (element == null) {
			throw new CezanneThemeParsingException(name);
		}
		element.parameters.add(name, value, true);
	}

	// *********************************************************************
	// ** Objects and values
	// *********************************************************************

	/**
	 * Stores an object of the theme under an id.
	 *
	 * @param id The id.
	 * @param object The object.
	 */
	public void addParsedObject(String id, Object object) {
		// A repeated id replaces the earlier object here and in the theme's mapping; the id set
		// keeps a single entry.
		objects.put(id, object);
		ids.add(id);
		// Before includeTheme the object is kept only locally.
		if (theme != null) {
			theme.getMapping().put(id, object);
		}
	}

	/**
	 * Returns an object of the theme by id, if it is of a type.
	 *
	 * @param id The id.
	 * @param type The type.
	 * @return The object, or <code>null</code> if there is none of that id and type.
	 */
	public <T> T getParsedObject(String id, Class<T> type) {
		// Objects stored by this handler take precedence over the theme's mapping.
		Object object = objects.get(id);
		if (object == null && theme != null) {
			object = theme.getMapping().get(id);
		}
		// An object of another type gives null, just as a missing one does; isInstance(null) is
		// false.
		return type.isInstance(object) ? type.cast(object) : null;
	}

	@Override
	public <T> T getObject(String id, Class<T> baseClass) throws CezanneThemeParsingException {
		T object = getParsedObject(id, baseClass);
		if (object == null) {
			// Thrown both for an unknown id and for an object of the wrong type.
			throw new CezanneThemeParsingException(id);
		}
		return object;
	}

	/**
	 * Returns an object of the theme referred to by id, as {@link #getObject(String, Class)}.
	 *
	 * @param id The id.
	 * @param baseClass The type.
	 * @return The object.
	 * @throws CezanneThemeParsingException If there is no object of that id and type.
	 */
	public <T> T getReference(String id, Class<T> baseClass) throws CezanneThemeParsingException {
		return getObject(id, baseClass);
	}

	/**
	 * Resolves a key of the theme: the references <code>${name}</code> in it are replaced by the theme's
	 * properties (see {@link KeyResolver}).
	 *
	 * @param key The key, may be <code>null</code>.
	 * @return The resolved key.
	 */
	public String resolveKey(String key) {
		return KeyResolver.resolve(theme == null ? null : theme.getProperties(), key);
	}

	/**
	 * Resolves a value of the theme as {@link #resolveKey(String)} does.
	 *
	 * @param value The value, may be <code>null</code>.
	 * @return The resolved value.
	 */
	public String resolveValue(String value) {
		return resolveKey(value);
	}

	/**
	 * Returns a value whose references are resolved later, when it is used: the references stay as written.
	 *
	 * @param value The value, may be <code>null</code>.
	 * @return The trimmed value.
	 */
	public String resolveDynamicValue(String value) {
		return KeyResolver.resolve(null, value);
	}

	/**
	 * Loads a class named in the theme.
	 *
	 * @param name The class name.
	 * @return The class.
	 * @throws CezanneThemeParsingException If there is no such class.
	 */
	public Class<?> loadClass(String name) throws CezanneThemeParsingException {
		try {
			// With initialize set to false, the class is loaded without running its static
			// initializers; those run on first use.
			return Class.forName(name, false, CezanneClassLoader.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new CezanneThemeParsingException(name, e);
		}
	}

	/**
	 * Converts the text of an attribute to a type: strings, booleans, numbers and colours are parsed, other types
	 * are references to objects of the theme by id.
	 *
	 * @param text The text, may be <code>null</code>.
	 * @param type The type.
	 * @return The value.
	 * @throws CezanneThemeParsingException If the text can't be converted.
	 */
	@SuppressWarnings("unchecked")
	public <T> T parseValue(String text, Class<T> type) throws CezanneThemeParsingException {
		// String and Object receive the text untrimmed; every other type is converted from the
		// trimmed text.
		if (text == null || type == String.class || type == Object.class) {
			return (T)text;
		}
		String s = text.trim();
		try {
			if (type == Boolean.class || type == boolean.class) {
				// Never fails: any text other than "true", in any case, gives false, so "yes"
				// gives false.
				return (T)Boolean.valueOf(s);
			}
			if (type == Integer.class || type == int.class) {
				// Decimal only. " 12 " gives 12, while "0x10" throws NumberFormatException, which
				// is wrapped below.
				return (T)Integer.valueOf(s);
			}
			if (type == Float.class || type == float.class) {
				return (T)Float.valueOf(s);
			}
			if (type == Double.class || type == double.class) {
				return (T)Double.valueOf(s);
			}
			if (type == Long.class || type == long.class) {
				return (T)Long.valueOf(s);
			}
			if (type == Color.class) {
				return (T)CezanneColorUtil.parseColor(s);
			}
		} catch (IllegalArgumentException e) {
			// NumberFormatException is an IllegalArgumentException, so malformed numbers end up
			// here, reported with the untrimmed text.
			throw new CezanneThemeParsingException(text, e);
		}
		// Any other type, including short, byte and char, is taken as the id of a theme object, so
		// " a " looks up "a".
		return getObject(s, type);
	}

	/**
	 * An element being processed.
	 */
	protected static class OpenElement {

		protected final String name;
		protected final CezanneThemeParserElementHandler<?> handler;
		protected final Object value;
		protected final ThemeElementParameters parameters;
		protected final List<Object> children = new ArrayList<Object>();
		protected final StringBuilder text = new StringBuilder();

		/**
		 * Set when a sub-handler took over the element's content.
		 */
		protected boolean skipped;

		protected OpenElement(String name, CezanneThemeParserElementHandler<?> handler, Object value, ThemeElementParameters parameters) {
			this.name = name;
			this.handler = handler;
			this.value = value;
			// Never null, so endElement can add a child's value to the parent's parameters without
			// a check.
			this.parameters = parameters == null ? new ThemeElementParameters(null) : parameters;
		}
	}
}
