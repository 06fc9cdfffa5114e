package de.torrito.cezanne.image.filter;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Generic redirection for {@link CIFColorReplacement34}.
 */

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFColorReplacement extends CIFColorReplacement34 {

}
