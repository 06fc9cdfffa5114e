/*
 * Places an icon in a region that may be rotated, then paints it there. setIcon resets the region,
 * records the icon and sizes the bounds to it, swapping width and height for quarter turns.
 * setLocation from the base class then positions the icon, and paintIcon draws it through a
 * temporarily rotated Graphics2D transform.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

@CodeGroup("cezanne-core")
public class RotatableIcon extends RotatableRegion {
	
	protected Icon icon;
	
	public RotatableIcon(CezanneGraphicsUtils graphicsUtils) {
		super(graphicsUtils);
	}
	
	public void register() {
		graphicsUtils.releaseIconLayout(this);
	}
	
	public void reset() {
		// Clears the context, the rotation and the icon, and zeroes the bounds.
		setIcon(null, 0, null);
	}
	
	public void setIcon(CezanneContext<?> context, double rotation, Icon icon) {
		super.initialize(context, rotation);
		
		this.icon = icon;
		if (this.icon != null) {
			bounds.width = this.icon.getIconWidth();
			bounds.height = this.icon.getIconHeight();
			swapSize();
		}
	}
	
	public void paintIcon(CezanneContext<?> context, Graphics graphics) {
		if (icon == null)
			return;
		
		Color oldColor = graphics.getColor();
		Graphics2D graphics2D = null;
		AffineTransform originalTransform = null;
		
		// Rotation is applied only on a Graphics2D; a plain Graphics paints the icon unrotated at
		// the corner of the bounds.
		if (rotation != 0 && graphics instanceof Graphics2D) {
			graphics2D = (Graphics2D) graphics;
			
			originalTransform = graphics2D.getTransform();
			AffineTransform transform = new AffineTransform(originalTransform);
			
			double topLeftX = bounds.x;
			double topLeftY = bounds.y;
			
			// Moves the origin to where the icon's own top-left corner lands after rotation. For a
			// half turn with bounds (10,20,30,40), drawing starts at (40,60) and rotates about
			// that point. Angles other than these three exact values get no offset.
			if (rotation == Math.PI / 2) {
				topLeftX += bounds.width;
			} else if (rotation == Math.PI) {
				topLeftX += bounds.width;
				topLeftY += bounds.height;
			} else if (rotation == Math.PI / 2 * 3) {
				topLeftY += bounds.height;
			}
			
			transform.translate(topLeftX, topLeftY);
			transform.rotate(rotation);
			graphics2D.setTransform(transform);
			
			icon.paintIcon(context.getComponent(), graphics, 0, 0);
			
			// Restoring the saved transform keeps later painting on the same Graphics unrotated.
			graphics2D.setTransform(originalTransform);
		} else {
			icon.paintIcon(context.getComponent(), graphics, bounds.x, bounds.y);
		}
		
		// Restores the color in case the icon changed it while painting.
		graphics.setColor(oldColor);
	}
	
}
