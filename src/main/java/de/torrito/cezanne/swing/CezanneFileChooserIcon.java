/*
 * Provides a file chooser icon that paints a default icon, chosen by the kind of file, while the
 * platform's file icon is fetched on a shared background thread, and then swaps in the loaded
 * icon. The field state goes from 0 (not requested) to 1 (queued or loading) to 2 (loaded).
 * Painting at state 0 queues the icon with the daemon IconLoader. The loader fetches the icon at
 * the current scaled size, and IconUpdate hands the result to onIconLoaded on the event dispatch
 * thread. When the UI has an icon filter, the loaded image is run through it, and the filtered
 * copy is painted and rebuilt whenever its cache key changes.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.cache.CezanneCacheKey;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.image.ImageType;
import de.torrito.cezanne.image.ScaledImage;
import de.torrito.cezanne.image.filter.CIFAbstract;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.property.IconProperty;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

@CodeGroup("cezanne-core")
public class CezanneFileChooserIcon implements Icon {

	private static final String THREAD_NAME;

	// The thread name is stored encoded and decoded at class initialisation.
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		while(index < chars.length) {
			int key;
			switch(index % 5) {
			case 0: key = 76; break;
			case 1: key = 66; break;
			case 2: key = 21; break;
			case 3: key = 115; break;
			default: key = 30; break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		THREAD_NAME = new String(chars).intern();
	}

	protected CezanneFileChooserUI ui;
	protected File file;

	protected Dimension size;

	protected boolean scaled;
	protected Dimension scaledSize;

	protected Icon defaultIcon;

	/**
	 * The platform icon delivered by the loader, or null before loading ends or after a size
	 * change discards it.
	 */
	protected Icon sourceIcon;
	/**
	 * Either the filtered image wrapped as an icon or, when filtering yields nothing, the same
	 * object as sourceIcon.
	 */
	protected Icon scaledIcon;
	/**
	 * Cache key of the last filtered image, which isImageChanged compares against to decide
	 * whether to filter again.
	 */
	protected Object imageKey;

	/**
	 * 0 means no load was requested, 1 means queued or loading, and 2 means onIconLoaded has
	 * stored the result.
	 */
	protected int state;
	/**
	 * Set when the scaled size changes while state is 1, so onIconLoaded throws the stale result
	 * away and loads again.
	 */
	protected boolean pending;
	/**
	 * Parents of the cell renderer panes this icon was painted through before loading ended; each
	 * is repainted once the icon arrives.
	 */
	protected Set<Component> repaintTargets;

	/**
	 * Shared by every instance and created lazily under the class lock in startLoading, so only
	 * one loader thread is started.
	 */
	protected static IconLoader loader;

	public CezanneFileChooserIcon(CezanneFileChooserUI ui, File file, Dimension size, boolean scaled) {
		this.ui = ui;
		this.file = file;
		this.size = size;
		this.scaled = scaled;

		IconProperty property = CezannePropertiesFileChooser.FILE_ICON;

		// A null file keeps FILE_ICON, and the checks run in order, so a floppy drive is never
		// treated as a plain drive or directory.
		if(this.file != null) {
			FileSystemView view = this.ui.getJComponent().getFileSystemView();
			if(view.isFloppyDrive(this.file)) {
				property = CezannePropertiesFileChooser.FLOPPY_DRIVE_ICON;
			} else if(view.isDrive(this.file)) {
				property = CezannePropertiesFileChooser.DRIVE_ICON;
			} else if(view.isComputerNode(this.file)) {
				property = CezannePropertiesFileChooser.COMPUTER_ICON;
			} else if(this.file.isDirectory()) {
				property = CezannePropertiesFileChooser.DIRECTORY_ICON;
			}
		}

		defaultIcon = property.get(this.ui.getContext());
		state = 0;
	}

	public boolean isScaled() {
		return scaled;
	}

	/**
	 * Recomputes the target size from the nominal size and the cumulated scale; for example, 16x16
	 * at a scale of 1.5 gives 24x24. Because scaledSize starts at 0x0, the first call reports a
	 * change for any non-zero size. On a change, a loading icon is marked pending, a loaded one
	 * drops its source and reloads, and state 0 only records the size.
	 */
	protected synchronized boolean updateScaledSize() {
		if(scaledSize == null) {
			scaledSize = new Dimension();
		}
		float cumulatedScale = ui.getContext().getScaling().getCumulatedScale(10);
		int w = Math.round(size.width * cumulatedScale);
		int h = Math.round(size.height * cumulatedScale);

		boolean scaleChanged = ((w != scaledSize.width) || (h != scaledSize.height));
		if(scaleChanged) {
			switch(state) {
			case 1: pending = true; break;
			case 2: sourceIcon = null; startLoading(); break;
			}
		}

		scaledSize.width = w;
		scaledSize.height = h;
		return scaleChanged;
	}

	@Override
	public int getIconWidth() {
		updateScaledSize();
		return scaledSize.width;
	}

	@Override
	public int getIconHeight() {
		updateScaledSize();
		return scaledSize.height;
	}

	/**
	 * Returns the shared instance, which later calls update in place.
	 */
	public Dimension getScaledSize() {
		updateScaledSize();
		return scaledSize;
	}

	/**
	 * At state 2 it paints the filtered icon if filtering is on, or else the loaded icon, falling
	 * back to the default; those branches return before the repaint bookkeeping. At other states
	 * it starts loading if this has not happened yet and paints the default icon.
	 */
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		updateScaledSize();
		Icon toPaint;
		if(state == 2) {
			if(ui.isIconFilterEnabled() && (scaledIcon != null)) {
				// Filters again only when the produced image's key differs from the one stored by
				// updateImageIcon.
				if(isImageChanged()) {
					updateImageIcon();
				}
				toPaint = scaledIcon;
				paintScaledIcon(c, g, x, y, toPaint);
				return;
			} else {
				if(sourceIcon != null) {
					paintScaledIcon(c, g, x, y, sourceIcon);
				} else if(defaultIcon != null) {
					paintScaledIcon(c, g, x, y, defaultIcon);
				}
				return;
			}
		} else {
			if(state == 0) {
				startLoading();
			}
			if(defaultIcon != null) {
				paintScaledIcon(c, g, x, y, defaultIcon);
			}
		}

		// Remember the owner of a cell renderer pane, so that it can be repainted once the icon is loaded
		Component p = null;
		int i = 0;
		int n = 3;
		// Checks c and at most two of its ancestors for a CellRendererPane; the pane's parent is
		// the component that needs repainting.
		for(Component pc = c; (i < n) && (pc != null); ++i, pc = pc.getParent()) {
			if(pc instanceof CellRendererPane) {
				p = pc;
				break;
			}
		}
		Container pp = (p == null) ? null : p.getParent();
		if(pp != null) {
			if(repaintTargets == null) {
				repaintTargets = new HashSet<>();
			}
			repaintTargets.add(pp);
		}
	}

	protected void paintScaledIcon(Component c, Graphics g, int x, int y, Icon icon) {
		// Centres the icon in the scaled area; for example, a 16-pixel icon in a 24-pixel area is
		// drawn 4 pixels in.
		icon.paintIcon(c, g, (x + (scaledSize.width - icon.getIconWidth()) / 2), (y + (scaledSize.height - icon.getIconHeight()) / 2));
	}

	public synchronized File getFile() {
		return file;
	}

	public synchronized CezanneFileChooserUI getUi() {
		return ui;
	}

	/**
	 * Starts the daemon loader thread on first use, so the thread never keeps the JVM alive, then
	 * queues this icon and marks it as loading.
	 */
	protected void startLoading() {
		synchronized(CezanneFileChooserIcon.class) {
			if(loader == null) {
				loader = new IconLoader();
				Thread t = new Thread(loader, THREAD_NAME);
				t.setDaemon(true);
				t.start();
			}
			loader.enqueue(this);
			state = 1;
		}
	}

	/**
	 * Runs on the event dispatch thread through IconUpdate.
	 */
	protected synchronized void onIconLoaded(Icon icon) {
		if(pending) {
			// Icon size changed during the loading process;
			// repeat the procedure with the new target size.
			pending = false;
			startLoading();
			return;
		}
		sourceIcon = icon;
		updateImageIcon();
		state = 2;
		if(repaintTargets != null) {
			for(Component pp : repaintTargets) {
				pp.repaint();
			}
		}
		repaintTargets = null;
	}

	/**
	 * Returns false when no filtered image can be produced, so paintIcon keeps the current
	 * scaledIcon.
	 */
	protected boolean isImageChanged() {
		CezanneProducedImage image = produceImage();
		if(image == null) {
			return false;
		}
		CezanneCacheKey newKey = image.getCacheKey();
		if(CezanneJavaUtil.equals(imageKey, newKey)) {
			return false;
		}
		return true;
	}

	/**
	 * Falls back to the unfiltered sourceIcon when no filter applies or the filtered contents are
	 * lost.
	 */
	protected void updateImageIcon() {
		CezanneProducedImage image = produceImage();
		if(image != null) {
			imageKey = image.getCacheKey();
			try {
				Image awtImage = image.getImage(ImageType.TOOLKIT, Boolean.FALSE, false, null);
				scaledIcon = new ImageIcon(awtImage);
				return;
			} catch(ImageContentsLostException ex) {
				// Ignore
			}
		}
		scaledIcon = sourceIcon;
	}

	/**
	 * Only ImageIcon sources are filtered, and a missing filter also gives null. The image is
	 * wrapped without any scaling before the filter runs.
	 */
	protected CezanneProducedImage produceImage() {
		if(!(sourceIcon instanceof ImageIcon)) {
			return null;
		}
		CezanneImageFilter filter = ui.getIconFilter();
		if(filter == null) {
			return null;
		}
		ImageIcon imageIcon = (ImageIcon)sourceIcon;
		Image awtImage = imageIcon.getImage();
		ScaledImage scaledImage = new ScaledImage(awtImage);
		CIFAbstract.DefaultProducedImage initial = new CIFAbstract.DefaultProducedImage(scaledImage, ui.getContext(), CezanneScaling.NONE, null);
		return filter.produceImage(ui.getContext(), initial, CezanneScaling.NONE, null, null);
	}

	protected static class IconLoader implements Runnable {

		protected List<CezanneFileChooserIcon> queue;

		public IconLoader() {
			queue = new LinkedList<>();
		}

		public synchronized void enqueue(CezanneFileChooserIcon request) {
			// Inserting at the head serves the newest request first; an icon queued twice is
			// loaded twice.
			queue.add(0, request);
			notifyAll();
		}

		@Override
		public void run() {
			while(true) {
				CezanneFileChooserIcon request = null;
				synchronized(this) {
					// Waits on the loader's monitor until enqueue notifies; an interrupt is
					// ignored and the wait resumes.
					while(queue.isEmpty()) {
						try {wait();} catch(InterruptedException ex) { }
					}
					request = queue.remove(0);
				}
				// Loads outside the lock so a slow platform call does not block enqueue, then
				// passes the result to the event dispatch thread.
				Icon icon = loadIcon(request);
				SwingUtilities.invokeLater(new IconUpdate(request, icon));
			}
		}

		protected Icon loadIcon(CezanneFileChooserIcon request) {
			// Reading the size here can itself notice a new scale and, with state at 1, set
			// pending.
			Dimension size = request.getScaledSize();
			return PlatformUtil.getInstance().getFileIcon(request.getFile(), request.getUi().getPlatformIconContext(), size.width, size.height, request.isScaled());
		}
	}

	protected static class IconUpdate implements Runnable {
		protected CezanneFileChooserIcon target;
		protected Icon icon;

		public IconUpdate(CezanneFileChooserIcon target, Icon icon) {
			this.target = target;
			this.icon = icon;
		}

		@Override
		public void run() {
			target.onIconLoaded(icon);
		}
	}
}
