package de.torrito.cezanne.theme.xml;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class DefaultHandlerConfigurator implements HandlerConfigurator {
	protected StyleAttributes root;
	/**
	 * List of this set's content, which is replayed to the handler on each run.
	 */
	protected ParserEventList elements;

	public DefaultHandlerConfigurator(StyleAttributes root) {
		this.root = root;
		elements = new ParserEventList();
	}

	/**
	 * Returns the list of parser nodes for recording events.
	 * @return a list of parser event objects
	 */
	public ParserEventList getElements() {
		return elements;
	}

	@Override
	public void configure(CezanneDefaultXMLThemeParserHandler handler) throws CezanneThemeParsingException {
		handler.pushAttributes(root);
		try {
			elements.replayTo(handler);
		} finally {
			handler.popAttributes();
		}
	}
}
