package de.torrito.cezanne.swingx.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.swing.CezanneLabelUI;
import de.torrito.cezanne.swingx.ui.properties.CezannePropertiesSwingXBusyLabel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.painter.BusyPainter;
import org.jdesktop.swingx.plaf.BusyLabelUI;
import org.jdesktop.swingx.plaf.basic.BasicBusyLabelUI;

/**
 * UI delegate for JXBusyLabel that draws the busy indicator with a Cezanne busy painter.
 * 
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXBusyLabelUI extends CezanneLabelUI implements BusyLabelUI, CezannePropertiesSwingXBusyLabel {

	private static final String[] lookupKeys = { decode(""), decode("") };

	/**
	 * The busy painter to draw the busy indicator. This will be chosen from the specific style and then installed in the
	 * UI.
	 */
	protected CezanneBusyPainter painter;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {

		return new CezanneSwingXBusyLabelUI();
	}

	@Override
	public JXBusyLabel getJComponent() {

		return (JXBusyLabel) super.getJComponent();
	}

	@Override
	public void uninstallUI(JComponent label) {

		installSizedBusyPainter(null);
		getJComponent().setDelay(UIManager.getInt(lookupKeys[0]));
		super.uninstallUI(label);
	}

	@Override
	public void installStyle(CezanneContext<JLabel> context, boolean initial, boolean onlyScale) {

		super.installStyle(context, initial, onlyScale);

		final JXBusyLabel comp = getJComponent();

		if (!onlyScale) {

			comp.setDelay(getDelay());

			// the style may supply a busy painter
			CezanneBusyPainter stylePainter = CEZANNE_PROPERTY_BUSY_PAINTER.get(context);
			if (stylePainter == null) {

				Dimension iconSize = CEZANNE_PROPERTY_ICON_SIZE.get(context);
				installSizedBusyPainter(iconSize);
			}
			else {

				installBusyPainter(context, stylePainter);
			}
		}

		// adjust the icon size to match the style's icon size
		Icon current = comp.getIcon();
		if (current instanceof BusyIcon) {

			((BusyIcon) current).setIconSize(CEZANNE_PROPERTY_ICON_SIZE.get(context));
			comp.invalidate();
		}
	}

	/**
	 * Installs the busy painter, by overriding everything.
	 */
	protected void installBusyPainter(CezanneContext<JLabel> context, CezanneBusyPainter painter) {

		this.painter = painter;
		JXBusyLabel target = getJComponent();

		// replace only if not a modified painter is installed
		BusyPainter curr = target.getBusyPainter();
		boolean isPlainPainter = curr == null || curr.getClass().getName().startsWith(lookupKeys[1]);

		if (isPlainPainter) {

			DelegatingBusyPainter newPainter = new DelegatingBusyPainter();
			BusyIcon newIcon = new BusyIcon();
			newIcon.setIconSize(CEZANNE_PROPERTY_ICON_SIZE.get(getContext()));

			target.setIcon(newIcon);
			target.setBusyPainter(newPainter);

			// the icon is set again after the painter
			target.setIcon(newIcon);
			painter.installStyle(context);
			refreshBusy();
		}
	}

	/**
	 * Installs the a busy painter with size settings and cezanne based icon.
	 */
	protected void installSizedBusyPainter(Dimension size) {

		this.painter = null;
		JXBusyLabel target = getJComponent();

		BusyPainter curr = target.getBusyPainter();

		boolean isPlainPainter = true;
		if (curr != null) {
			isPlainPainter = curr instanceof DelegatingBusyPainter;
		}

		if (!isPlainPainter) {

			return;
		}

		BasicBusyLabelUI tmp = new BasicBusyLabelUI(getJComponent());

		BusyPainter newPainter = tmp.getBusyPainter(size);

		if (size == null) {

			// derive the size from the painter's trajectory and point shape
			Rectangle r = newPainter.getTrajectory().getBounds();
			Rectangle r2 = newPainter.getPointShape().getBounds();
			int border = Math.max(r2.width, r2.height);

			size = new Dimension(r.width + border, r.height + border);
		}

		BusyIcon newIcon = new BusyIcon();
		newIcon.setIconSize(size);

		target.setIcon(newIcon);
		target.setBusyPainter(newPainter);

		refreshBusy();
	}

	/**
	 * Refreshes the busy label: if it is busy it will stop and start again.
	 */
	protected void refreshBusy() {

		JXBusyLabel target = getJComponent();
		if (target.isBusy()) {
			target.setBusy(false);
			target.setBusy(true);
		}
	}

	public int getDelay() {

		return CEZANNE_PROPERTY_DELAY.get(getContext()).intValue();
	}

	public BusyPainter getBusyPainter(Dimension iconSize) {

		return null;
	}

	/**
	 * Decodes a stored key: each character is xor-ed with a repeating key.
	 */
	private static String decode(String text) {

		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 99;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}

		return new String(chars).intern();
	}

	/**
	 * Base class for Cezanne style animated busy painters.
	 * 
	 */
	@PrivateAPI
	public abstract static class CezanneBusyPainter {

		/** The frame index of the painter, setting it to -1 resets the total frame index */
		@PrivateAPI
		protected int frameIndex;

		/**
		 * The total frame index, same as frame index but will always count up.
		 */
		@PrivateAPI
		protected int totalFrameIndex;

		/** the total amount of frames to show before repeating a painting cycle */
		@PrivateAPI
		protected int frameCount;

		/**
		 * Creates a animated painter with number of states to repeat.
		 */
		@PrivateAPI
		public CezanneBusyPainter(int frameCount) {

			this.frameCount = frameCount;
			this.frameIndex = -1;
			this.totalFrameIndex = -1;
		}

		/**
		 * Get the number of frames of the animation.
		 * 
		 * @return the total number of frames
		 */
		@PrivateAPI
		public int getFrameCount() {

			return frameCount;
		}

		/**
		 * Sets the current frame index.
		 * 
		 * @param frameIndex the new frame index, can be 0 up to the frameCount of the painter
		 */
		@PrivateAPI
		public void setFrameIndex(int frameIndex) {

			if (frameIndex == -1) {

				this.totalFrameIndex = -1;
			}
			else if (frameIndex != this.frameIndex) {

				totalFrameIndex++;
			}

			this.frameIndex = frameIndex;
		}

		/**
		 * Installs the painter with the settings given.
		 */
		@PrivateAPI
		public void installStyle(CezanneContext<JLabel> context) {

		}

		/**
		 * Paints one of the animation frames at this given position.
		 */
		@PrivateAPI
		public abstract void paint(CezanneContext<JLabel> context, Graphics g, int x, int y, int width, int height);

	}

	/**
	 * Delegating painter to the external cezanne painter.
	 */
	protected class DelegatingBusyPainter extends BusyPainter {

		/**
		 * Creates the painter with empty trajectory and point shapes.
		 */
		public DelegatingBusyPainter() {

			super(new Rectangle(), new Rectangle());
		}

		public void setDirection(JXBusyLabel.Direction dir) {

		}

		public void setCacheable(boolean cacheable) {

		}

		public int getPoints() {

			return painter == null ? 0 : painter.getFrameCount();
		}

		public void setFrame(int frame) {

			if (painter != null) {

				painter.setFrameIndex(frame);
			}
		}
	}

	/**
	 * Icon used for the busy label.
	 * 
	 */
	protected class BusyIcon implements Icon {

		/** The size the icon will return. */
		protected Dimension size;

		@Override
		public int getIconWidth() {

			return size == null ? 0 : size.width;
		}

		@Override
		public int getIconHeight() {

			return size == null ? 0 : size.height;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {

			if (painter != null) {

				painter.paint(getContext(), g, x, y, getIconWidth(), getIconHeight());
			}
		}

		/**
		 * Set the icon render size. Null makes the icon report a size of zero.
		 */
		public void setIconSize(Dimension size) {

			this.size = size;
		}
	}

}
