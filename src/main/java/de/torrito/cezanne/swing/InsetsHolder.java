/*
 * Exposes a context's insets as a held value and writes Insets back as the style's padding; the
 * part name is not consulted, and values of any other type are ignored.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.uidefaults.ObjectHolder;

import java.awt.Insets;

class InsetsHolder implements ObjectHolder {
	
	final FontResolver resolver;
	
	InsetsHolder(FontResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public Object getHeldValue(CezanneContext<?> context, String part) {
		if (context == null) {
			return null;
		}
		return context.getInsets(null);
	}

	@Override
	public void setHeldValue(CezanneContext<?> context, String part, Object value) {
		if (context == null || context.getStyle() == null) {
			return;
		}
		if (value instanceof Insets) {
			context.getStyle().setPadding((Insets)value);
		}
	}

	@Override
	public ObjectHolder createChild() {
		// No child holders exist.
		return null;
	}

}
