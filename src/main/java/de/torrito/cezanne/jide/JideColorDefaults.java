package de.torrito.cezanne.jide;

import de.torrito.cezanne.jvm.LookupSource;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * <p align=right>
 * <table border=0 cellspacing=0 cellpadding=2 width=100%>
 * <tr><td bgcolor=#CCCCFF><font face=arial,helvetica><font size=-1>
 * <b>{@link JideColorDefaults}</b></font>
 * </table>
 *
 * <p>
 * This class turns the {@link ColorUIResource} looked up for one color key into a plain {@link Color} for
 * matching Jide components.
 *
 * @see de.torrito.cezanne.jvm.LookupSource
 * @see de.torrito.cezanne.util.CezanneCoreJideUtil
 */
@CodeGroup("cezanne-jide")
public class JideColorDefaults implements LookupSource {

    protected LookupSource delegate;

    private static final String colorKey = decode("");

    /**
     * Creates a {@link JideColorDefaults} with the given {@link LookupSource}
     *
     * @param delegate the delegate
     */
    public JideColorDefaults(final LookupSource delegate) {
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getLookupObject(final JComponent component, final ComponentUI ui, final String key) {
        Object o = delegate.getLookupObject(component, ui, key);
        if (colorKey.equals(key) && CezanneCoreJideUtil.needsPlainColor(component)) {
            if (o == null) {
                o = UIManager.get(key, component.getLocale());
            }
            if (o instanceof ColorUIResource) {
                o = new Color(((ColorUIResource) o).getRGB(), true);
            }
        }
        return o;
    }

    /**
     * Reverses the character masking of an embedded string.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }

}
