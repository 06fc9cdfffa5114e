/*
 * Icon of a given size whose image is a new ARGB buffer, so every pixel starts fully transparent;
 * as a UIResource, look-and-feel code may replace it.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class BlankIcon extends ImageIcon implements UIResource {

    private static final long serialVersionUID = 1L;

    /**
     * BufferedImage rejects a width or height of zero or less with IllegalArgumentException.
     */
    public BlankIcon(int width, int height) {
        super(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

}
