package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScaledEmptyBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Insets;
import java.beans.ConstructorProperties;

/**
 * <p>Empty border counterpart of {@link javax.swing.border.EmptyBorder},
 * built on {@link ScaledEmptyBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneEmptyBorder extends ScaledEmptyBorder {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Variant of {@link CezanneEmptyBorder} for use as UI resource.
	 */
	@API
	public static class CezanneEmptyBorderUIResource extends CezanneEmptyBorder {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Creates an {@link javax.swing.border.EmptyBorder empty border}
		 * that takes up space but does no drawing.
		 * 
		 * @param borderTop  the width in pixels of the border on the top side
		 * @param borderLeft  the width in pixels of the border on the left side
		 * @param borderBottom  the width in pixels of the border on the bottom side
		 * @param borderRight  the width in pixels of the border on the right side
		 */
		@API
		public CezanneEmptyBorderUIResource(int borderTop, int borderLeft, int borderBottom,
				                        int borderRight) {
			super(borderTop, borderLeft, borderBottom, borderRight);
		}

		/**
		 * Creates an {@link javax.swing.border.EmptyBorder empty border}
		 * that takes up space but does no drawing.
		 * 
		 * @param borderInsets margins around this component
		 */
		@API
		public CezanneEmptyBorderUIResource(Insets borderInsets) {
			super(borderInsets);
		}		
	}

	/**
	 * Creates an {@link javax.swing.border.EmptyBorder empty border}
	 * that takes up space but does no drawing.
	 * 
	 * @param borderTop  the width in pixels of the border on the top side
	 * @param borderLeft  the width in pixels of the border on the left side
	 * @param borderBottom  the width in pixels of the border on the bottom side
	 * @param borderRight  the width in pixels of the border on the right side
	 */
    @API
	public CezanneEmptyBorder(int borderTop, int borderLeft, int borderBottom,
			                        int borderRight) {
		super(borderTop, borderLeft, borderBottom, borderRight);
	}

	/**
	 * Creates an {@link javax.swing.border.EmptyBorder empty border}
	 * that takes up space but does no drawing.
	 * 
	 * @param borderInsets margins around this component
	 */
    @API
    @ConstructorProperties({"borderInsets"})
	public CezanneEmptyBorder(Insets borderInsets) {
		this(borderInsets.top, borderInsets.left, borderInsets.bottom, borderInsets.right);
	}
}
