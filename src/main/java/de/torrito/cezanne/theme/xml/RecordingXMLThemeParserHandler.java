/*
 * A handler that captures an element's content into a ParserEventList instead of processing it, so
 * the content can be replayed later. Starts, text and nested ends are appended to the list while a
 * depth counter tracks nesting. The id parameters of recorded starts are added to the default
 * handler's id set right away. The end that closes the element it was installed for brings depth
 * to -1 and is not recorded. After checking that it is still the default handler's current
 * handler, it hands that end to the default handler.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.util.integrated.CodeGroup;

import java.util.Set;

@CodeGroup("cezanne-core")
public class RecordingXMLThemeParserHandler
    implements CezanneXMLThemeParserHandler {
    protected String elementName;
    protected CezanneDefaultXMLThemeParserHandler defaultHandler;
    /**
     * The list is passed in by the caller and appended to directly, so the caller sees events as
     * they arrive.
     */
    protected ParserEventList events;
    /**
     * 0 inside the captured element. Each start adds one and each end subtracts one, and -1 means
     * the captured element itself has closed.
     */
    protected int depth;
    private static final String END_MISMATCH_MESSAGE = decode("");
    private static final String ID_PARAMETER_NAME = decode("");

    // reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RecordingXMLThemeParserHandler(String elementName,
        CezanneDefaultXMLThemeParserHandler defaultHandler,
        ParserEventList events) {
        this.elementName = elementName;
        this.defaultHandler = defaultHandler;
        this.events = events;
    }
    @Override
    public void startElement(String name, ThemeElementParameters parameters)
        throws CezanneThemeParsingException {
        events.addStartElement(name, parameters);
        ++depth;

        // Ids are registered at record time, before any replay, so the default handler knows them
        // while the content is still only stored.
        for (ThemeElementParameter parameter : parameters) {
            // both sides are interned, so reference comparison suffices
            if (parameter.getName() == ID_PARAMETER_NAME) {
                defaultHandler.getIds().add(String.valueOf(parameter.getValue()));
            }
        }
    }
    @Override
    public void appendText(CharSequence text) throws CezanneThemeParsingException {
        events.addCharacters(text);
    }
    @Override
    public void reportError(String element)
        throws CezanneThemeParsingException {
        // Trace for <x><y/></x> inside the captured element: start x gives 1, start y gives 2, end
        // y gives 1 and end x gives 0, and all four are recorded. The next end gives -1 and is
        // forwarded instead of recorded.
        --depth;
        if (depth == -1) { // current handler was ended
            if (defaultHandler.getCurrentHandler() != this) { // default handler top is not current -> error
                throw new CezanneThemeParsingException(END_MISMATCH_MESSAGE);
            }
            defaultHandler.reportError(element);
            // The return keeps this end out of the list, so the recorded events never include the
            // end of the element this handler was installed for.
            return;
        }

        // Nested ends are recorded alongside their starts, so a replay sees the same nesting.
        events.addEndElement(element);
    }
    @Override
    public void setAttribute(String name, Object value)
        throws CezanneThemeParsingException {

    }
    /**
     * Lookups are answered by the default handler; recording creates no objects.
     */
    @Override
    public <T> T getObject(String id, Class<T> cls)
        throws CezanneThemeParsingException {
        return defaultHandler.getObject(id, cls);
    }
    @Override
    public void registerHandler(String element, HandlerConfigurator configurator) {
    }
    @Override
    public ParseStack getNodeStack() {
        return null;
    }
    @Override
    public void includeTheme(XmlThemeLoader xmlThemeLoader, CezanneTheme theme) {

    }
    @Override
    public Set<String> getIds() {
        return null;
    }
}
