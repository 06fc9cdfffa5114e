package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;

/**
 * Tells Cezanne look and feels when the UIManager installed them
 * ({@link CezanneLookAndFeel#installed()}) and replaced them
 * ({@link CezanneLookAndFeel#uninstalled()}). Installed by each initialized
 * look and feel; the hook stays until the look and feel change that follows
 * the last {@link #uninstall()}, so that the replaced look and feel is told.
 */
@CodeGroup("cezanne-core")
public final class LookAndFeelHooks implements PropertyChangeListener {

	protected static LookAndFeelHooks hook;

	protected static int installCount;

	private LookAndFeelHooks() {
	}

	/**
	 * Install the hook (once).
	 */
	public static synchronized void install() {
		// The count rises on every call, so each install needs its own uninstall before the hook
		// can be removed.
		installCount++;
		if (hook == null) {
			hook = new LookAndFeelHooks();
			UIManager.addPropertyChangeListener(hook);
		}
	}

	/**
	 * Release the hook; it is removed after the next look and feel change.
	 */
	public static synchronized void uninstall() {
		// Extra uninstall calls stop at zero; a negative count would never equal zero again and
		// would block removal.
		if (installCount > 0) {
			installCount--;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!"lookAndFeel".equals(evt.getPropertyName())) {
			return;
		}
		// Reinstalling the same look and feel gives it no uninstalled() call, only installed()
		// below.
		if (evt.getOldValue() instanceof CezanneLookAndFeel && evt.getOldValue() != evt.getNewValue()) {
			((CezanneLookAndFeel) evt.getOldValue()).uninstalled();
		}
		if (evt.getNewValue() instanceof CezanneLookAndFeel) {
			((CezanneLookAndFeel) evt.getNewValue()).installed();
		}
		// The hook removes itself only after handling a change, so the replaced look and feel is
		// still told.
		synchronized (LookAndFeelHooks.class) {
			if (installCount == 0 && hook == this) {
				UIManager.removePropertyChangeListener(this);
				hook = null;
			}
		}
	}
}
