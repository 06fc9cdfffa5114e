/*
 * Icon property with no default of its own; the context icon is used, or the supplied fallback
 * when the context has none.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.Icon;

@CodeGroup("cezanne-core")
public class IconProperty extends CezanneProperty<Icon> {

	/**
	 * The cast picks the constructor that takes a plain default value rather than a
	 * ReflectiveDefaultValue.
	 */
	public IconProperty(String name) {
		super(name, Icon.class, (Icon) null);
	}

	public IconProperty(String name, boolean state) {
		super(name, Icon.class, (Icon) null, state);
	}

	/**
	 * getIcon takes no fallback, so the default is applied here.
	 */
	@Override
	protected Icon resolveValue(CezanneContext<?> ctx, Icon defaultValue) {
		Icon ret = ctx.getIcon(getName());
		// The fallback is null unless a default was supplied.
		if (ret == null)
			ret = defaultValue;
		return ret;
	}

}
