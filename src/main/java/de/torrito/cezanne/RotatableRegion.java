/*
 * Base class for a rectangle laid out under a rotation angle. initialize stores the context and
 * rotation and zeroes the bounds, subclasses fill in the size, swapSize turns the size for quarter
 * turns, and setLocation places the rectangle. getBounds returns the live Rectangle, so changes
 * made by a caller affect this region.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.ToStringHelper;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Rectangle;

@CodeGroup("cezanne-core")
public class RotatableRegion {
	
	protected CezanneGraphicsUtils graphicsUtils;
	protected CezanneContext<?> context;
	
	protected Rectangle bounds;
	
	protected double rotation;
	
	private static final String[] labels = {decode(""), decode("")};
	
	// Reverses the XOR obfuscation of the labels.
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 50;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public RotatableRegion(CezanneGraphicsUtils graphicsUtils) {
		this.graphicsUtils = graphicsUtils;
		bounds = new Rectangle();
	}
	
	protected void initialize(CezanneContext<?> context, double rotation) {
		this.context = context;
		this.rotation = rotation;
		
		bounds.setBounds(0, 0, 0, 0);
	}
	
	public double getRotation() {
		return rotation;
	}
	/**
	 * Only the exact values PI/2 and 3*PI/2 count. Other angles, negative equivalents included, do
	 * not.
	 */
	public boolean isQuarterTurn() {
		return rotation == Math.PI / 2 || rotation == Math.PI / 2 * 3;
	}
	
	public void setLocation(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	/**
	 * Exchanges width and height for a quarter turn, so a 16x32 icon rotated by PI/2 occupies
	 * 32x16. Other rotations leave the size unchanged.
	 */
	protected void swapSize() {
		if (isQuarterTurn()) {
			int width = bounds.width;
			bounds.width = bounds.height;
			bounds.height = width;
		}
	}
	
	@Override
	public String toString() {
		return buildDescription().toString();
	}
	
	/**
	 * Describes the region by its bounds and its rotation.
	 */
	protected ToStringHelper buildDescription() {
		ToStringHelper result = new ToStringHelper(this);
		result.addField    (labels[1], bounds);
		result.addDoubleField(labels[0], rotation);
		return result;
	}
	
}
