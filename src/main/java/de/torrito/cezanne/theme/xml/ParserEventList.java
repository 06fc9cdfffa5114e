/*
 * Records a sequence of parser callbacks, namely element starts, text and element ends, as event
 * objects and replays them later to a handler in the same order. Each event stores its arguments
 * and calls the matching handler method when dispatched. Text goes to appendText, starts go to
 * startElement after their parameters are resolved, and ends go to reportError. Replay needs a
 * CezanneDefaultXMLThemeParserHandler, because start events cast the handler to that type. Each
 * event also describes itself through ToStringHelper.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class ParserEventList {

    /**
     * One recorded callback; dispatch re-issues it to the given handler.
     */
    public static interface ParserEvent {
        public void dispatch(CezanneXMLThemeParserHandler handler)
            throws CezanneThemeParsingException;
    }
    public static class CharactersEvent
        implements ParserEvent {
        /**
         * Kept as the CharSequence passed in, not copied. If the caller later changes a mutable
         * sequence, the replay delivers the changed contents.
         */
        protected CharSequence text;
        private static final String TEXT_LABEL = decode("");

        // reverses the XOR obfuscation of the string constants
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 20;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public CharactersEvent(CharSequence text) {
            this.text = text;
        }

        @Override
        public void dispatch(CezanneXMLThemeParserHandler handler)
            throws CezanneThemeParsingException {
            handler.appendText(text);
        }

        @Override
        public String toString() {
            return buildDescription().toString();
        }

        /**
         * Returns the helper rather than a string, so an override can add fields before toString
         * renders it.
         */
        protected ToStringHelper buildDescription() {
            ToStringHelper sh = new ToStringHelper(this);

            sh.addField(TEXT_LABEL, text);

            return sh;
        }
    }


    /**
     * A recorded element start. Its parameters are resolved only when the event is dispatched.
     */
    public static class StartElementEvent
        implements ParserEvent {
        protected String name;
        protected ThemeElementParameters parameters;
        private static final String NAME_LABEL = decode("");

        // reverses the XOR obfuscation of the string constants
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 109;
                        break;
                    case 3:
                        key = 107;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public StartElementEvent(String name, ThemeElementParameters parameters) {
            this.name = name;
            this.parameters = parameters;
        }

        @Override
        public void dispatch(CezanneXMLThemeParserHandler handler)
            throws CezanneThemeParsingException {
            // Resolution happens at replay time against the receiving handler. The cast throws
            // ClassCastException for any other handler type, and parameters must not be null here.
            parameters.resolve((CezanneDefaultXMLThemeParserHandler) handler);
            handler.startElement(name, parameters);
        }

        @Override
        public String toString() {
            return buildDescription().toString();
        }

        protected ToStringHelper buildDescription() {
            ToStringHelper sh = new ToStringHelper(this);

            sh.addStringField(NAME_LABEL, name);

            // Unlike dispatch, the description tolerates null parameters and then lists only the
            // name.
            if (parameters != null) {
                // Each parameter becomes a field named after it, in iteration order.
                for (ThemeElementParameter parameter : parameters) {
                    sh.addField(parameter.getName(), parameter.getValue());
                }
            }

            return sh;
        }
    }

    public static class EndElementEvent
        implements ParserEvent {
        protected String name;
        private static final String NAME_LABEL = decode("");

        // reverses the XOR obfuscation of the string constants
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 42;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        public EndElementEvent(String name) {
            this.name = name;
        }

        @Override
        public void dispatch(CezanneXMLThemeParserHandler handler)
            throws CezanneThemeParsingException {
            // Ends are delivered through reportError, which both handlers in this package treat as
            // the element-end callback.
            handler.reportError(name);
        }

        @Override
        public String toString() {
            return buildDescription().toString();
        }

        protected ToStringHelper buildDescription() {
            ToStringHelper sh = new ToStringHelper(this);

            sh.addStringField(NAME_LABEL, name);

            return sh;
        }
    }

    /**
     * Events are kept in recording order, and nothing here removes them. replayTo walks them from
     * front to back.
     */
    protected List<ParserEvent> events = new ArrayList<>();

    public ParserEventList() {

    }

    public void addCharacters(CharSequence text) {
        events.add(new CharactersEvent(text));
    }

    public void addStartElement(String name, ThemeElementParameters parameters) {
        events.add(new StartElementEvent(name, parameters));
    }

    /**
     * Ends are not checked against earlier starts, so balancing them is left to the code doing the
     * recording.
     */
    public void addEndElement(String name) {
        events.add(new EndElementEvent(name));
    }

    /**
     * Stops at the first event whose dispatch throws. Earlier events have already been delivered
     * and later ones are not.
     */
    public void replayTo(CezanneXMLThemeParserHandler handler)
        throws CezanneThemeParsingException {
        for (ParserEvent e : events) {
            e.dispatch(handler);
        }
    }
}
