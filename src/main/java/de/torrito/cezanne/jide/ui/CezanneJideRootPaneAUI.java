/*
 * Attached UI for a JRootPane that does its work in a property listener. installUI only registers
 * this object as listener, and uninstallUI removes it and disposes the context if one was set. On
 * the first change whose name matches STRINGS[0] while the root pane has a window ancestor, if the
 * window's class name starts with STRINGS[1] and the content pane is a JPanel, that panel gets a
 * plain BasicPanelUI. panelReplaced then stops any further checks.
 */
package de.torrito.cezanne.jide.ui;

import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Container;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-dock")
public class CezanneJideRootPaneAUI extends AbstractAttachedUI<JRootPane> {

	/**
	 * Set once a window ancestor has been seen for a matching event, whether or not the window
	 * class matched, so the check runs at most once per UI instance.
	 */
	protected boolean panelReplaced;
	/**
	 * Filled once by the static initializer: index 0 is the watched property name, 1 a window
	 * class-name prefix, 2 the key passed to CezanneUtil.createUI.
	 */
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] values = new String[3];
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
								key = 65;
								break;
							case 1:
								key = 70;
								break;
							case 2:
								key = 40;
								break;
							case 3:
								key = 91;
								break;
							default:
								key = 112;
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
							target = values;
							index = 2;
							encoded = "";
							next = 1;
							continue decode;
						case 1:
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

	public CezanneJideRootPaneAUI(final JRootPane c) {
		super(c);
	}

	@ReflectionTarget
	public static ComponentUI createUI(final JComponent c) {
		final JRootPane rootPane = (JRootPane) c;
		// Creation goes through CezanneUtil.createUI with the root pane, a new instance and
		// STRINGS[2].
		return CezanneUtil.createUI(rootPane, new CezanneJideRootPaneAUI(rootPane),
				STRINGS[2]);
	}

	@Override
	public void installUI(final JComponent c) {
		c.addPropertyChangeListener(this);
	}

	@Override
	public void uninstallUI(final JComponent c) {
		c.removePropertyChangeListener(this);
		// The context may never have been created, hence the null check; it is nulled so that a
		// repeated uninstall does nothing.
		if (this.context != null) {
			this.context.dispose();
			this.context = null;
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		if (!this.panelReplaced
				&& CezanneStrings.equals(pce.getPropertyName(), STRINGS[0])) {

			final JRootPane rp = (JRootPane) pce.getSource();
			final Window window = SwingUtilities.getWindowAncestor(rp);

			// Without a window ancestor nothing is marked, so a later matching event, for example
			// after the root pane is added to a window, retries.
			if (window != null) {
				if (window.getClass().getName().startsWith(STRINGS[1])) {
					final Container pane = rp.getContentPane();
					if (pane instanceof JPanel) {
						((JPanel) pane).setUI(new BasicPanelUI());
					}
				}
				this.panelReplaced = true;
			}
		}
	}
}
