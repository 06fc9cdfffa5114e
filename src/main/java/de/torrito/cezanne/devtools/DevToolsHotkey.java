package de.torrito.cezanne.devtools;

import de.torrito.cezanne.util.CezanneClassLoader;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * An associative class between key-shortcut and named actions.
 * 
 */
@CodeGroup("cezanne-core")
public class DevToolsHotkey implements Cloneable {

	/** The Logger. */
	protected static final CezanneLogger log = CezanneLogger.getLogger(DevToolsHotkey.class);

	/** The name of the action / hotkey. */
	protected String name;

	/** The key stroke to trigger the action. */
	protected KeyStroke keyStroke;

	/** The action to trigger. */
	protected Action action;

	/**
	 * The reflection loadable class for the action.
	 * <p>
	 * Used to create the action if none is set.
	 * </p>
	 */
	protected String actionClassName;

	/**
	 * Constructs a new {@code DevToolsHotkey} object.
	 * 
	 * @param name
	 *            The name of the action / hotkey
	 * @param keyStroke
	 *            The key stroke associated with the hotkey
	 * @param action
	 *            The action the keystroke / hotkey triggers
	 */
	public DevToolsHotkey(final String name, final KeyStroke keyStroke, final Action action) {
		super();

		this.name = name;
		this.keyStroke = keyStroke;
		this.action = action;
	}

	/**
	 * Constructs a new {@code DevToolsHotkey} object.
	 * 
	 * @param name
	 *            The name of the action / hotkey
	 * @param keyStrokeString
	 *            The key stroke string associated with the hotkey
	 * @param action
	 *            The action the keystroke / hotkey triggers
	 */
	public DevToolsHotkey(final String name, final String keyStrokeString, final Action action) {
		this(name, KeyStroke.getKeyStroke(keyStrokeString), action);
	}

	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the key stroke.
	 * 
	 * @return the key stroke
	 */
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	/**
	 * Gets the action.
	 * 
	 * @return the action
	 */
	@CezanneReferenceInfo(
		target = CezanneReferenceTarget.CEZANNE,
		bound = true,
		id = 318)
	public Action getAction() {
		// lazy load the action
		if (action == null) {
			try {
				final Class<?> type = CezanneReflection.loadClass2(CezanneClassLoader.getClassLoader(), actionClassName);
				action = (Action) CezanneReflection.newInstance2(type);
			} catch (final Exception e) {
				log.warn(this, warnMessage, e);

				action = new NoOpAction();
			}
		}

		return action;
	}

	/**
	 * Creates a shallow copy of this object.
	 * 
	 * @return the cloned {@code DevToolsHotkey}
	 */
	@Override
	public DevToolsHotkey clone() {
		try {
			return (DevToolsHotkey) super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
	}

	/**
	 * Creates a new {@link DevToolsHotkey} as a copy from this class with the
	 * new {@link KeyStroke} specified by the string argument.
	 * 
	 * @param keyStrokeString
	 *            The new {@code KeyStroke} as a string included in a string
	 * @return A copy from this object with the new {@code KeyStroke}
	 */
	public DevToolsHotkey withKeyStrokeString(final String keyStrokeString) {
		return withKeyStroke(KeyStroke.getKeyStroke(keyStrokeString));
	}

	/**
	 * Creates a new {@link DevToolsHotkey} as a copy from this class with the
	 * provided argument {@link KeyStroke}
	 * 
	 * @param keyStroke
	 *            The new {@code KeyStroke}
	 * @return A copy from this object with the new {@code KeyStroke}
	 */
	public DevToolsHotkey withKeyStroke(final KeyStroke keyStroke) {
		final DevToolsHotkey newHotkey = clone();
		newHotkey.keyStroke = keyStroke;

		return newHotkey;
	}

	static {
		warnMessage = "".intern();
	}

	private static final String warnMessage;

	/**
	 * A pseudo action which does nothing and only is returned if the real
	 * action could not be loaded.
	 * 
	 * @see DevToolsHotkey#getAction()
	 */
	protected static class NoOpAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		@Override
		public void actionPerformed(final ActionEvent e) {
			// Action which can be executed but does nothing
		}
	}
}
