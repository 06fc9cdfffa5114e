package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;

import javax.swing.JComponent;

import de.torrito.cezanne.util.CezanneUtil;

/**
 * Hooks into the components added to containers while a Cezanne look and
 * feel is initialized: the window decorator of the look and feel updates each
 * added component.
 */
@CodeGroup("cezanne-core")
public final class ComponentHooks implements AWTEventListener {

	/**
	 * One shared listener, read and written only under the class lock.
	 */
	protected static ComponentHooks hook;

	private ComponentHooks() {
	}

	/**
	 * Install the hook (once).
	 */
	public static synchronized void install() {
		// Repeated installs keep a single registration, so each added component is handled once.
		if (hook == null) {
			hook = new ComponentHooks();
			Toolkit.getDefaultToolkit().addAWTEventListener(hook, AWTEvent.CONTAINER_EVENT_MASK);
		}
	}

	/**
	 * Remove the hook.
	 */
	public static synchronized void uninstall() {
		if (hook != null) {
			Toolkit.getDefaultToolkit().removeAWTEventListener(hook);
			hook = null;
		}
	}

	/**
	 * @return whether the hook is installed.
	 */
	public static synchronized boolean isInstalled() {
		return hook != null;
	}

	@Override
	public void eventDispatched(AWTEvent event) {
		// Only additions of Swing components are handled. The id is checked before the casts, so
		// they run only on container events.
		if (event.getID() != ContainerEvent.COMPONENT_ADDED || !(((ContainerEvent) event).getChild() instanceof JComponent)) {
			return;
		}
		final JComponent child = (JComponent) ((ContainerEvent) event).getChild();
		// The look and feel is found per component, so components for which none is found, or
		// whose look and feel has no window decorator, are left alone.
		final CezanneLookAndFeel lookAndFeel = CezanneUtil.getCezanneLookAndFeel(child);
		if (lookAndFeel != null && lookAndFeel.getWindowDecorator() != null) {
			lookAndFeel.getWindowDecorator().updateComponent(child);
		}
	}
}
