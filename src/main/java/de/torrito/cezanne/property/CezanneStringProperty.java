/*
 * String property resolved through CezanneContext.getString, with optional Effectiveness and state
 * settings.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneStringProperty extends CezanneProperty<String> {

	/**
	 * Same as the Effectiveness constructor, with that field passed as null.
	 */
	@Deprecated
	@PrivateAPI
	public CezanneStringProperty(String name, String defaultValue) {
		super(null, name, String.class, defaultValue);
	}

	@PrivateAPI
	public CezanneStringProperty(Effectiveness effectiveness, String name, String defaultValue) {
		super(effectiveness, name, String.class, defaultValue);
	}

	/**
	 * Adds the state flag, which CezanneProperty exposes through isState.
	 */
	public CezanneStringProperty(Effectiveness effectiveness, String name, String defaultValue, boolean state) {
		super(effectiveness, name, String.class, defaultValue, state);
	}

	/**
	 * The default is passed through so getString can fall back to it.
	 */
	@Override
	protected String resolveValue(CezanneContext<?> ctx, String defaultValue) {
		return ctx.getString(getName(), defaultValue);
	}
	
}
