/*
 * Long property resolved through CezanneContext.getLong with its default as fallback.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class LongProperty extends CezanneProperty<Long> {
	
	/**
	 * The long is boxed and sent to the Long constructor.
	 */
	public LongProperty(String name, long defaultValue) {
		this(name, Long.valueOf(defaultValue));
	}
	
	public LongProperty(String name, Long defaultValue) {
		super(name, Long.class, defaultValue);
	}

	/**
	 * The default is passed through so getLong can fall back to it.
	 */
	@Override
	protected Long resolveValue(CezanneContext<?> ctx, Long defaultValue) {
		return ctx.getLong(getName(), defaultValue);
	}

}
