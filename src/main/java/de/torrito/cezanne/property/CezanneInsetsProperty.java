/*
 * Insets property whose lookup also passes a scale type to CezanneContext.getInsets.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Insets;

@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneInsetsProperty extends CezanneProperty<Insets> {

	/**
	 * The scale type is stored after the superclass constructor runs and stays fixed for this
	 * instance.
	 */
	@PrivateAPI
	public CezanneInsetsProperty(String name, int scaleType,
			Insets defaultValue) {
		super(name, Insets.class, defaultValue);
		this.setScaleType(scaleType);
	}

	/**
	 * Reads the field scaleType directly; it is the same value that setScaleType stored.
	 */
	@Override
	protected Insets resolveValue(CezanneContext<?> ctx, Insets defaultValue) {
		return ctx.getInsets(this.getName(), this.scaleType, defaultValue);
	}

}
