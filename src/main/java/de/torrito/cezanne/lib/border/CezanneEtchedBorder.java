package de.torrito.cezanne.lib.border;

import de.torrito.cezanne.scaling.border.ScalingEtchedBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.ConstructorProperties;

import javax.swing.border.EtchedBorder;

/**
 * <p>Etched border counterpart of {@link javax.swing.border.EtchedBorder},
 * built on {@link ScalingEtchedBorder}.
 * </p>
 */
@API
@CodeGroup("cezanne-lib")
public class CezanneEtchedBorder extends ScalingEtchedBorder {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a lowered etched border.
	 * 
	 * @see javax.swing.border.EtchedBorder#EtchedBorder()
	 */
	@API
	public CezanneEtchedBorder() {
		super(EtchedBorder.LOWERED);
	}

	/**
	 * Creates a etched border with the specified <code>type</code>
	 * of etching.
	 *
	 * @param etchType the type of etch to be drawn by the border
	 */
    @API
	public CezanneEtchedBorder(int etchType) {
		super(etchType);
	}

	/**
	 * Creates a etched border with the specified highlight and shadow colors.
	 *
	 * @param highlight  a Color object for the border highlight
	 * @param shadow     a Color object for the border shadow
	 */
    @API
	public CezanneEtchedBorder(Color highlight, Color shadow) {
		super(highlight, shadow);
	}

	/**
	 * Creates a etched border that will render in the specified
	 * <code>etchType</code> with the specified <code>highlight</code>
	 * and <code>shadow</code> colors.
	 *
	 * @param etchType   the type of etch to be drawn by the border
	 * @param highlight  a Color object for the border highlight
	 * @param shadow     a Color object for the border shadow
	 */
    @API
    @ConstructorProperties({ "etchType", "highlightColor", "shadowColor" })
	public CezanneEtchedBorder(int etchType, Color highlight, Color shadow) {
		super(etchType, highlight, shadow);
	}
}
