/*
 * Wraps another Swing Action: each invocation is forwarded to it, and its enabled flag is copied
 * once at construction and again whenever it fires a change for the watched property name.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.util.Releasables;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

@CodeGroup("cezanne-core")
public class DelegatingAction extends AbstractAction implements PropertyChangeListener, Releasables.ActionSource {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Receives every actionPerformed call; it must not be null, since the constructor registers a
	 * listener on it straight away.
	 */
	protected Action delegate;
	
	private static final String watchedProperty = decode("");
	
	// XORs every character with a repeating five-value key
	static private String decode(String v) {
		char[] c1 = v.toCharArray();
		for (int j = 0; j < c1.length; j++) {
			int k;
			switch (j % 5) {
				case 0: k = 24; break;
				case 1: k = 68; break;
				case 2: k = 18; break;
				case 3: k = 55; break;
				default: k = 97;
			}
			c1[j] = (char)(c1[j] ^ k);
		}
		v = new String(c1).intern();
		return v;
	}
	
	public DelegatingAction(Action delegate) {
		super();
		this.delegate = delegate;
		this.delegate.addPropertyChangeListener(this);
		// No event reports the starting state, so it is copied here.
		setEnabled(delegate.isEnabled());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.delegate.actionPerformed(e);
	}
	
	@Override
	public void release() {
		// With the change support gone, later setEnabled calls notify none of the listeners
		// registered on this wrapper.
		this.changeSupport = null;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Action a = (Action)evt.getSource();
		String prop = evt.getPropertyName();
		if (watchedProperty.equals(prop)) {
			setEnabled(a.isEnabled());
		}
	}
}
