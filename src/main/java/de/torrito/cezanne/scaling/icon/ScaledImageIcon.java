package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.GraphicsConfiguration;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * {@link ScalingIcon} implementation wrapping a plain {@link ImageIcon} and scaling its image with a {@link ScalingImageFactory}.
 *
 */
@CodeGroup("cezanne-core")
public class ScaledImageIcon extends CachedScalingIcon implements WrappedIcon {

	/**
	 * Change this whenever you change the instance variables of this class or objects referred to by instance variables below.
	 * 
	 */
	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ScaledImageIcon.class);

	protected ImageIcon icon;

	protected ScalingImageFactory scaling;

	protected int cachedScale;

	private static final String warnMessage;

	static {

		// the message is stored XOR-encoded with a five character key
		char[] chars = "".toCharArray();

		for (int index = 0; index < chars.length; index++) {

			int key;

			switch (index % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 65;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 96;
					break;
			}

			chars[index] = (char) (chars[index] ^ key);

		}

		warnMessage = new String(chars).intern();

	}

	/**
	 * @param scaling the applied scaling function.
	 * @param component the component the icon is bound to.
	 * @param icon the original icon.
	 *
	 */
	public ScaledImageIcon(ScalingImageFactory scaling, JComponent component, ImageIcon icon) {

		super();

		this.scaling = scaling;
		this.icon = icon;

		this.cachedScale = -1;

		bindComponent(component);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object getCacheSource() {
		return getIcon();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getBaseWidth() {
		return getIcon().getIconWidth();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getBaseHeight() {
		return getIcon().getIconHeight();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CezanneCacheKey createCacheKey() {

		CezanneCacheKey key = super.createCacheKey();

		key.addParameter(scaling.getCacheId());

		return key;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Image loadImage(ImageType type) {

		if ((renderState.getScale() == 1.0f) && (scaling.getCacheId() == cachedScale)) {
			return icon.getImage();
		}

		return super.loadImage(type);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ScaledImage scaleImage(ImageType type) {

		GraphicsConfiguration targetConfiguration = renderState.getGraphicsConfiguration();

		ScaledImage result = null;

		int sourceWidth = icon.getIconWidth();
		int sourceHeight = icon.getIconHeight();

		ScaledImage sourceImage = new ScaledImage(icon.getImage());

		try {

			result = scaling.scaleImage(renderState.getImageUtil(), renderState.getScale(), sourceImage, sourceWidth, sourceHeight, type, targetConfiguration);

			if (result == sourceImage) {
				cachedScale = scaling.getCacheId();
			}

		}
		catch (ImageContentsLostException icle) {
			logger.warn(this, warnMessage, icle);
		}

		return result;

	}

	/**
	 * A {@link ScaledImageIcon} implementing {@link UIResource}.
	 *
	 */
	public static class ScaledImageIconUIResource extends ScaledImageIcon implements UIResource {

		/**
		 * Change this whenever you change the instance variables of this class or objects referred to by instance variables below.
		 * 
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * @see ScaledImageIcon#ScaledImageIcon(ScalingImageFactory, JComponent, ImageIcon)
		 */
		public ScaledImageIconUIResource(ScalingImageFactory scaling, JComponent component, ImageIcon icon) {
			super(scaling, component, icon);
		}

	}

}
