package de.torrito.cezanne.property;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * When a change of a {@link CezanneProperty} takes effect. The properties of
 * this tree are created without an effectiveness (<code>null</code>); no
 * value is named by the code yet.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public enum Effectiveness {
	;
}
