package de.torrito.cezanne.devtools;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ToastManager;
import de.torrito.cezanne.util.ToastMessage;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Copies the full identifier of the look and feel (its id and version) to the
 * system clipboard and shows it as a toast.
 */
@CodeGroup("cezanne-devtools")
public class CopyVersionAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(final ActionEvent e) {
		final CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
		// Without an installed Cezanne look and feel, nothing is copied or shown.
		if (laf == null) {
			return;
		}
		final String version = laf.getFullIdentifier();
		// No clipboard owner is given, so no lostOwnership callback follows when another
		// application replaces the contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(version), null);
		ToastManager.show(new ToastMessage(null, version, 3000));
	}
}
