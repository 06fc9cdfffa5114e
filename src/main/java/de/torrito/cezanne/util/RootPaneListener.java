/*
 * Keeps a root pane's window in step with the look-and-feel configuration. The root pane's
 * property changes, install() and a window being hidden all lead to onComponentChange, which
 * checks the setup in stages and then passes the window and an opacity flag to the subclass's
 * updateWindow. uninstall() removes the window listener and refreshes the window as opaque.
 */
package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.rootpane.WindowDecorationInstaller;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JRootPane;

@CodeGroup("cezanne-core")
public abstract class RootPaneListener extends ComponentBinder<CezanneRootPaneUI> implements WindowDecorationInstaller, ComponentListener {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	protected static final CezanneLogger logger = CezanneLogger.getLogger(RootPaneListener.class);

	/**
	 * Windows that this guard accepts are skipped by onComponentChange and are never updated.
	 */
	@CezanneReferenceInfo(flags=8, target=CezanneReferenceTarget.JVM)
	protected static final SafeType guard = new SafeType(STRINGS[2]);

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 8; break;
				case 1: key = 109; break;
				case 2: key = 42; break;
				case 3: key = 122; break;
				default: key = 60; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	@Override
	public void attach(CezanneRootPaneUI ui) {
		// super.attach already runs one onComponentChange pass for the root pane's current state
		// before the decoration listener is added.
		super.attach(ui);

		ui.addDecorationListener(this);
	}

	@Override
	public void detach(CezanneRootPaneUI ui) {
		super.detach(ui);

		ui.removeDecorationListener(this);
	}

	@Override
	public void install(CezanneRootPaneUI ui, Window window) {
		// Registering on the window lets a later hide run the checks again; the direct call
		// applies the current state at once.
		window.addComponentListener(this);

		onComponentChange(ui.getJComponent());
	}

	@Override
	public void uninstall(CezanneRootPaneUI ui, Window window) {
		window.removeComponentListener(this);

		// With the listener gone, the window gets one last update, always as opaque.
		refreshWindow(window);
	}

	/* ComponentListener */

	@Override
	public void componentShown(ComponentEvent e) {
	}
	@Override
	public void componentHidden(ComponentEvent e) {
		// The cast holds because this listener is only added to windows, in install().
		Window window = (Window)e.getSource();

		JRootPane rootPane = CezanneJavaUtil.getRootPane(window);

		if(rootPane != null) {
			if(logger.isDebugEnabled(this))
				logger.debug(this, STRINGS[0], R.describe((Object)window), R.describe((Object)rootPane));

			onComponentChange(rootPane);
		}
	}
	@Override
	public void componentMoved(ComponentEvent e) {
	}
	@Override
	public void componentResized(ComponentEvent e) {
	}

	protected void refreshWindow(Window window) {
		updateWindow(window, true);
	}

	@Override
	protected void onComponentChange(JComponent component) {
		// Each check below returns without touching the window: no Cezanne look and feel,
		// decorations turned off, parent not a Window, guard match, or a window that cannot be
		// decorated.
		CezanneLookAndFeel lnf = CezanneUtil.getCezanneLookAndFeel(component);

		if(lnf == null)
			return;

		CezanneConfig config = lnf.getConfig();

		if(!config.getWindowDecorationsSetting().isValue())
			return;

		Container parent = component.getParent();

		if(!(parent instanceof Window))
			return;

		if(guard.isInstance(parent))
			return;

		Window window = (Window)parent;

		if(!CezanneJavaUtil.canDecorate(window))
			return;

		// A 0x300 window becomes 1x300 before updating; windows of at least 1x1 keep their size.
		int w = window.getWidth();
		int h = window.getHeight();

		// make sure the window has at least a size of 1x1
		if(w < 1 || h < 1)
			window.setSize(Math.max(w, 1), Math.max(h, 1));

		boolean opaque = component.isOpaque();

		// Only an explicit FALSE override forces a translucent root pane to opaque; a null or TRUE
		// value keeps the component's own opacity. The warning is logged only when debug is
		// enabled.
		if(Boolean.FALSE.equals(config.getOpacityOverride().getValue()) && !opaque) {
			if(logger.isDebugEnabled(this))
				logger.warn(this, STRINGS[1] + window);

			opaque = true;
		}

		updateWindow(window, opaque);
	}

	protected abstract void updateWindow(final Window window, final boolean opaque);
}
