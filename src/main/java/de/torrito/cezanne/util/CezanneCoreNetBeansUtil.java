package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

/**
 * Engine-side helpers for the NetBeans support (package <code>de.torrito.cezanne.netbeans</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-netbeans")
public final class CezanneCoreNetBeansUtil {

	private CezanneCoreNetBeansUtil() {
	}

	/**
	 * Tells whether a child of a NetBeans panel is centered vertically in the height its layout gives it: the
	 * single-line components (labels, buttons, combo boxes, spinners and text fields), which keep their preferred
	 * height.
	 * 
	 * @param component
	 *            The child, not <code>null</code>.
	 * @return Whether it is centered.
	 * @throws NullPointerException
	 *             If the component is <code>null</code>.
	 */
	public static boolean isVerticallyCentered(final JComponent component) {
		// Checked explicitly so that null fails as documented; the instanceof test alone would
		// just return false.
		if (component == null) {
			throw new NullPointerException();
		}
		// Multi-line components such as text areas, lists or tables match none of these types and
		// so count as not centered.
		return component instanceof JLabel || component instanceof AbstractButton || component instanceof JComboBox
				|| component instanceof JSpinner || component instanceof JTextField;
	}
}
