package de.torrito.cezanne.painter;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;

/**
 * Checks the alpha values of an image to hide things like
 * clicks outside an intricate icon.
 */
@CodeGroup("cezanne-core")
public class ImageAlphaMask {
    
    
    protected static final CezanneLogger LOG = 
        CezanneLogger.getLogger(ImageAlphaMask.class);

    /**
     * The base image.
     */
    protected CezanneImage image;
    
    /**
     * The insets used when fetching the image.
     */
    protected Insets insets;
    
    /**
     * The cache key obtained from the image.
     */
    protected Object cacheKey;
    
    /**
     * The size of the image.
     */
    protected Dimension size;
    
    /**
     * The built mask, one bit per pixel.
     */
    protected int[] mask;
    
    /**
     * Constructs a new instance.
     */
    public ImageAlphaMask(CezanneImage image, Insets insets) {
        this.image = image;
        this.insets = insets;
        this.cacheKey = new Object();
    }
    
    /**
     * Refreshes the alpha mask if required.
     */
    public void refresh(CezanneContext<?> ctx) {
        try {
            if (image == null) return;
            synchronized (image) {
                CezanneProducedImage pdim;
                pdim = image.createProducedImage(ctx, null, null);
                if (!CezanneJavaUtil.equals(cacheKey, pdim.getCacheKey())) {
                    Image img = null;
                    try {
                        img = pdim.getImage(ImageType.BUFFERED_INT_ARGB,
                                    Boolean.TRUE, false, insets);
                    }
                    catch (ImageContentsLostException e) {
                        LOG.warn(this, warnMessage, e);
                    }
                    updateMask(ctx, img);
                    cacheKey = pdim.getCacheKey();
                }
            }
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Updates the alpha mask.
     */
    protected void updateMask(CezanneContext<?> ctx, Image img) {
        if (img == null) {
            mask = null;
            size = new Dimension();
            return;
        }
        size = new Dimension(img.getWidth(null), 
                img.getHeight(null));
        int[] argbs = ctx.getImageUtil().getArgbPixels(img);
        final int len = argbs.length;
        final int imlen = (len+31)/32;
        mask = new int[imlen];
        for (int i = 0, k = 0; k < len; ++k) {
            int bit = i % 32;
            // pixels with an alpha of at least 160 count as opaque
            mask[i/32] |= argbs[k]>>>24 >= 160 ? (1 << bit) : 0;
            ++i;
        }
    }
    
    /**
     * Returns the size of the image.
     */
    public Dimension getSize() {
        return size;
    }
    
    /**
     * Checks whether a pixel is opaque.
     */
    public boolean isOpaqueAt(int x, int y) {
        if (mask == null || size == null) return false;
        if (x < 0 || x >= size.width) return false;
        if (y < 0 || y >= size.height) return false;
        int bit = y*size.width+x;
        int idx = bit/32;
        bit %= 32;
        return ((mask[idx]>>>bit)&0x01) != 0;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    private final static String warnMessage;
    static {
		char[] cs = "".toCharArray();
		int len = cs.length;
		int k = 0;
		boolean decodeNext = len <= 1 && len > 0;
		while (true) {
			if (decodeNext) {
				int key;
				switch (k % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 125;
				}
				cs[k] = (char) (cs[k] ^ key);
				++k;
			}
			if (len <= k)
				break;
			decodeNext = true;
		}
		warnMessage = new String(cs).intern();
	}
    
}
