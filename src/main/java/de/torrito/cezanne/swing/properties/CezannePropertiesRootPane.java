package de.torrito.cezanne.swing.properties;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.painter.CezanneShape;
import de.torrito.cezanne.property.CezanneColorProperty;
import de.torrito.cezanne.property.CezanneInsetsProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Insets;

/**
 * Properties for root panes (window decoration).
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public interface CezannePropertiesRootPane extends CezannePropertiesComponent {

	/**
	 * Background of the native window caption; unset keeps the system color.
	 */
	CezanneColorProperty CAPTION_BACKGROUND = new CezanneColorProperty("captionBackground", (CezanneColor) null);

	/**
	 * Foreground of the native window caption; unset keeps the system color.
	 */
	CezanneColorProperty CAPTION_FOREGROUND = new CezanneColorProperty("captionForeground", (CezanneColor) null);

	/**
	 * Width of the border where the mouse resizes the window, 4 on each side by default.
	 */
	CezanneInsetsProperty RESIZE_BORDER = new CezanneInsetsProperty("resizeBorder", 0, new Insets(4, 4, 4, 4));

	/**
	 * Padding of the native resize frame; none by default.
	 */
	CezanneInsetsProperty RESIZE_INSETS = new CezanneInsetsProperty("resizeInsets", 0, new Insets(0, 0, 0, 0));

	/**
	 * Shape of the window; unset keeps it rectangular.
	 */
	CezanneProperty<CezanneShape> WINDOW_SHAPE = new CezanneProperty<CezanneShape>("windowShape", CezanneShape.class, (CezanneShape) null);

}
