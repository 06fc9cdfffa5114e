package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.InputMapEntry;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

/**
 * This handler creates an {@code InputMapEntry} from two required parameters.
 *
 * @see CezanneDefaultXMLThemeParserHandler
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class BindKeyElementHandler extends CezanneThemeParserElementHandler<InputMapEntry>{

    /**
     * Creates the handler.
     */
    public BindKeyElementHandler() {
        super(lookupStrings[0], false, false, false);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public InputMapEntry parseElement(CezanneDefaultXMLThemeParserHandler handler, String qName, String uri, InputMapEntry container, ThemeElementParameters pParameters) throws CezanneThemeParsingException {
        // Default values for the parameters
        String parameterValue = null;
        String key = null;

        // First, assign declared parameters
        {
            // Iterate over all parameters
            for(final ThemeElementParameter parameter : pParameters){
                final String name = parameter.getName();

                if(name == lookupStrings[2]){
                    parameterValue = parameter.getStringValue();
                } else if(name == lookupStrings[3]){
                    key = parameter.getStringValue();
                } else{
                    throw newParameterError(parameter);
                }
            }
        }

        // Check if all necessary values where assigned
        requireValue(lookupStrings[1], parameterValue);
        requireValue(lookupStrings[4], key);

        return new InputMapEntry(parameterValue, key);
    }


    /**
     * The entry is complete after parsing, so the given container is returned unchanged.
     */
    @Override
    protected InputMapEntry applyParameters(final @SuppressWarnings("unused") CezanneDefaultXMLThemeParserHandler handler, @SuppressWarnings("unused") final String qName, @SuppressWarnings("unused") final String uri, final InputMapEntry container, @SuppressWarnings("unused") final ThemeElementParameters pParameters,
            @SuppressWarnings("unused") final List<Object> stored) throws CezanneThemeParsingException {
        return container;
    }

    /** Decoded string table. */
    private static final String[] lookupStrings = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    /**
     * Decodes an entry of the string table by combining each character with a repeating five-value key.
     */
    private static String decode(final String encoded){
        final char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++){
            final int key;
            switch(i % 5){
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
