/*
 * Holds keystroke-to-action-name bindings as strings. It turns them into a fresh Swing InputMap
 * when UIDefaults asks for the value.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.plaf.InputMapUIResource;

@CodeGroup("cezanne-core")
public class KeyBindings implements UIDefaults.LazyValue, Copyable {

	public static final KeyBindings DEFAULT = new KeyBindings();

	protected Map<String, String> bindings = new HashMap<String, String>();

	public KeyBindings() {
		super();
	}

	public KeyBindings(final List<InputMapEntry> bindings) {
		this();
		load(bindings);
	}

	public void load(final List<InputMapEntry> bindings) {
		// A null list is ignored. For a repeated keystroke, the later entry replaces the earlier
		// one.
		if (bindings == null) return;
		for (final InputMapEntry entry : bindings) {
			this.bindings.put(entry.getKeyStroke(), entry.getAction());
		}
	}

	@Override
	public KeyBindings clone() {
		KeyBindings s;
		try {
			s = (KeyBindings) super.clone();
			// Copies the map so the clone can be changed without affecting this instance,
			// including the shared DEFAULT.
			s.bindings = new HashMap<String, String>(bindings);
		} catch (final CloneNotSupportedException e) {
			throw new CloneRuntimeException(this, e);
		}
		return s;
	}

	/**
	 * UIDefaults calls this lazily. Each call builds a new InputMapUIResource, so no map is shared
	 * between lookups.
	 */
	public Object createValue(final UIDefaults table) {
		final InputMap result = new InputMapUIResource();
		for (final Map.Entry<String, String> entry : bindings.entrySet()) {
			// KeyStroke.getKeyStroke returns null for a string it cannot parse.
			result.put(KeyStroke.getKeyStroke(entry.getKey()), entry.getValue());
		}
		return result;
	}

}
