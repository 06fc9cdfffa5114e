/*
 * Contract for objects that prepare a default parser handler before it is used.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface HandlerConfigurator {
	void configure(CezanneDefaultXMLThemeParserHandler handler) throws CezanneThemeParsingException;
}
