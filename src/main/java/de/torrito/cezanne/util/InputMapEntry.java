package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * One binding of an input map read from a theme: an action name and the key stroke that triggers it, in the text
 * form of {@link javax.swing.KeyStroke#getKeyStroke(String)}.
 */
@CodeGroup("cezanne-util")
public class InputMapEntry {

	protected final String action;
	protected final String keyStroke;

	/**
	 * @param action the name of the action
	 * @param keyStroke the key stroke text
	 */
	public InputMapEntry(final String action, final String keyStroke) {
		// Neither text is checked here; the key stroke is parsed only by whoever reads it.
		this.action = action;
		this.keyStroke = keyStroke;
	}

	public String getAction() {
		return action;
	}

	public String getKeyStroke() {
		return keyStroke;
	}

	@Override
	public String toString() {
		// Key stroke first, as in "ctrl C=copy-to-clipboard".
		return keyStroke + "=" + action;
	}
}
