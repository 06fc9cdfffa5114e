/*
 * Writes a ThemeValues collection to an XML file through a StAX writer wrapped in XmlStreamHelper.
 * The document has one root element, and each color value, string pair or QName map value becomes
 * an empty child element that carries its data in attributes. Element names, attribute names, the
 * encoding and the document argument are string constants built in the static initializer. One
 * shared instance is created on the first getInstance call and keeps a single XMLOutputFactory for
 * all writes.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.XmlStreamHelper;
import de.torrito.cezanne.theme.ThemeValues;
import de.torrito.cezanne.theme.ThemeValues.BaseValue;
import de.torrito.cezanne.theme.ThemeValues.ColorValue;
import de.torrito.cezanne.theme.ThemeValues.QNameMapValue;
import de.torrito.cezanne.theme.ThemeValues.StringPairValue;
import de.torrito.util.integrated.CodeGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

@CodeGroup("cezanne-devtools")
public class ThemeXmlWriter {

    private static final String S_ATTR_NAME;
    private static final String S_ENCODING;
    private static final String S_ATTR_FLAG;
    private static final String S_NODE_ROOT;
    private static final String S_DOCUMENT_ARG;
    private static final String S_NODE_COLOR_VALUE;
    private static final String S_ATTR_VALUE;
    private static final String S_NODE_STRING_PAIR;
    private static final String S_ATTR_KEY;
    private static final String S_NODE_MAP_VALUE;
    private static final String S_ATTR_MAP_NAME;
    private static final String S_ATTR_TEXT;
    static {
        // the constants are stored encoded and decoded here one after another
        String[] table = new String[12];
        // slot is the table index for the next finished string, and step picks the case that
        // stores it; the first pass runs with step -1 and so reaches the default case.
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            // Each character is XORed once with a key chosen by its position modulo five, and the
            // flag alternates this with the end-of-string check.
            boolean xorNext = length <= 1 && length > 0;
            while (true) {
                if (xorNext) {
                    int key;
                    switch (pos % 5) {
                        case 0:
                            key = 70;
                            break;
                        case 1:
                            key = 13;
                            break;
                        case 2:
                            key = 3;
                            break;
                        case 3:
                            key = 100;
                            break;
                        default:
                            key = 66;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ key);
                    pos++;
                    xorNext = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    // Slots fill in ascending order: the default case fills slot 0, case n fills
                    // slot n + 1, and case 10 fills slot 11 and leaves the loop.
                    switch (current) {
                        case 0:
                            table[slot] = value;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            table[slot] = value;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            table[slot] = value;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            table[slot] = value;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            table[slot] = value;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            table[slot] = value;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            table[slot] = value;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            table[slot] = value;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            table[slot] = value;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            table[slot] = value;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            table[slot] = value;
                            break decode;
                        default:
                            table[slot] = value;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                xorNext = true;
            }
        }
        // The slot order differs from the declaration order, so each constant takes the slot named
        // here.
        S_DOCUMENT_ARG = table[0];
        S_ATTR_FLAG = table[1];
        S_ATTR_VALUE = table[2];
        S_ATTR_NAME = table[3];
        S_NODE_MAP_VALUE = table[4];
        S_ENCODING = table[5];
        S_ATTR_MAP_NAME = table[6];
        S_NODE_STRING_PAIR = table[7];
        S_NODE_COLOR_VALUE = table[8];
        S_NODE_ROOT = table[9];
        S_ATTR_KEY = table[10];
        S_ATTR_TEXT = table[11];
    }

    protected static ThemeXmlWriter instance;

    protected XMLOutputFactory outputFactory;

    /**
     * Returns the same instance after the first call; the constructor is protected, so other code
     * gets an instance here or through a subclass.
     */
    protected static ThemeXmlWriter getInstance() {
        if (instance == null)
            instance = new ThemeXmlWriter();
        return instance;
    }

    protected ThemeXmlWriter() {
        // The factory is looked up once through the StAX factory mechanism and reused for every
        // writeTheme call.
        outputFactory = XMLOutputFactory.newInstance();
    }

    public void writeTheme(ThemeValues themeValues, File file) throws Exception {
        // Null input returns at once without writing or creating the file.
        if (themeValues == null || file == null)
            return;

        // The file is created or truncated right away and written with the S_ENCODING charset; an
        // error opening it propagates to the caller.
        OutputStreamWriter w = new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(file)), S_ENCODING);
        XMLStreamWriter xsw = outputFactory.createXMLStreamWriter(w);
        XmlStreamHelper xmh = new XmlStreamHelper(xsw, w);
        // The prolog and the root element come first, so every value element below nests inside
        // the root.
        xmh.startDocument(S_DOCUMENT_ARG);
        xmh.beginContent();
        xmh.writeStartElement(S_NODE_ROOT);

        // A value of any other BaseValue type matches none of the checks below and is skipped.
        for (BaseValue v : themeValues.getValues()) {
            if (v instanceof ColorValue) {
                ColorValue val = (ColorValue) v;
                // Attributes go directly after writeEmptyElement, because StAX attaches them only
                // to the element just opened.
                xmh.writeEmptyElement(S_NODE_COLOR_VALUE);
                xmh.writeAttribute(S_ATTR_NAME, val.getName());
                xmh.writeAttribute(S_ATTR_TEXT, val.getText());
                // The flag attribute is written only when a flag is present, while name and text
                // are always written.
                if (val.getFlag() != null)
                    xmh.writeAttribute(S_ATTR_FLAG, val.getFlag().toString());
                continue;
            }
            if (v instanceof StringPairValue) {
                StringPairValue val = (StringPairValue) v;
                xmh.writeEmptyElement(S_NODE_STRING_PAIR);
                xmh.writeAttribute(S_ATTR_KEY, val.getKey());
                xmh.writeAttribute(S_ATTR_VALUE, val.getValue());
                continue;
            }
            if (v instanceof QNameMapValue) {
                QNameMapValue val = (QNameMapValue) v;
                xmh.writeEmptyElement(S_NODE_MAP_VALUE);
                // The map name comes from the BaseValue name, and each map entry then becomes one
                // attribute named by its QName's local part, so namespace URI and prefix are not
                // written.
                xmh.writeAttribute(S_ATTR_MAP_NAME, v.getName());
                Set<Map.Entry<QName, String>> attr = val.getMap().entrySet();
                for (Map.Entry<QName, String> e : attr)
                    xmh.writeAttribute(e.getKey().getLocalPart(), e.getValue());
            }
        }

        // Closes the root element; finish is called last to complete the output.
        xmh.writeEndElement();
        xmh.finish();
    }
}
