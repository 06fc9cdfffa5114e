package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Lets the platform support dump the native windows it created and destroyed
 * (the Windows support does it in its native library; elsewhere there is
 * nothing to dump).
 */
@CodeGroup("cezanne-devtools")
public class DumpNativeCreateAndDestroyAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(final ActionEvent e) {
		final PlatformUtil platform = PlatformUtil.getInstance();
		// Without a platform instance the action does nothing.
		if (platform != null) {
			platform.dumpCreateAndDestroy();
		}
	}
}
