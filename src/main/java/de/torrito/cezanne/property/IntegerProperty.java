/*
 * Integer property resolved through CezanneContext.getInteger, without scaling.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class IntegerProperty extends CezanneProperty<Integer> {
	
	/**
	 * The int is boxed and sent to the Integer constructor.
	 */
	public IntegerProperty(String name, int defaultValue) {
		this(name, Integer.valueOf(defaultValue));
	}
	
	public IntegerProperty(String name, Integer defaultValue) {
		super(name, Integer.class, defaultValue);
	}

	/**
	 * Unlike ScaledIntegerProperty, no scale type is passed.
	 */
	@Override
	protected Integer resolveValue(CezanneContext<?> ctx, Integer defaultValue) {
		return ctx.getInteger(getName(), defaultValue);
	}

}
