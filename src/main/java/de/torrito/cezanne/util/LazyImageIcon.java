/*
 * Icon whose image is produced by an ImageSource on first use. Every size, image, status or paint
 * query calls loadImage first, which asks the source once and passes the result to setImage.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

@CodeGroup("cezanne-core")
public class LazyImageIcon extends ImageIcon {

    private static final long serialVersionUID = 1L;

    public LazyImageIcon(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public int getIconWidth() {
        loadImage();
        return super.getIconWidth();
    }

    public int getIconHeight() {
        loadImage();
        return super.getIconHeight();
    }

    public Image getImage() {
        loadImage();
        return super.getImage();
    }

    public int getImageLoadStatus() {
        loadImage();
        return super.getImageLoadStatus();
    }

    /**
     * Loading happens inside the lock here, but the other queries load without it.
     */
    public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
        loadImage();
        super.paintIcon(c, g, x, y);
    }

    protected void loadImage() {
        if (loaded) {
            return;
        }
        // The flag is set before createImage runs. If the source throws, later calls do not try
        // again and the icon keeps no image.
        loaded = true;
        setImage(imageSource.createImage());
    }

    protected boolean loaded;
    protected ImageSource imageSource;

    public interface ImageSource {

        Image createImage();

    }

}
