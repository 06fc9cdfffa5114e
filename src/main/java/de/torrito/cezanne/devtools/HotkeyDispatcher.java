package de.torrito.cezanne.devtools;

import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.NotificationQueue;
import de.torrito.cezanne.util.TemporaryNotification;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.AWTEvent;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * This dispatcher handles application wide hotkeys and, if enabled, mouse
 * wheel events with the control key held down.
 * 
 */
@CodeGroup("cezanne-core")
public class HotkeyDispatcher implements KeyEventPostProcessor, AWTEventListener {

	/** the bindings between the action and the key stroke */
	protected Map<KeyStroke, DevToolsHotkey> keyStrokeBindings;

	/** the bindings between the action and its name */
	protected Map<String, DevToolsHotkey> nameBindings;

	/** The State of the Dispatcher */
	protected boolean active;

	/** The notifier for state changes */
	protected PropertyChangeSupport changeSupport;

	/** If this sequence is typed the dispatcher toggles its active state */
	protected String secretSequence;

	/** The time when the typed sequence was started */
	protected long sequenceStartTime;

	/** The string buffer in which the typed sequence is stored */
	protected StringBuffer typedSequence;

	/** <code>true</code> if the wheel events will be delegated to the actions */
	protected boolean wheelEnabled;

	/** the action to run, triggered after the mouse wheel up action */
	protected Action wheelUpAction;

	/** the action to run, triggered after the mouse wheel down action */
	protected Action wheelDownAction;

	/**
	 * Constructs a new {@code HotkeyDispatcher} object with an initial active
	 * state.
	 * 
	 * @param active
	 *            The initial active state
	 * @param secretSequenceArg
	 *            The sequence which toggles the active state, or
	 *            <code>null</code>
	 * @param wheelUpActionArg
	 *            The action for the mouse wheel moved up
	 * @param wheelDownActionArg
	 *            The action for the mouse wheel moved down
	 */
	public HotkeyDispatcher(final boolean active, final String secretSequenceArg, final Action wheelUpActionArg, final Action wheelDownActionArg) {
		super();
		secretSequence = secretSequenceArg;
		wheelUpAction = wheelUpActionArg;
		wheelDownAction = wheelDownActionArg;

		this.keyStrokeBindings = new HashMap<>();
		this.nameBindings = new HashMap<>();
		this.changeSupport = new PropertyChangeSupport(this);

		wheelEnabled = false;

		// registered while the dispatcher lives, so that the secret sequence is seen while it is inactive
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(this);
		setActive(active);
	}

	/**
	 * Gets the dispatcher state. If the dispatcher is inactive no hotkey will
	 * be delegated anymore.
	 * 
	 * @return <code>true</code> if the dispatcher is active.
	 */
	@API
	public boolean isActive() {
		return active;
	}

	/**
	 * Sets the dispatcher active or inactive. If the dispatcher is inactive no
	 * hotkey will be delegated anymore.
	 * 
	 * @param active
	 *            <code>true</code> if the dispatcher shall be active.
	 */
	@API
	public void setActive(final boolean active) {
		if (this.active == active) {
			return;
		}

		final boolean oldActive = this.active;
		this.active = active;

		if (this.active) {
			Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_WHEEL_EVENT_MASK);
		} else {
			Toolkit.getDefaultToolkit().removeAWTEventListener(this);
		}

		changeSupport.firePropertyChange(activePropertyName, oldActive, active);
	}

	/**
	 * @param wheelEnabled
	 *            <code>true</code> if wheel events shall trigger the wheel
	 *            actions
	 */
	public void setWheelEnabled(final boolean wheelEnabled) {
		this.wheelEnabled = wheelEnabled;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * java.awt.KeyEventPostProcessor#postProcessKeyEvent(java.awt.event.KeyEvent
	 * )
	 */
	@Override
	public boolean postProcessKeyEvent(final KeyEvent e) {
		final KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
		if (isActive()) {
			final DevToolsHotkey hotkey = keyStrokeBindings.get(keyStroke);
			if (hotkey != null) {
				hotkey.getAction().actionPerformed(null);
				return true;
			}
		}

		return this.evaluateSecretSequence(keyStroke);
	}

	/**
	 * Evaluates the key stroke as part of the secret sequence, which is started
	 * by pressing shift while control and alt are held down.
	 * 
	 * @param keyStroke
	 *            The key stroke to evaluate
	 * @return <code>true</code> if the key stroke was consumed
	 */
	protected boolean evaluateSecretSequence(final KeyStroke keyStroke) {
		if (secretSequence != null) {
			if (((keyStroke.getModifiers() & (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK)) == (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK))
					&& (keyStroke.getKeyEventType() == KeyEvent.KEY_PRESSED) && (keyStroke.getKeyCode() == KeyEvent.VK_SHIFT)) {
				typedSequence = new StringBuffer();
				sequenceStartTime = System.currentTimeMillis();

				return true;
			} else if ((typedSequence == null) || (keyStroke.getKeyEventType() != KeyEvent.KEY_TYPED)) {
				return false;
			} else if ((System.currentTimeMillis() - sequenceStartTime) > 5000) {
				typedSequence = null;
			} else {
				typedSequence.append(keyStroke.getKeyChar());
				if (CezanneStrings.equalsCaseInsensitive(typedSequence.toString(), secretSequence)) {
					typedSequence = null;
					setActive(!isActive());
					showToggleFeedback();
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Registers the hotkey in this dispatcher.
	 * 
	 * @param hotkey
	 *            {@link DevToolsHotkey} The hotkey to register
	 */
	public void register(final DevToolsHotkey hotkey) {
		final String name = hotkey.getName();
		this.unregister(name);
		this.nameBindings.put(name, hotkey);
		this.keyStrokeBindings.put(hotkey.getKeyStroke(), hotkey);
	}

	/**
	 * Unregisters an action / hotkey pair from this dispatcher class.
	 * 
	 * @param name
	 *            The name of the action / hotkey
	 * @return The {@code DevToolsHotkey} unregistered or <code>null</code> if
	 *         none was found for the unregistering key.
	 */
	public DevToolsHotkey unregister(final String name) {
		final DevToolsHotkey hotkey = nameBindings.remove(name);
		if (hotkey != null) {
			keyStrokeBindings.remove(hotkey.getKeyStroke());
		}

		return hotkey;
	}

	/**
	 * Enqueue a Temporary Notification. See {@link TemporaryNotification} and
	 * {@link NotificationQueue#enqueue(TemporaryNotification)} for more
	 * information.
	 */
	protected void showToggleFeedback() {
		final TemporaryNotification temporaryNotification = new TemporaryNotification(null,
				isActive() ? TemporaryNotification.Symbol.POLYGON_PLUS : TemporaryNotification.Symbol.POLYGON_MINUS, 500);
		NotificationQueue.enqueue(temporaryNotification);
	}

	@Override
	public void eventDispatched(final AWTEvent event) {
		if (!wheelEnabled) {
			return;
		}

		if (event instanceof MouseWheelEvent) {
			final MouseWheelEvent wheelEvent = (MouseWheelEvent) event;
			if (wheelEvent.getModifiersEx() == MouseWheelEvent.CTRL_DOWN_MASK) {
				wheelEvent.consume();
				final int moved = wheelEvent.getWheelRotation();
				final Action action;
				if (moved < 0) {
					action = wheelUpAction;

					if (action != null) {
						action.actionPerformed(null);
					}
				} else if (moved > 0) {
					action = wheelDownAction;

					if (action != null) {
						action.actionPerformed(null);
					}
				}
			}
		}

	}

	static {
		activePropertyName = "".intern();
	}

	/** The name of the active state property */
	private static final String activePropertyName;
}
