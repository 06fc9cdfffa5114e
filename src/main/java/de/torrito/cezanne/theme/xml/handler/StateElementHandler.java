/*
 * Builds a CezanneStateInfo from a theme XML element in two stages. resolveWithParameters reads
 * the element's parameters to choose the starting object: a plain state info, a ParserState, or a
 * state info taken from the parent CezanneStyle as a base. applyParameters then feeds the
 * element's child values into that object and hands it to the parent style. Both stages find the
 * parent through the parser handler's node stack.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.CezanneFont;
import de.torrito.cezanne.CezanneStateInfo;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.BooleanHolder;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.theme.xml.LayerPainterPair;
import de.torrito.cezanne.theme.xml.NamedParameterValue;
import de.torrito.cezanne.theme.xml.ObjectHolderNode;
import de.torrito.cezanne.theme.xml.ParserState;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class StateElementHandler extends CezanneThemeParserElementHandler<CezanneStateInfo> {
    /**
     * Holds the element name, error messages and parameter names, filled once in the static block.
     * The entries are interned, so the == name tests in resolveWithParameters compare against one
     * canonical instance per name.
     */
    private static final String[] strings;
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "" };
        strings = new String[8];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            final int length = chars.length;
            int position = 0;
            // each literal is XOR-decoded with a five-character key
            while (position < length) {
                final char key;
                // The key repeats every five characters: positions 0, 5, 10 use the first key,
                // positions 1, 6, 11 the second, and so on.
                switch (position % 5) {
                case 0: {
                    key = '\u001c';
                    break;
                }
                case 1: {
                    key = 'g';
                    break;
                }
                case 2: {
                    key = '|';
                    break;
                }
                case 3: {
                    key = '\f';
                    break;
                }
                default: {
                    key = '\\';
                    break;
                }
                }
                chars[position] = (char)(chars[position] ^ key);
                ++position;
            }
            // intern() makes each decoded entry the canonical instance that the identity
            // comparisons depend on.
            strings[index] = new String(chars).intern();
        }
    }
    
    public StateElementHandler() {
        super(StateElementHandler.strings[0], false, true, true);
    }
    
    @Override
    public CezanneStateInfo resolveWithParameters(final CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, final String elementName, final String layerName, CezanneStateInfo result, final ThemeElementParameters themeElementParameters) throws CezanneThemeParsingException {
        // 16777215 marks a state that was not given
        int componentState = 16777215;
        int state = 16777215;
        // Each parameter name is matched by identity against three names, and any other name
        // raises a parameter error. If the same parameter is given twice, the later value
        // overwrites the earlier one.
        for (final ThemeElementParameter themeElementParameter : themeElementParameters) {
            final String parameterName = themeElementParameter.getName();
            if (parameterName == StateElementHandler.strings[3]) {
                // Both state values are parsed with the format from the theme's loading
                // configuration.
                state = (cezanneDefaultXMLThemeParserHandler.getTheme().getLoadingConfiguration().getFormat().parse(themeElementParameter.getStringValue()));
            }
            else if (parameterName == StateElementHandler.strings[4]) {
                componentState = (cezanneDefaultXMLThemeParserHandler.getTheme().getLoadingConfiguration().getFormat().parse(themeElementParameter.getStringValue()));
            }
            else {
                if (parameterName != StateElementHandler.strings[2]) {
                    throw this.newParameterError(themeElementParameter);
                }
                // Only one base may be used. A non-null result at this point came either from the
                // caller or from an earlier base parameter, and either way the parse fails.
                if (result != null) {
                    throw new CezanneThemeParsingException(StateElementHandler.strings[7]);
                }
                final int baseState = cezanneDefaultXMLThemeParserHandler.getTheme().getLoadingConfiguration().getFormat().parse(themeElementParameter.getStringValue());
                // The base is looked up in the parent style by its parsed state. If the parent is
                // not a CezanneStyle, or the style has no entry for that state, result stays null
                // and the next check fails.
                final NamedParameterValue parent = cezanneDefaultXMLThemeParserHandler.getNodeStack().peekParent();
                if (parent.getValue() instanceof CezanneStyle) {
                    result = ((CezanneStyle)parent.getValue()).getStateInfo(baseState);
                }
                if (result == null) {
                    throw new CezanneThemeParsingException(StateElementHandler.strings[5]);
                }
                continue;
            }
        }
        // A componentState forces a new ParserState, so it cannot be combined with a base state
        // info.
        if (componentState != 16777215 && result != null) {
            throw new CezanneThemeParsingException(StateElementHandler.strings[6]);
        }
        // There are three outcomes. A componentState gives a ParserState built from both values. A
        // base gives the result of its copyWith(null). With neither, a fresh CezanneStateInfo is
        // used.
        if (componentState != 16777215) {
            result = new ParserState(state, componentState);
        }
        else if (result != null) {
            result = result.copyWith(null);
        }
        else {
            result = new CezanneStateInfo();
        }
        // The state value is applied last, so it overrides any component state carried over from a
        // base. For a ParserState it sets the same value the constructor already received.
        if (state != 16777215) {
            result.setComponentState(state);
        }
        return result;
    }
    
    @Override
    protected CezanneStateInfo applyParameters(final CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, final String elementName, final String name, CezanneStateInfo stateInfo, final ThemeElementParameters themeElementParameters, final List<Object> list) throws CezanneThemeParsingException {
        // A ParserState takes no child values, and the first child found raises an
        // unexpected-element error.
        if (stateInfo instanceof ParserState) {
            if (list.size() > 0) {
                throw this.newUnexpectedError(list.get(0));
            }
        }
        else {
            // Children are handled in document order and routed by runtime type to the matching
            // setter. Any type not listed here raises an unexpected-element error.
            for (final Object next : list) {
                if (next instanceof LayerPainterPair) {
                    final LayerPainterPair layerPainterPair = (LayerPainterPair)next;
                    stateInfo.setPainter(layerPainterPair.getLayer(), layerPainterPair.getPainter());
                }
                else if (next instanceof CezanneColor) {
                    final CezanneColor cezanneColor = (CezanneColor)next;
                    // A color child must carry a usage, and one whose usage is null fails the
                    // parse.
                    if (cezanneColor.getUsage() == null) {
                        throw new CezanneThemeParsingException(StateElementHandler.strings[1]);
                    }
                    stateInfo.setColor(cezanneColor);
                }
                else if (next instanceof ObjectHolderNode) {
                    final ObjectHolderNode objectHolderNode = (ObjectHolderNode)next;
                    stateInfo.addData(objectHolderNode.getName(), objectHolderNode.getHolder());
                }
                else if (next instanceof CezanneFont) {
                    stateInfo.setFont((CezanneFont)next);
                }
                else {
                    if (!(next instanceof BooleanHolder)) {
                        throw this.newUnexpectedError(next);
                    }
                    stateInfo.setOpaque(((BooleanHolder)next).getValue());
                }
            }
        }
        // Registration comes after the children are applied, so the style receives the filled-in
        // state info. The value returned by addStateInfo becomes the result. When the parent is
        // not a style, the state info is returned without being registered.
        final NamedParameterValue parent = cezanneDefaultXMLThemeParserHandler.getNodeStack().peekParent();
        if (parent.getValue() instanceof CezanneStyle) {
            stateInfo = ((CezanneStyle)parent.getValue()).addStateInfo(stateInfo);
        }
        return stateInfo;
    }
}
