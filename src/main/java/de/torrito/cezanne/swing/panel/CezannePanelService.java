/*
 * Hooks for a panel UI after its style is installed and on uninstall; both methods have empty
 * bodies.
 */
package de.torrito.cezanne.swing.panel;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezannePanelService implements CezanneMarker {

	@PrivateAPI
	public void afterInstallStyle(CezannePanelUI ui) {
	}

	@PrivateAPI
	public void uninstall(CezannePanelUI ui) {
	}

}
