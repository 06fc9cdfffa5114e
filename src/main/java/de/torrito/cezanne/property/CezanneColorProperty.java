/*
 * Colour property whose value is a CezanneColor; plain AWT colours passed as defaults are wrapped
 * in CezanneColorRegular. getColor turns the resolved CezanneColor into an AWT Color for a given
 * context.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.color.CezanneColorRegular;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneColorProperty extends CezanneProperty<CezanneColor> {

	@PrivateAPI
	public CezanneColorProperty(String name, Color defaultValue) {
		super(name, CezanneColor.class, new CezanneColorRegular(defaultValue));
	}

	/**
	 * The state flag is passed unchanged to CezanneProperty and read back through isState.
	 */
	@PrivateAPI
	public CezanneColorProperty(String name, Color defaultValue, boolean state) {
		super(name, CezanneColor.class, new CezanneColorRegular(defaultValue), state);
	}

	@PrivateAPI
	public CezanneColorProperty(String name, CezanneColor defaultValue) {
		super(name, CezanneColor.class, defaultValue);
	}

	@PrivateAPI
	public CezanneColorProperty(String name, CezanneColor defaultValue, boolean state) {
		super(name, CezanneColor.class, defaultValue, state);
	}

	/**
	 * Lookup goes through getCezanneColor rather than the generic get.
	 */
	@Override
	protected CezanneColor resolveValue(CezanneContext<?> ctx,
			CezanneColor defaultValue) {
		return ctx.getCezanneColor(getName(), defaultValue);
	}
	
	/**
	 * Resolves the property with its default first, then asks the CezanneColor for the concrete
	 * Color in the same context.
	 */
	@PrivateAPI
	public Color getColor(CezanneContext<?> ctx) {
		CezanneColor cc = get(ctx);
		// Both a missing value and a null default end here with null.
		if (cc == null)
			return null;
		return cc.getColor(ctx);
	}

}
