package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScalingStrokeBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.beans.ConstructorProperties;

/**
 * <p>
 * A border drawn using a {@link java.awt.BasicStroke BasicStroke} and a
 * {@link java.awt.Paint Paint}, built on {@link ScalingStrokeBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneStrokeBorder extends ScalingStrokeBorder {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a stroke border without a paint.
	 */
    @API
    public CezanneStrokeBorder(BasicStroke stroke) {
        super(stroke, null);
    }

    /**
	 * Creates a stroke border using the specified <code>paint</code>.
	 */
    @API
    @ConstructorProperties({"stroke", "paint"})
    public CezanneStrokeBorder(BasicStroke stroke, Paint paint) {
    	super(stroke, paint);
    }
}
