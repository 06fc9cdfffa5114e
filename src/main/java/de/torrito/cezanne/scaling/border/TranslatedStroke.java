package de.torrito.cezanne.scaling.border;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * A Stroke implementation which adds 0.5 pixels offset to the shapes created
 * by the wrapped stroke.
 */
@CodeGroup("cezanne-core")
public class TranslatedStroke implements Stroke {
	protected Stroke innerStroke;
	
	public TranslatedStroke(Stroke innerStroke) {
		this.innerStroke = innerStroke;
	}

	@Override 
	public Shape createStrokedShape(Shape p) {
		Shape shape = innerStroke.createStrokedShape(p);
		if(shape instanceof Path2D) {
			Path2D path = (Path2D) shape;
			//shift the stroke shape by half a pixel
			AffineTransform trans = new AffineTransform();
			trans.translate(0.5, 0.5);
			path.transform(trans);
		}
		return shape;
	}
}
