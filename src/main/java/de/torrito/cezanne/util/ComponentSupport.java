package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

/**
 * An object whose named property values the editing components (such as the theme designer's
 * editors) read and write.
 */
@CodeGroup("cezanne-util")
public interface ComponentSupport extends PropertyHolder {
}
