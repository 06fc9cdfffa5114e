package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.Set;

/**
 * Base interface for XML parsing subsystems. Note that parsers need not be
 * thread-safe, since new parser instances are created for each loading process.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezanneXMLThemeParserHandler {
	/**
	 * Callback method invoked when the parser encounters the opening tag of XML
	 * element. If the element is not closed immediately, character data and other
	 * child elements might follow.
	 * @param name the element's name
	 * @param parameters the element's parameters
	 * @throws CezanneThemeParsingException on errors during parsing
	 */
	void startElement(String name, ThemeElementParameters parameters) throws CezanneThemeParsingException;
	/**
	 * Callback method invoked when the parser detects a (non-fatal) error.
	 * The handler might throw an exception or ignore the error, depending on
	 * its implementation.
	 * @param message a human-readable description of the error
	 * @throws CezanneThemeParsingException if the implementation chooses to rethrow
	 */
	void reportError(String message) throws CezanneThemeParsingException;
	/**
	 * Callback method invoked when the parser encounters text data inside the
	 * current element.
	 * @param text the character data
	 * @throws CezanneThemeParsingException on errors during parsing
	 */
	void appendText(CharSequence text) throws CezanneThemeParsingException;
	/**
	 * Callback method assigning a named value.
	 * @param name the value's name
	 * @param value the value to assign
	 * @throws CezanneThemeParsingException on errors during parsing
	 */
	void setAttribute(String name, Object value) throws CezanneThemeParsingException;
	/**
	 * Register a new parser handler stub for the specified element name.
	 * @param elementName the element's name
	 * @param configurator an object describing the element handler's needs
	 */
	void registerHandler(String elementName, HandlerConfigurator configurator);
	/**
	 * Returns the parse trail reflecting the current parser location.
	 */
	ParseStack getNodeStack();
	/**
	 * Sets the loader and the theme the handler currently works with.
	 * @param loader the loader parsing the current document
	 * @param target the theme receiving the parsed elements
	 */
	void includeTheme(XmlThemeLoader loader, CezanneTheme target);
	Set<String> getIds();
	<T> T getObject(String id, Class<T> baseClass) throws CezanneThemeParsingException;
}
