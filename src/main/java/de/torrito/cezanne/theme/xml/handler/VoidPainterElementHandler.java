/*
 * Handles a theme element that must stay empty and stands for a painter that draws nothing.
 * resolveWithParameters fails on the first parameter it finds and otherwise returns the shared
 * CezanneNullPainter.EMPTY. applyParameters fails on the first child result and otherwise returns
 * the painter it was given.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.painter.CezanneNullPainter;
import de.torrito.cezanne.painter.CezannePainter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class VoidPainterElementHandler extends CezanneThemeParserElementHandler<CezannePainter> {
    public VoidPainterElementHandler() {
        // Uses the element name from the static initializer; the boolean flags differ from other
        // handlers in the second position, and their meaning is decided by the base class.
        super(elementName, false, false, true);
    }

    @Override
    public CezannePainter resolveWithParameters(CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, String s, String s1, CezannePainter cezannePainter, ThemeElementParameters themeElementParameters) throws CezanneThemeParsingException {
        // The catch block only rethrows, so a parsing exception reaches the caller exactly as it
        // was raised.
        try {
            // The void painter accepts no parameters, so the first given one is reported as error.
            if(!themeElementParameters.isEmpty()) {
                throw newParameterError(themeElementParameters.getParameter(0));
            }
        } catch(CezanneThemeParsingException e) {
            throw e;
        }
        // Every void element yields this one shared instance, whatever painter was passed in.
        return CezanneNullPainter.EMPTY;
    }

    @Override
    protected CezannePainter applyParameters(CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, String s, String s1, CezannePainter cezannePainter, ThemeElementParameters themeElementParameters, List<Object> list) throws CezanneThemeParsingException {
        try {
            // Any child content is an error, and only the first child is reported, even when there
            // are several.
            if(list.size() > 0) {
                throw newUnexpectedError(list.get(0));
            }
        } catch(CezanneThemeParsingException e) {
            throw e;
        }
        // With no children the painter passes through untouched, which normally means the EMPTY
        // instance from resolveWithParameters.
        return cezannePainter;
    }

    /**
     * Set once by the static block below and read by the constructor.
     */
    private static final String elementName;

    static {
        // Rewrites the literal's characters in place and interns the result as elementName when
        // the loop ends.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1 && length > 0) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] decoding = buffer;
                int position = index;
                while (true) {
                    char c = decoding[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 57;
                            break;
                        case 1:
                            key = 27;
                            break;
                        case 2:
                            key = 101;
                            break;
                        case 3:
                            key = 97;
                            break;
                        default:
                            key = 116;
                            break;
                    }
                    decoding[position] = (char) (c ^ key);
                    index++;
                    if (remaining != 0) {
                        break;
                    }
                    decoding = buffer;
                    position = remaining;
                }
                state = 1;
                continue;
            }
            if (remaining <= index) {
                elementName = new String(buffer).intern();
                break;
            }
            state = 0;
        }
    }
}
