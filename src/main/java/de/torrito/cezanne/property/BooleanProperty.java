/*
 * Boolean-valued property that reads its value through CezanneContext.getBoolean, using the
 * default when the context has none.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class BooleanProperty extends CezanneProperty<Boolean> {
	
	/**
	 * The primitive default is boxed and passed to the Boolean constructor.
	 */
	public BooleanProperty(String name, boolean defaultValue) {
		this(name, Boolean.valueOf(defaultValue));
	}
	
	public BooleanProperty(String name, Boolean defaultValue) {
		super(name, Boolean.class, defaultValue);
	}

	/**
	 * Replaces the generic ctx.get lookup with the boolean-specific one.
	 */
	@Override
	protected Boolean resolveValue(CezanneContext<?> ctx, Boolean defaultValue) {
		return ctx.getBoolean(getName(), defaultValue);
	}

}
