/*
 * Point property whose lookup passes its scale type to CezanneContext.getPoint.
 */
package de.torrito.cezanne.property;

import de.torrito.cezanne.CezanneContext;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Point;

@CodeGroup("cezanne-core")
public class PointProperty extends CezanneProperty<Point> {

	/**
	 * The scale type is set once after the superclass constructor runs.
	 */
	public PointProperty(String name, int scaleType, Point defaultValue) {
		super(name, Point.class, defaultValue);
		this.setScaleType(scaleType);
	}
	
	/**
	 * Uses the stored scale type and the default given by get.
	 */
	@Override
	protected Point resolveValue(CezanneContext<?> ctx, Point defaultValue) {
		return ctx.getPoint(this.getName(), this.scaleType, defaultValue);
	}

}
