package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneUI;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public abstract class ComponentBinder<T extends CezanneUI<?>> implements PropertyChangeListener {

	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	/**
	 * Decodes an obfuscated string constant.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();

		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 108; break;
				case 1: key = 56; break;
				case 2: key = 49; break;
				case 3: key = 44; break;
				default: key = 67; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	/**
	 * Attaches (registers) this {@link ComponentBinder} to the {@link JComponent} of the given UI.
	 */
	public void attach(T ui) {
		JComponent c = ui.getJComponent();

		c.addPropertyChangeListener(STRINGS[1], this);

		onComponentChange(c);
	}

	/**
	 * Detaches (de-registers) this {@link ComponentBinder} from the {@link JComponent} of the given UI.
	 */
	public void detach(T ui) {
		JComponent c = ui.getJComponent();

		c.removePropertyChangeListener(STRINGS[0], this);
	}

	/**
	 * Invoked by the property change listener of the component.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Object source = e.getSource();

		if(CezanneStrings.equals(STRINGS[2], e.getPropertyName()) && source instanceof JComponent) {
			JComponent component = (JComponent)source;

			onComponentChange(component);
		}
	}

	/**
	 * Invoked when the component is changed (bound property change).
	 */
	protected abstract void onComponentChange(JComponent component);
}
