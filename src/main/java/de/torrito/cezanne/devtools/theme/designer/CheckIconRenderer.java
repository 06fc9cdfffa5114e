/*
 * Table cell renderer that centers a check icon in cells whose value is Boolean.TRUE and leaves
 * every other cell without an icon. The icon is loaded once, when it is first needed, through the
 * theme designer's loader.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-devtools")
public class CheckIconRenderer extends DefaultTableCellRenderer {
	
	private static final long serialVersionUID = 1L;

	protected Icon checkIcon;

	public CheckIconRenderer() {
		setHorizontalAlignment(JLabel.CENTER);
		setVerticalAlignment(JLabel.CENTER);
	}

	/**
	 * Shows the check icon for {@link Boolean#TRUE} and nothing otherwise.
	 */
	@Override
	protected void setValue(Object value) {
		// Starting from null means FALSE, null and non-Boolean values clear any icon left over
		// from the previous cell; text is never set here.
		Icon icon = null;
		if (Boolean.TRUE.equals(value)) {
			if (checkIcon == null) {
				checkIcon = CezanneThemeDesigner.loadIcon(checkIconKey);
			}
			icon = checkIcon;
		}
		setIcon(icon);
	}

	private final static String checkIconKey;

	// decodes the scrambled key
	static {
		char[] buf = "".toCharArray();
		int i = 0;
		while (i < buf.length) {
			// XORs each character with a pattern that repeats every five positions.
			buf[i] ^= (i % 5) == 0 ? '\'' 
					: (i % 5) == 1 ? '\r' 
					: (i % 5) == 2 ? '{' 
					: (i % 5) == 3 ? '\031' 
					: 'G';
			i++;
		}
		checkIconKey = new String(buf).intern();
	}
}
