package de.torrito.cezanne.image.filter;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Image filter for applying themes to the target image, based on
 * color replacement.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CIFTheme extends CIFColorReplacement {

}
