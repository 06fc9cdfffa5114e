/*
 * An empty class whose only role is to carry the CezanneMarker type; it has no state or behaviour.
 */
package de.torrito.cezanne.swing.tabbedpane;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneService implements CezanneMarker {
}
