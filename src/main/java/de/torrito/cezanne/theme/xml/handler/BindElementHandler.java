package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneStyleQualifier;
import de.torrito.cezanne.StyleResolver;
import de.torrito.cezanne.StyleRule;
import de.torrito.cezanne.condition.CezanneConditionContext;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.KeyResolver;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

/**
 * This handler creates a {@code StyleRule} from a binding element and registers it
 * with the style resolver of the parser handler.
 * @see CezanneDefaultXMLThemeParserHandler
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class BindElementHandler extends CezanneThemeParserElementHandler<StyleRule>{

    /**
     * Creates the handler.
     */
    public BindElementHandler() {
        super(lookupStrings[0], false, false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StyleRule parseElement(final CezanneDefaultXMLThemeParserHandler handler,
            final String qName, final String uri, final StyleRule container, final ThemeElementParameters pParameters) throws CezanneThemeParsingException {
        String styleKey = null;

        // The specifiers with the default value null, they are not specified
        String typ = null;
        String pattern = null;
        String id = null;
        String program = null;
        String role = null;
        String combination = null;
        String locale = null;

        // First, assign declared parameters
        {
            // Iterate over all parameters
            for(final ThemeElementParameter parameter : pParameters){
                final String name = parameter.getName();

                if(name == lookupStrings[4]){
                    styleKey = parameter.getStringValue();
                } else if(name == lookupStrings[2]){
                    typ = parameter.getStringValue();
                } else if(name == lookupStrings[8]){
                    pattern = parameter.getStringValue();
                } else if(name == lookupStrings[6]){
                    id = parameter.getStringValue();
                } else if(name == lookupStrings[10]){
                    program = parameter.getStringValue();
                } else if(name == lookupStrings[3]){
                    role = parameter.getStringValue();
                } else if(name == lookupStrings[5]){
                    combination = parameter.getStringValue();
                } else if(name == lookupStrings[7]){
                    locale = parameter.getStringValue();
                } else{
                    throw newParameterError(parameter);
                }
            }
        }

        final CezanneStyleQualifier rule;
        final String ruleKey;

        if(KeyResolver.isDynamic(styleKey)){
            // The style key is a dynamic value
            rule = new CezanneStyleQualifier(new String[]{typ, id, program, handler.resolveDynamicValue(pattern), role, combination, locale, handler.resolveValue(styleKey)});

            // The key of the rule is taken from the qualifier and cleared there
            ruleKey = rule.getValue(7, 0);
            rule.setValue(7, 0, null);
        } else{
            // Create the binding
            rule = new CezanneStyleQualifier(new String[]{typ, id, program, handler.resolveValue(pattern), role, combination, locale, null});

            ruleKey = handler.resolveKey(styleKey);
        }

        // A key and at least one specifier are required
        if(ruleKey != null && (typ != null || pattern != null || id != null || program != null || role != null || combination != null || locale != null)){
            return new StyleRule(ruleKey, rule);
        } else{
            throw new CezanneThemeParsingException(lookupStrings[9]);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This specific handler applies an optional condition context from the {@code child}
     * elements to the rule, registers the rule with the style resolver and returns
     * the given {@code container}.
     */
    @Override
    protected StyleRule applyParameters(
            final CezanneDefaultXMLThemeParserHandler handler,
            final @SuppressWarnings("unused") String qName,
            final @SuppressWarnings("unused") String uri,
            final StyleRule container,
            final @SuppressWarnings("unused") ThemeElementParameters pParameters,
            final List<Object> stored) throws CezanneThemeParsingException{


        // Evaluate the stored objects. At most one condition context is allowed.
        CezanneConditionContext conditions = null;
        for(final Object storedObject : stored){
            if(storedObject instanceof CezanneConditionContext){
                if(conditions == null){
                    conditions = (CezanneConditionContext) storedObject;
                } else{
                    throw new CezanneThemeParsingException(lookupStrings[1]);
                }
            } else{ throw newUnexpectedError(storedObject); }
        }

        if(conditions != null){
            container.getQualifier().setConditionContext(conditions);
        }

        // Add the created rule to the Resolver
        {
            // Get the resolver from the handler
            final StyleResolver resolver = handler.getStyleResolver();
            // Append the property bind
            resolver.addRule(container);
        }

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
                    key = 93;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
