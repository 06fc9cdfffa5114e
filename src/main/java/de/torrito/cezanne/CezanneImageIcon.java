package de.torrito.cezanne;

import de.torrito.cezanne.image.CezanneImage;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.PhysicalCezanneImage;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.scaling.icon.AbstractScalingIcon;
import de.torrito.cezanne.scaling.icon.ScalingState;
import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * An icon that draws a {@link CezanneImage}, optionally flipped horizontally
 * or vertically.
 * 
 */
@CodeGroup("cezanne-core")
public class CezanneImageIcon extends AbstractScalingIcon implements CezanneComponentUI, Cloneable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The image or vector art to draw.
	 */
	protected CezanneImage image;

	/**
	 * Cached base size of {@link #image}.
	 */
	protected Dimension imageSize;

	/**
	 * Explicit base size for the icon.
	 */
	protected Dimension overrideSize;

	/**
	 * Flip image horizontally.
	 */
	protected boolean flipX;

	/**
	 * Flip image vertically.
	 */
	protected boolean flipY;

	/**
	 * Client properties. Allocated lazily.
	 */
	protected Map<String, Object> properties;



	/**
	 * Get an image from the theme.
	 * 
	 * @param locator
	 *        locator that finds the theme
	 * @param imageName
	 *        theme's name for the image
	 */
	public CezanneImageIcon(CezanneThemeLocator locator, String imageName)
	{
		setCezanneImage(new PhysicalCezanneImage(locator, imageName));
	}



	/**
	 * Create an icon for the given image.
	 * 
	 * @param image
	 *        image to draw
	 */
	public CezanneImageIcon(CezanneImage image)
	{
		setCezanneImage(image);
	}



	@Override
	public CezanneImageIcon clone()
	{
		try
		{
			final CezanneImageIcon result = (CezanneImageIcon) super.clone();

			if (result.properties != null)
			{
				result.properties = new HashMap<>(result.properties);
			}
			result.renderState = new ScalingState();
			result.renderState.setComponent(renderState.getComponent());

			return result;
		}
		catch (final CloneNotSupportedException ex)
		{
			throw new CloneRuntimeException(this, ex);
		}
	}



	@Override
	public Object getProperty(String tag)
	{
		return CezanneJavaUtil.getFromMap(properties, tag);
	}



	public void setProperty(String tag, Object value)
	{
		properties = CezanneJavaUtil.putInMap(properties, tag, value);
	}



	/**
	 * Get the image.
	 * 
	 * @return image
	 */
	public CezanneImage getCezanneImage()
	{
		return image;
	}



	/**
	 * Set the image.
	 * 
	 * @param image
	 *        image to draw
	 */
	public void setCezanneImage(CezanneImage image)
	{
		this.image = image;
		imageSize = null;
	}



	@Override
	protected void paintScaled(Graphics g, int x, int y, Image image)
	{
		Graphics2D g2d = null;
		if (flipX || flipY)
		{
			final Graphics cop = g.create();
			if (cop instanceof Graphics2D)
			{
				g = g2d = (Graphics2D) cop;
			}
			else
			{
				cop.dispose();
			}
		}

		if (g2d != null && (flipX || flipY))
		{
			final int width = image.getWidth(null);
			final int height = image.getHeight(null);
			g2d.translate(flipX ? 2 * x + width : 0, flipY ? 2 * y + height : 0);
			g2d.scale(flipX ? -1.0 : 1.0, flipY ? -1.0 : 1.0);
		}

		super.paintScaled(g, x, y, image);

		if (g2d != null)
		{
			g2d.dispose();
		}
	}



	@Override
	protected Image loadImage(ImageType imageType)
	{
		return renderImage(null, true, imageType);
	}



	/**
	 * Render the requested image.
	 * 
	 * @param scheme
	 *        scaling scheme
	 * @param fixedBounds
	 *        passed on to the context lookup
	 * @return image or <code>null</code> if {@link #image} is undefined
	 */
	protected Image renderImage(CezanneScaling scheme, boolean fixedBounds, ImageType imageType)
	{
		final Image result;

		if (image == null)
		{
			result = null;
		}
		else
		{
			final CezanneContext context = renderState.getContext(fixedBounds);
			Graphics previousGraphics = null;
			if (context != null)
			{
				previousGraphics = context.wrapGraphics(renderState.getGraphics());
			}
			try
			{
				if (context != null)
				{
					context.addChildContext(this);
				}
				result = image.getImage(
											context,
											imageType,
											Boolean.TRUE,
											scheme,
											null,
											null);
			}
			finally
			{
				if (context != null)
				{
					context.removeChildContext(this);
					context.wrapGraphics(previousGraphics);
				}
			}
		}

		return result;
	}



	@Override
	protected int getBaseWidth()
	{
		return getSize().width;
	}



	@Override
	protected int getBaseHeight()
	{
		return getSize().height;
	}



	public Dimension getSize()
	{
		final Dimension result;
		if (overrideSize != null)
		{
			result = overrideSize;
		}
		else
		{
			if (imageSize == null)
			{
				final Image img = renderImage(CezanneScaling.UNSCALED, false, null);
				if (img == null)
				{
					imageSize = new Dimension();
				}
				else
				{
					imageSize = new Dimension(img.getWidth(null), img.getHeight(null));
				}
			}
			result = imageSize;
		}

		return result;
	}



	/**
	 * Set an override for the base size.
	 * 
	 * @param overrideSize
	 *        replacement for the size derived from the image
	 */
	public void setOverrideSize(Dimension overrideSize)
	{
		this.overrideSize = overrideSize;
	}
}
