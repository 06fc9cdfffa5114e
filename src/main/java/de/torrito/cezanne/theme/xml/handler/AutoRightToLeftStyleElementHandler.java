package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.CezanneStyleQualifier;
import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.StyleResolver;
import de.torrito.cezanne.StyleRule;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parses an element that derives a right-to-left variant from an already parsed style
 * and copies the bindings of that style to the variant.
 *
 * @see CezanneDefaultXMLThemeParserHandler
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class AutoRightToLeftStyleElementHandler extends CezanneThemeParserElementHandler<CezanneStyle>{

    /**
     * Creates the handler.
     */
    public AutoRightToLeftStyleElementHandler() {
        super(lookupStrings[9], false, false, false);
    }




    /**
     * {@inheritDoc}
     */
    @Override
    public CezanneStyle parseElement(CezanneDefaultXMLThemeParserHandler handler, String qName, String uri, CezanneStyle container, ThemeElementParameters pParameters) throws CezanneThemeParsingException {
        // Default values for the parameters
        String styleName = null;
        boolean parseBindings = true;
        boolean addBindings = true;
        boolean createStyle = true;

        // First, assign declared parameters
        {
            // Iterate over all parameters
            for(final ThemeElementParameter parameter : pParameters){
                final String name = parameter.getName();

                if(name == lookupStrings[1]){
                    styleName = parameter.getStringValue();
                } else if(name == lookupStrings[0]){
                    createStyle = parameter.getBoolean();
                } else if(name == lookupStrings[3]){
                    addBindings = parameter.getBoolean();
                } else if(name == lookupStrings[2]){
                    parseBindings = parameter.getBoolean();
                } else{
                    throw newParameterError(parameter);
                }
            }
        }

        // Check if all necessary values where assigned
        requireValue(lookupStrings[4], styleName);
        // Bindings cannot be parsed if the style is not created
        if(parseBindings && !createStyle){
            throw new CezanneThemeParsingException(""+lookupStrings[5]+styleName);
        }




        final String defaultName = handler.resolveKey(styleName);
        final String rtlName = handler.resolveKey(withSuffix(styleName));

        // Get the style from the already parsed ones
        CezanneStyle rtlStyle = null;
        if(createStyle){
            {
                final CezanneStyle parsedStyle = handler.getParsedObject(defaultName, CezanneStyle.class);
                // The RTL style is derived from the default style
                rtlStyle = createChildStyle(handler, parsedStyle, rtlName);
                if(parseBindings){
                    // Add the style to the list of parsed styles, but only if
                    // bindings are parsed
                    handler.addParsedObject(rtlName, rtlStyle);
                }
            }
        }

        if(addBindings){
            // First, collect all the bindings to the style to RTL
            final List<StyleRule> bindings = collectBindings(handler, defaultName, rtlName);
            // Register all bindings
            {
                final StyleResolver resolver = handler.getStyleResolver();
                for(final StyleRule binding : bindings){
                    resolver.addRule(binding);
                }
            }
        }

        return rtlStyle;
    }




    /**
     * Returns the specified {@code styleKey} with the suffix of the right-to-left styles attached.
     * This method is called to create the {@code RTL} style key for a given key.
     *
     * @param styleKey the key to the style to which the suffix should be added.
     * @return the interned {@code styleKey} with the suffix added.
     */
    public String withSuffix(String styleKey) {
        styleKey = (styleKey + lookupStrings[10]).intern();
        return styleKey;
    }

    /**
     * This method creates the style derived from the default style and names it with the given key.
     *
     * @param handler not used.
     * @param defaultStyle the default style from which the {@code RTL}-style is derived.
     * @param rtlKey the name given to the new style.
     * @return the child style object.
     */
    protected CezanneStyle createChildStyle(@SuppressWarnings("unused") CezanneDefaultXMLThemeParserHandler handler, CezanneStyle defaultStyle, String rtlKey) {
        final CezanneStyle newStyle = defaultStyle.copyWith(new CopyContext.Options(true, false));
        newStyle.setName(rtlKey);

        return newStyle;
    }

    /**
     * The method copies all bindings of the default style to the RTL style.
     * <p>
     * A binding whose qualifier holds a value above index 0 in slot 7 is rejected.
     * Each copy gets a value set at index 0 of slot 4.
     *
     * @param handler handler whose style resolver holds the bindings.
     * @param defaultKey the key of the default style as it was defined to this theme parser handler.
     * @param rtlKey the key of style that provides the style for RTL mode.
     * @return a list containing all bindings that need to be added
     *         to the style resolver.
     */
    public List<StyleRule> collectBindings(final CezanneDefaultXMLThemeParserHandler handler, final String defaultKey, final String rtlKey) {
        final List<StyleRule> newRules = new ArrayList<StyleRule>();

        final StyleResolver resolver = handler.getStyleResolver();

        // Bindings of only the default style
        final Collection<StyleRule> defaultBindings = resolver.getRulesById().get(defaultKey);

        if(defaultBindings != null && !defaultBindings.isEmpty()){

            // For each binding add a case binding for the RTL
            for(final StyleRule defaultBinding : defaultBindings){
                final CezanneStyleQualifier rtlSelector = defaultBinding.getQualifier().clone();

                // Reject selectors that hold a value above index 0 in slot 7
                {
                    for(int i = rtlSelector.getValueCount(7) - 1; i >= 1; i--){
                        if(rtlSelector.getValue(7, i) != null){
                            throw new CezanneThemeParsingException(lookupStrings[6] + rtlSelector);
                        }
                    }
                }

                {
                    rtlSelector.setValue(4, 0, lookupStrings[7]);
                }

                // Add the new binding to the list of new rules
                final StyleRule rtlBinding = new StyleRule(rtlKey, rtlSelector);
                newRules.add(rtlBinding);
            }
        }

        return newRules;
    }







    /**
     * This element handler does not support parsing without parameters.
     */
    @Override
    public CezanneStyle resolveElement(
            @SuppressWarnings("unused") CezanneDefaultXMLThemeParserHandler handler,
            @SuppressWarnings("unused") String qName, @SuppressWarnings("unused") String uri,
            @SuppressWarnings("unused") CezanneStyle container) throws CezanneThemeParsingException {
        throw new UnsupportedOperationException(lookupStrings[8]);
    }


    /**
     * This method always delivers the container as given by the {@code container} parameter.
     * The objects in {@code stored} are ignored.
     */
    @Override
    protected CezanneStyle applyParameters(final @SuppressWarnings("unused") CezanneDefaultXMLThemeParserHandler handler, @SuppressWarnings("unused") final String qName, @SuppressWarnings("unused") final String uri, final CezanneStyle container, @SuppressWarnings("unused") final ThemeElementParameters pParameters,
            @SuppressWarnings("unused") final List<Object> stored) throws CezanneThemeParsingException {
        return container;
    }

    /** Decoded string table. */
    private static final String[] lookupStrings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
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
                    key = 5;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 111;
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
