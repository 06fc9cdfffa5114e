package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.painter.CezanneStroke;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

@ReflectionTarget
@CodeGroup(value = "cezanne-core")
public class StrokeElementHandler extends CezanneThemeParserElementHandler<CezanneStroke> {
    private static final String strings;
    static {
        final char[] chars = "".toCharArray();
        final int length = chars.length;
        int position = 0;
        // the literal is XOR-decoded with a five-character key
        while (position < length) {
            final char key;
            switch (position % 5) {
            case 0: {
                key = 'I';
                break;
            }
            case 1: {
                key = '-';
                break;
            }
            case 2: {
                key = 'J';
                break;
            }
            case 3: {
                key = '.';
                break;
            }
            default: {
                key = '\u000f';
                break;
            }
            }
            chars[position] = (char)(chars[position] ^ key);
            ++position;
        }
        strings = new String(chars).intern();
    }
    
    public StrokeElementHandler() {
        super(StrokeElementHandler.strings, CezanneStroke.class, null, false, true, false);
    }
}
