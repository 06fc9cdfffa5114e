/*
 * Fills a polygon in the foreground color, faded by alpha, over a faded background fill when the
 * component is opaque. On each paint a new Polygon is built from the stored points, scaled from
 * the reference size to the area inside the insets when scaled is set, and then shifted by the
 * left and top insets.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Polygon;

@CodeGroup("cezanne-core")
public class PolygonComponent extends AlphaComponent {

	private static final long serialVersionUID = 1L;
	
	protected Polygon polygon;
	protected int referenceWidth;
	protected int referenceHeight;
	
	public PolygonComponent(
		Polygon polygon,
		int referenceWidth,
		int referenceHeight,
		boolean scaled,
		float alpha
	) {
		super(scaled, alpha);
		this.polygon = polygon;
		this.referenceWidth = referenceWidth;
		this.referenceHeight = referenceHeight;
	}

	@Override
	protected void paintContent(Graphics g) {

		if (isOpaque()) {
			g.setColor(applyAlpha(getBackground()));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		
		// The loops below change the point arrays of p in place, so they work on this new Polygon
		// rather than on the stored one.
		Polygon p = new Polygon(
			polygon.xpoints, polygon.ypoints, polygon.npoints
		);

		if (scaled) {
			// Example: a 100 by 50 reference and a 200 by 100 inner area give dx = dy = 2, so
			// point (10, 5) becomes (20, 10) and, with left and top insets of 3, (23, 13).
			float dx = (float)width / (float)referenceWidth;
			float dy = (float)height / (float)referenceHeight;
			for (int i = 0; i < p.xpoints.length; i++) {
				p.xpoints[i] = Math.round(p.xpoints[i] * dx);
				p.ypoints[i] = Math.round(p.ypoints[i] * dy);
			}
		}
		for (int i = 0; i < p.xpoints.length; i++) {
			p.xpoints[i] += insets.left;
			p.ypoints[i] += insets.top;
		}
		
		g.setColor(applyAlpha(getForeground()));
		g.fillPolygon(p);
	}
}
