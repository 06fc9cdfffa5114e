package de.torrito.cezanne.scaling.icon;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImagePurpose;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.ImageIcon;

/**
 * A base implementation of {@link ScalingIcon}.
 * <p>
 * The icon's size and painting follow the scale held in the {@link ScalingState} object.  Implementing classes supply the image through the abstract
 * {@code loadImage} method.
 *
 */
@CodeGroup("cezanne-core")
public abstract class AbstractScalingIcon extends ImageIcon implements ScalingIcon {

	/**
	 * Change this whenever you change the instance variables of this class or objects referred to by instance variables below.
	 * 
	 */
	private static final long serialVersionUID = 1L;

	protected transient ScalingState renderState;

	public AbstractScalingIcon() {

		initState();

	}

	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {

		ois.defaultReadObject();

		initState();

	}
	protected void initState() {

		if (renderState == null) {
			renderState = new ScalingState();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getIconWidth() {

		int result = Math.round(renderState.getScale() * getBaseWidth());

		renderState.reset();

		return result;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getIconHeight() {

		int result = Math.round(renderState.getScale() * getBaseHeight());

		renderState.reset();

		return result;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized void paintIcon(Component c, Graphics g, int x, int y) {

		CezanneContext<?> context = null;

		de.torrito.cezanne.scaling.ScalingState savedState = null;

		try {

			renderState.setComponent(c);
			renderState.setGraphics(g);

			context = renderState.getContext(true);

			savedState = context.scaleGraphics(g, x, y, 0, 0);

			Image image = loadImage(ImagePurpose.Icon.getType());

			if (image != null) {
				paintScaled(savedState.getGraphics(), savedState.getX(), savedState.getY(), image);
			}

		}
		finally {

			if ((context != null) && (savedState != null)) {
				context.applyScalingState(savedState);
			}

			renderState.reset();

		}

	}

	protected void paintScaled(Graphics graphics, int positionX, int positionY, Image image) {

		try {

			ImageObserver observer = getImageObserver();

			if (observer == null) {
				observer = renderState.getComponent();
			}

			CezanneImageUtil imageUtil = renderState.getImageUtil();

			imageUtil.prepareImage(image);

			imageUtil.drawImage(graphics, image, positionX, positionY, observer, false);

		}
		catch (ImageContentsLostException icle) {

			Component repaintParent = renderState.getComponent();

			if (repaintParent != null) {
				repaintParent.repaint();
			}

		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Image getImage() {

		try {

			Image result = loadImage(ImagePurpose.Export.getType());

			renderState.reset();

			return result;

		}
		catch (Exception e) {
			return CezanneUtil.placeholderIcon.getImage();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void bindContext(CezanneContext<?> context) {

		renderState.setContext(context);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void bindComponent(Component component) {

		renderState.setComponent(component);

	}

	/**
	 * @return an {@link Image} instance for painting or exporting.
	 * 
	 */
	protected abstract Image loadImage(ImageType type);

	/**
	 * @return the base image width.
	 * 
	 */
	protected abstract int getBaseWidth();


	/**
	 * @return the base image height.
	 * 
	 */
	protected abstract int getBaseHeight();

}
