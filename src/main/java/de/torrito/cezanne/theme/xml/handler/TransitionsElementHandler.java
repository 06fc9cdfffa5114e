/*
 * Builds the TransitionCache for a theme element from the cache handed in and the element's child
 * results. resolveWithParameters starts the cache, either a clone of the incoming one or a new
 * empty one. applyParameters then adds each child that is a TimedTransition to the cache it
 * receives and fails on any other kind of child. The element name comes from a static initializer
 * that runs at class load, before any constructor reads it.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.transition.TimedTransition;
import de.torrito.cezanne.transition.TransitionCache;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class TransitionsElementHandler extends CezanneThemeParserElementHandler<TransitionCache> {
    public TransitionsElementHandler() {
        // Passes the element name computed in the static initializer below; the three boolean
        // flags are read by the base class, not here.
        super(elementName, false, true, true);
    }

    @Override
    protected TransitionCache resolveWithParameters(CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, String s, String s1, TransitionCache transitionCache, ThemeElementParameters themeElementParameters) throws CezanneThemeParsingException {
        TransitionCache myCache;
        // A non-null incoming cache is cloned rather than returned as is, so this element works on
        // its own object; with no incoming cache an empty one is started.
        if (transitionCache != null) {
            myCache = transitionCache.clone();
        } else {
            myCache = new TransitionCache();
        }
        return myCache;
    }

    @Override
    protected TransitionCache applyParameters(CezanneDefaultXMLThemeParserHandler cezanneDefaultXMLThemeParserHandler, String s, String s1, TransitionCache transitionCache, ThemeElementParameters themeElementParameters, List<Object> list) throws CezanneThemeParsingException {
        // Children are added in list order. The first child that is not a TimedTransition throws,
        // and any transitions added before it stay in the cache. An empty list returns the cache
        // unchanged, even when it is null.
        for(Object o : list) {
            if(o instanceof TimedTransition) {
                transitionCache.addTransition((TimedTransition)o);
            } else {
                throw newUnexpectedError(o);
            }
        }
        return transitionCache;
    }

    /**
     * Assigned exactly once, in the static block that follows, and interned so that equal names
     * share one String instance.
     */
    private static final String elementName;

    static {
        // Rewrites the characters of the literal in place, then stores the interned result in
        // elementName once the index reaches the length.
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
                            key = 78;
                            break;
                        case 1:
                            key = 54;
                            break;
                        case 2:
                            key = 32;
                            break;
                        case 3:
                            key = 46;
                            break;
                        default:
                            key = 73;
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
