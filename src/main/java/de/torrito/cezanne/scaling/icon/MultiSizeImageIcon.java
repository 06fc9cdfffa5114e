package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.image.CezanneBasicImageFactory;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

/**
 * Holds multiple sizes of the same image and paints a scaled version by choosing and scaling the closest available size.
 *
 */
@CodeGroup("cezanne-core")
public class MultiSizeImageIcon extends CachedScalingIcon {

	/**
	 * Change this whenever you change the instance variables of this class or objects referred to by instance variables below.
	 * 
	 */
	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(MultiSizeImageIcon.class);

	protected transient Map<Dimension, Image> imagesBySize;

	protected transient Object firstImage;

	protected int width;

	protected int height;

	private static final String warnMessage;

	static {

		// the message is stored XOR-encoded with a five character key
		char[] chars = "".toCharArray();

		for (int index = 0; index < chars.length; index++) {

			int key;

			switch (index % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 33;
					break;
				case 3:
					key = 119;
					break;
				default:
					key = 109;
					break;
			}

			chars[index] = (char) (chars[index] ^ key);

		}

		warnMessage = new String(chars).intern();

	}

	{
		imagesBySize = new LinkedHashMap<Dimension, Image>();
	}

	/**
	 * @param component the component, for communication with cache and graphics config.
	 * @param availableImages all images in various sizes.
	 * @param baseWidth the unscaled icon width.
	 * @param baseHeight the unscaled icon height.
	 *
	 */
	public MultiSizeImageIcon(JComponent component, List<Image> availableImages, int baseWidth, int baseHeight) {

		super();

		CezanneImageUtil imageUtil = CezanneImageUtil.get(CezanneUtil.getContext(component));

		for (Image image : availableImages) {

			if (image != null) {

				Dimension key = new Dimension(image.getWidth(null), image.getHeight(null));

				if ((key.width > 0) && (key.height > 0)) {

					imageUtil.registerImage(image);

					imagesBySize.put(key, image);

					if (firstImage == null) {
						firstImage = image;
					}

				}

			}

		}

		width = baseWidth;
		height = baseHeight;

		bindComponent(component);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object getCacheSource() {
		return firstImage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getBaseWidth() {
		return width;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int getBaseHeight() {
		return height;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ScaledImage scaleImage(ImageType type) {

		float scale = renderState.getScale();

		CezanneImageUtil imageUtil = renderState.getImageUtil();

		Dimension key = new Dimension(Math.round(scale * width), Math.round(scale * height));

		Map.Entry walker = imageUtil.findClosestEntry(imagesBySize, key, true);

		if (walker == null) {
			return null;
		}

		ScaledImage result = null;

		try {

			ScaledImage sourceImage = new ScaledImage((Image) walker.getValue());

			result = imageUtil.scaleImage(sourceImage, key, true, null, null, CezanneBasicImageFactory.getLafPostProcessFilter(), type, renderState.getGraphicsConfiguration());

		}
		catch (ImageContentsLostException icle) {
			logger.warn(this, warnMessage, icle);
		}

		return result;

	}

	private void writeObject(ObjectOutputStream oos) throws IOException {

		oos.defaultWriteObject();

		List<ImageIcon> images = null;

		if (imagesBySize != null) {

			images = new ArrayList<ImageIcon>();

			for (Image image : imagesBySize.values()) {
				images.add(new ImageIcon(image));
			}

		}

		oos.writeObject(images);

	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {

		ois.defaultReadObject();

		firstImage = null;

		List<ImageIcon> images = (List<ImageIcon>) ois.readObject();

		if (images != null) {

			imagesBySize = new LinkedHashMap<Dimension, Image>();

			for (ImageIcon icon : images) {

				imagesBySize.put(new Dimension(icon.getIconWidth(), icon.getIconHeight()), icon.getImage());

				if (firstImage == null) {
					firstImage = icon.getImage();
				}

			}

		}

	}

	/**
	 * {@link MultiSizeImageIcon} implementing {@link UIResource}.
	 *
	 */
	public static class MultiSizeImageIconUIResource extends MultiSizeImageIcon implements UIResource {

		/**
		 * Change this whenever you change the instance variables of this class or objects referred to by instance variables below.
		 * 
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * @see MultiSizeImageIcon#MultiSizeImageIcon(JComponent, List, int, int)
		 */
		public MultiSizeImageIconUIResource(JComponent component, List<Image> availableImages, int baseWidth, int baseHeight) {
			super(component, availableImages, baseWidth, baseHeight);
		}

	}

}
