package de.torrito.cezanne.win32;

import de.torrito.util.integrated.CodeGroup;

/**
 * A marker interface.
 *
 */
@CodeGroup("cezanne-win32")
public interface Win32Marker {
}
