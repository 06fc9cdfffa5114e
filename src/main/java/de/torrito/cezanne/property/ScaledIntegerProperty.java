/*
 * Integer property whose lookup passes a scale type to CezanneContext.getScaledInteger, unlike
 * IntegerProperty.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ScaledIntegerProperty extends CezanneProperty<Integer> {
	
	/**
	 * The int default is boxed and passed with the scale type.
	 */
	public ScaledIntegerProperty(String name, int scaleType, int defaultValue) {
		this(name, scaleType, Integer.valueOf(defaultValue));
	}
	
	/**
	 * The scale type is set after the superclass constructor and stays fixed.
	 */
	public ScaledIntegerProperty(String name, int scaleType, Integer defaultValue) {
		super(name, Integer.class, defaultValue);
		this.setScaleType(scaleType);
	}

	/**
	 * The scale type and the default both go to getScaledInteger.
	 */
	@Override
	protected Integer resolveValue(CezanneContext<?> ctx, Integer defaultValue) {
		return ctx.getScaledInteger(getName(), scaleType, defaultValue);
	}

}
