package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Marker interface for components which are being used in a cell renderer/editor role.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneCellComponent {
}
