/*
 * Attached UI for a JSeparator used as a status-bar separator. The constructor binds it to the
 * SEPARATOR region, sets the custom name STRINGS[1] and fixes the direction to vertical. createUI
 * builds it through CezanneUtil.createUI with the key STRINGS[0]. Painting is left entirely to
 * AbstractAttachedUI.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJideStatusBarSeparator;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSeparator;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-components")
public class CezanneJideStatusBarSeparatorAUI extends AbstractAttachedUI<JSeparator> implements
		CezannePropertiesJideStatusBarSeparator {

	/**
	 * Filled once by the static initializer: index 0 is the key passed to CezanneUtil.createUI,
	 * index 1 the custom region name.
	 */
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] values = new String[2];
		String[] target = values;
		int index = 0;
		String encoded = "";
		int next = -1;
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int offset = pos;
					while (true) {
						char ch = work[offset];
						int key;
						switch (pos % 5) {
							case 0:
								key = 108;
								break;
							case 1:
								key = 36;
								break;
							case 2:
								key = 113;
								break;
							case 3:
								key = 41;
								break;
							default:
								key = 69;
								break;
						}
						work[offset] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						offset = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (current) {
						case 0:
							target[index] = decoded;
							STRINGS = values;
							break decode;
						default:
							target[index] = decoded;
							target = values;
							index = 1;
							encoded = "";
							next = 0;
							continue decode;
					}
				}
				state = 0;
			}
		}
	}

	public CezanneJideStatusBarSeparatorAUI(final JSeparator separator) {
		super(separator, CezanneSwingRegions.SEPARATOR);
		setCustomName(STRINGS[1]);
		// The direction is set to vertical here, whatever the separator's own orientation.
		setRegionDirection(CezanneDirection.VERTICAL);
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		// The cast means a component that is not a JSeparator gets a ClassCastException.
		final JSeparator sep = (JSeparator) c;
		return CezanneUtil.createUI(sep, new CezanneJideStatusBarSeparatorAUI(sep),
				STRINGS[0]);
	}

	@Override
	public void paint(final CezanneContext<JSeparator> context, final Graphics g) {
		// Only delegates to the attached-UI painting with the given context.
		super.paint(context, g);
	}
}
