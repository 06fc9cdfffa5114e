package de.torrito.cezanne.image.filter;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 *
 * A helper class to extract the color mask from a given image.
 *
 * Takes an ARGB image and a key color as input and splits every pixel into an
 * alpha-only color mask pixel and an overlay pixel.
 * <p>
 * For every channel (RGB), the ratio needed to reach the pixel's value from the key
 * color's value is computed; the largest of these ratios, together with the pixel's
 * alpha, determines the alpha of the color mask and of the overlay. The overlay color
 * is then recomputed from the original pixel color and the key color.
 *
 */
@PrivateAPI
@CodeGroup( value="cezanne-core" )
public class ColorMaskExtractor {
	protected float keyAlpha;
	protected float keyRed;
	protected float keyGreen;
	protected float keyBlue;
	
	protected boolean done;
	
	protected BufferedImage colorMask;
	protected BufferedImage overlay;
	
	@PrivateAPI
	public ColorMaskExtractor(final Image image,final Color key) {
		colorMask = new BufferedImage(image.getWidth(null),image.getHeight(null),
				BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = colorMask.createGraphics();
		g2.drawImage(image,0,0,null);
		g2.dispose();
		
		keyAlpha = (float)key.getAlpha() / 255.0f;
		keyRed = (float)key.getRed() / 255.0f;
		keyGreen = (float)key.getGreen() / 255.0f;
		keyBlue = (float)key.getBlue() / 255.0f;
	}
	
	@PrivateAPI
	public BufferedImage getColorMask() {
		if (!done)
			throw new IllegalStateException(messages[1]);
		
		return colorMask;
	}
	
	@PrivateAPI
	public BufferedImage getOverlay() {
		if (!done)
			throw new IllegalStateException(messages[0]);

		return overlay;
	}

	/**
	 * Dispose all images managed by this helper.
	 */
	@PrivateAPI
	public void dispose() {
		if (colorMask != null) {
			colorMask.flush();
			colorMask = null;
		}
		
		if (overlay != null) {
			overlay.flush();
			overlay = null;
		}
	}
	
	/**
	 * Perform the actual extraction.
	 * Images can be retrieved upon return.
	 */
	@PrivateAPI
	public void extract() {
		if (done)
			throw new IllegalStateException(messages[3]);
		if (colorMask == null)
			throw new IllegalStateException(messages[2]);
		
		overlay = new BufferedImage(colorMask.getWidth(),colorMask.getHeight(),BufferedImage.TYPE_INT_ARGB);
		
		final int[] underlyingData = ((DataBufferInt)colorMask.getRaster().getDataBuffer()).getData();
		final int[] overlayData = ((DataBufferInt)overlay.getRaster().getDataBuffer()).getData();
		
		final int[] targets = new int[2];
		
		for (int i=0;i<underlyingData.length;++i) {
			splitPixel(underlyingData[i],targets);
			underlyingData[i] = targets[0];
			overlayData[i] = targets[1];
		}
		
		done = true;
	}
	
	/**
	 * Split the pixel as described above.
	 * @param argb ARGB
	 * @param out0Out1  0) the new underlying color, 1) the new overlay color.
	 */
	protected void splitPixel(final int argb,final int[] out0Out1) {
		final float sa = ((argb >>> 24) & 0xFF) * 0.003921569f;
		final float sr = ((argb >>> 16) & 0xFF) * 0.003921569f;
		final float sg = ((argb >>> 8) & 0xFF) * 0.003921569f;
		final float sb = (argb & 0xFF) * 0.003921569f;
		

		// Compute the minimum ratio after we considered all channels
		float minRatio = 0f;
		
		// Red channel
		
		float dr = sr - keyRed;
		if (dr > 0f)
			minRatio = Math.max(minRatio,dr / (1 - keyRed));
		else if (dr < 0f)
			minRatio = Math.max(minRatio,-dr / keyRed);
		
		// the rest is plenty like the first
		
		float dg = sg - keyGreen;
		if (dg > 0f)
			minRatio = Math.max(minRatio,dg / (1 - keyGreen));
		else if (dg < 0f)
			minRatio = Math.max(minRatio,-dg / keyGreen);
		
		float db = sb - keyBlue;
		if (db > 0f)
			minRatio = Math.max(minRatio,db / (1 - keyBlue));
		else if (db < 0f)
			minRatio = Math.max(minRatio,-db / keyBlue);
		
		// compute the result
		final float actualRatio = minRatio * sa;
		final float underlyingAlpha = (actualRatio == 1) ? 1 : ((sa - actualRatio)	/ (1 - actualRatio));
		final float colorMaskAlpha = (underlyingAlpha == 1) ? minRatio : (sa - underlyingAlpha) / (1 - underlyingAlpha);

		{		
			// recompute the overlay color, with correct alpha, considering the original image color
			final float bOpacity = (colorMaskAlpha - 1f) * underlyingAlpha;
			final float aOpacity = 1f / colorMaskAlpha;
			final float r = (sa * sr + bOpacity * keyRed) * aOpacity;
			final float g = (sa * sg + bOpacity * keyGreen) * aOpacity;
			final float b = (sa * sb + bOpacity * keyBlue) * aOpacity;
	
			out0Out1[0] = (toChannelValue(underlyingAlpha) << 24);
			out0Out1[1] = (toChannelValue(colorMaskAlpha) << 24) | (toChannelValue(r) << 16)
			 | (toChannelValue(g) << 8) | (toChannelValue(b) << 0);
		}
	}
	
	protected int toChannelValue(float comp) {
		int icomp = (int)(comp * 255f + 0.5f);
		if (icomp < 0)  icomp = 0;
		if (icomp > 255) icomp = 255;
		return icomp;
	}
	
	private final static String[] messages = { decode(""), decode(""), decode(""), decode("") };
	
	/**
	 * Reverses the character masking of the string constants of this class.
	 */
	private static String decode(final String masked) {
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 27;
					break;
				case 2:
					mask = 121;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 9;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
