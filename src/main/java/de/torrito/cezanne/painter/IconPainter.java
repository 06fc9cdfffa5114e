/*
 * Paints a single Swing icon at the top-left corner of the painting area, taking the icon from the
 * ICON_PARAM theme setting. Hit testing uses a rectangle of the icon's own width and height
 * anchored at the bounds origin, so the width and height of the area play no part. The setting's
 * name is built at class load by the decoding loop in the static block.
 */
package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * Paints an icon.<p>
 * <br/>
 * Handles the {@link #ICON_PARAM} parameter.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class IconPainter extends AbstractPainter {
    
    /**
     * Setting key for the icon; its name is produced in the static block below.
     */
    public final static Setting<Icon> ICON_PARAM;
  
    /**
     * While null, painting does nothing and contains answers false.
     */
    protected Icon icon;

    private static final String PARAM_NAME;

    static {
        // Each character is XORed with one of five keys chosen by index modulo 5, and the result
        // is interned. An empty literal leaves the loop on its first check.
        char[] cs = "".toCharArray();
        int len = cs.length;
        int k = 0;
        boolean decodeNext = len <= 1 && len > 0;
        while (true) {
            if (decodeNext) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 31;
                        break;
                    default:
                        key = 29;
                        break;
                }
                cs[k] = (char) (cs[k] ^ key);
                ++k;
            }
            if (len <= k) break;
            decodeNext = true;
        }
        PARAM_NAME = new String(cs).intern();
        ICON_PARAM = new Setting<Icon>(PARAM_NAME, Icon.class);
    }
    
    @Override
    public void setParameters(ThemeElementParameters parameters) {
        // The current icon is passed as the fallback value for the lookup.
        icon = parameters.resolve(ICON_PARAM, icon);
        super.setParameters(parameters);
    }

    @Override
    public IconPainter clone() {
        return (IconPainter) super.clone();
    }

    @Override
    public void paintChecked(CezanneContext<?> context, Graphics g, int x,
            int y, int w, int h) {
        if (icon != null) {
            // The icon is drawn at (x, y) at its own size; w and h are ignored, so it is not
            // scaled to the area.
            icon.paintIcon(context.getComponent(), g, x, y);
        }
    }

    @Override
    public Boolean contains(CezanneContext<?> context, Rectangle bounds, int x, int y) {
        // Always returns TRUE or FALSE and never null, so callers never receive "don't know" from
        // this painter.
        boolean rc = false;
        if (icon != null) {
            // Uses half-open ranges. For example, with bounds.x = 10 and an icon 16 wide, x from
            // 10 to 25 hits and 26 misses.
            rc = x >= bounds.x && y >= bounds.y 
                && x < bounds.x + icon.getIconWidth()
                && y < bounds.y + icon.getIconHeight();
        }
        return rc;
    }

}
