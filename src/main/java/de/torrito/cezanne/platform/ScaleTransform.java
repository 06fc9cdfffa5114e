/*
 * Holds per-axis scale factors and converts a scaled point back to unscaled coordinates in place.
 * It also notes whether both factors are exactly 1.0, in which case no work is needed.
 */
package de.torrito.cezanne.platform;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Point;

/** Holds scale factors for converting between scaled and unscaled coordinates. */
@CodeGroup("cezanne-util")
public class ScaleTransform {
	public ScaleTransform(double scaleX, double scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		
		// An exact comparison, so a factor such as 1.0000001 still counts as a scaling.
		this.isIdentity = this.scaleX == 1.0 && this.scaleY == 1.0;
	}
	
	public void unscale(Point p) {
		if (this.isIdentity || p == null)
			return;
		// Division with rounding; for example, with scaleX 1.5, x=15 becomes 10 and x=16 becomes
		// 10.67, rounded to 11.
		p.x = (int) Math.round((double) p.x / this.scaleX);
		p.y = (int) Math.round((double) p.y / this.scaleY);
	}
	
	protected double scaleX;
	protected double scaleY;
	
	protected boolean isIdentity;
	
	public static final ScaleTransform IDENTITY = new ScaleTransform(1.0, 1.0);
}
