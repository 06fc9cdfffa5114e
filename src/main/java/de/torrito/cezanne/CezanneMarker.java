package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * Marker interface.
 */
@CodeGroup("cezanne-core")
public interface CezanneMarker
{
	//marker interface
}
