/*
 * Shrinks a button's icon to fit the button's preferred size, using the look and feel's image
 * utility. The icon is returned unchanged when it is null, when no preferred size was set, or when
 * it already fits in both dimensions.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.image.CezanneImageUtil;
import de.torrito.cezanne.image.ImageContentsLostException;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Icon;

@CodeGroup("cezanne-core")
public class IconScaler {
	
	public static Icon scaleIcon(Icon icon, AbstractButton button) {
		if (icon == null || !button.isPreferredSizeSet())
			return icon;
		
		Dimension size = button.getPreferredSize();
		// Only icons wider or taller than the preferred size are scaled; smaller icons are never
		// enlarged.
		if (icon.getIconWidth() <= size.width && icon.getIconHeight() <= size.height)
			return icon;
		
		// Once the image contents got lost, scaling is repeated up to three times.
		int i = 0;
		boolean error = false;
		CezanneImageUtil imageUtil = CezanneUtil.getCezanneLookAndFeel(button).getImageUtil();
		do {
			try {
				icon = imageUtil.getScaledIcon(icon, size.width, size.height, 4);
			} catch (ImageContentsLostException ex) {
				error = true;
			}
			
		} while (error && ++i < 3);
		
		// If scaling still reports lost contents on the last attempt, the icon from before that
		// attempt is returned.
		return icon;
	}
	
}
