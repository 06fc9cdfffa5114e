/*
 * Dimension property whose lookup passes its scale type to CezanneContext.getDimension.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;

@CodeGroup("cezanne-core")
public class DimensionProperty extends CezanneProperty<Dimension> {

	/**
	 * The scale type is fixed at construction through setScaleType.
	 */
	public DimensionProperty(String name, int scaleType, Dimension defaultValue) {
		super(name, Dimension.class, defaultValue);
		this.setScaleType(scaleType);
	}

	/**
	 * The default comes from CezanneProperty.get, or is null when no default is used.
	 */
	@Override
	protected Dimension resolveValue(CezanneContext<?> ctx,
			Dimension defaultValue) {
		return ctx.getDimension(getName(), scaleType, defaultValue);
	}

}
