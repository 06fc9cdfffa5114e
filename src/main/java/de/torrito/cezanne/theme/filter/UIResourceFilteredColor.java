package de.torrito.cezanne.theme.filter;

import de.torrito.cezanne.ColorUsage;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

import javax.swing.plaf.UIResource;

/**
 * A {@link FilteredColor} marked as {@link UIResource}.
 *
 */
@CodeGroup("cezanne-core")
public class UIResourceFilteredColor extends FilteredColor implements UIResource {

	// *********************************************************************
	// ** Class fields
	// *********************************************************************

	private static final long serialVersionUID=1L;

	// *********************************************************************
	// ** Constructors
	// *********************************************************************

	/**
	 * Creates a filtered color marked as UI resource, based on a specified Color object.
	 *
	 * @param owner The theme filter that owns the instance and will be used for filtering.
	 * @param color The Color that will be filtered.
	 * @param name The name of the color.
	 * @param usage The color usage.
	 */
	public UIResourceFilteredColor(DefaultThemeFilter owner,Color color,String name,ColorUsage usage) {

		super(owner,color,name,usage);
	}
}
