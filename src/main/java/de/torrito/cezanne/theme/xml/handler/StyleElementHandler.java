/*
 * Builds a CezanneStyle from a theme XML element. resolveWithParameters accepts only a
 * copy-context parameter and either derives the style from an incoming one through copyWith or
 * creates a new one, then names it. applyParameters routes each child value to the matching style
 * setter by its runtime type. resolveElement always throws UnsupportedOperationException. State
 * info children are skipped here because StateElementHandler adds them to its parent style itself.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneFont;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.CezanneStateInfo;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.CopyContext;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.BooleanHolder;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.theme.xml.LayerPainterPair;
import de.torrito.cezanne.theme.xml.ObjectHolderNode;
import de.torrito.cezanne.transition.TransitionCache;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;
import java.util.List;

@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class StyleElementHandler extends CezanneThemeParserElementHandler<CezanneStyle> {
    /**
     * Holds the element name, error messages and the parameter name, decoded and interned once so
     * the == name test in resolveWithParameters compares against a canonical instance.
     */
    private static final String[] strings;
    static {
        final String[] encoded = { "", "", "", "", "" };
        strings = new String[5];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            final int length = chars.length;
            int position = 0;
            // each literal is XOR-decoded with a five-character key
            while (position < length) {
                final char key;
                // The key repeats every five characters, chosen by position modulo 5.
                switch (position % 5) {
                case 0: {
                    key = '5';
                    break;
                }
                case 1: {
                    key = 'O';
                    break;
                }
                case 2: {
                    key = 'L';
                    break;
                }
                case 3: {
                    key = 'T';
                    break;
                }
                default: {
                    key = '*';
                    break;
                }
                }
                chars[position] = (char)(chars[position] ^ key);
                ++position;
            }
            // Interning gives the canonical instance that the identity comparison relies on.
            strings[index] = new String(chars).intern();
        }
    }
    
    public StyleElementHandler() {
        super(StyleElementHandler.strings[1], false, true, true);
    }
    
    @Override
    public CezanneStyle resolveWithParameters(final CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, final String elementName, final String name, CezanneStyle cezanneStyle, final ThemeElementParameters themeElementParameters) throws CezanneThemeParsingException {
        CopyContext copyContext = null;
        // Only the parameter matching strings[3] is accepted and is read as a CopyContext through
        // getTyped. A repeated one overwrites the earlier value, and any other name raises a
        // parameter error.
        for (final ThemeElementParameter themeElementParameter : themeElementParameters) {
            if (themeElementParameter.getName() == StyleElementHandler.strings[3]) {
                copyContext = themeElementParameter.getTyped(cezanneDefaultXMLThemeParserHandler, CopyContext.class);
            }
            else {
                throw this.newParameterError(themeElementParameter);
            }
        }
        // A copy context needs a style to copy from. With no incoming style the parse fails rather
        // than silently ignoring the context.
        if (copyContext != null && cezanneStyle == null) {
            throw new CezanneThemeParsingException(StyleElementHandler.strings[4]);
        }
        // copyWith receives null when no copy-context parameter was given. The name is set on
        // whichever style results, copied or new.
        if (cezanneStyle != null) {
            cezanneStyle = cezanneStyle.copyWith(copyContext);
        }
        else {
            cezanneStyle = new CezanneStyle();
        }
        cezanneStyle.setName(name);
        return cezanneStyle;
    }
    
    @Override
    public CezanneStyle resolveElement(final CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, final String elementName, final String name, final CezanneStyle cezanneStyle) throws CezanneThemeParsingException {
        // Always throws UnsupportedOperationException, with strings[0] as its message.
        throw new UnsupportedOperationException(StyleElementHandler.strings[0]);
    }
    
    @Override
    protected CezanneStyle applyParameters(final CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, final String elementName, final String name, final CezanneStyle cezanneStyle, final ThemeElementParameters themeElementParameters, final List<Object> list) throws CezanneThemeParsingException {
        // Children are processed in document order through a chain of type checks, and a value
        // that matches none of them raises an unexpected-element error.
        for (final Object next : list) {
            if (next instanceof CezanneStateInfo) {
                // state infos are added to their style by the state element handler
            }
            else if (next instanceof CezanneColor) {
                final CezanneColor cezanneColor = (CezanneColor)next;
                if (cezanneColor.getUsage() == null) {
                    throw new CezanneThemeParsingException(StyleElementHandler.strings[2]);
                }
                cezanneStyle.setColor(cezanneColor);
            }
            else if (next instanceof ObjectHolderNode) {
                final ObjectHolderNode objectHolderNode = (ObjectHolderNode)next;
                // A holder node sets padding only when it is unnamed and holds Insets. An unnamed
                // holder of Insets therefore goes to setPadding. A named holder, or one holding
                // any other value, is stored as data under its name.
                if (objectHolderNode.getName() != null || !(objectHolderNode.getHeldValue() instanceof Insets)) {
                    cezanneStyle.addData(objectHolderNode.getName(), objectHolderNode.getHolder());
                }
                else {
                    cezanneStyle.setPadding((Insets)objectHolderNode.getHeldValue());
                }
            }
            else if (next instanceof CezanneFont) {
                cezanneStyle.setFont((CezanneFont)next);
            }
            else if (next instanceof CezanneGraphicsUtils) {
                cezanneStyle.setGraphics((CezanneGraphicsUtils)next);
            }
            else if (next instanceof Insets) {
                // A bare Insets child sets padding directly, just as an unnamed Insets holder
                // does.
                cezanneStyle.setPadding((Insets)next);
            }
            else if (next instanceof BooleanHolder) {
                cezanneStyle.setOpaque(((BooleanHolder)next).getValue());
            }
            else if (next instanceof TransitionCache) {
                cezanneStyle.setTransition((TransitionCache)next);
            }
            else {
                // LayerPainterPair is the last accepted type, and its layer and painter are passed
                // to setPainter.
                if (!(next instanceof LayerPainterPair)) {
                    throw this.newUnexpectedError(next);
                }
                final LayerPainterPair layerPainterPair = (LayerPainterPair)next;
                cezanneStyle.setPainter(layerPainterPair.getLayer(), layerPainterPair.getPainter());
            }
        }
        // Returns the same instance it received, changed in place by the setters above.
        return cezanneStyle;
    }
}
