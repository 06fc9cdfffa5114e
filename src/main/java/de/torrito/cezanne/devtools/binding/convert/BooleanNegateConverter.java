/*
 * Maps Boolean.FALSE to true and Boolean.TRUE to false, while null or any other value converts to
 * true.
 */
package de.torrito.cezanne.devtools.binding.convert;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class BooleanNegateConverter extends ToBooleanConverter<Boolean> {

	@PrivateAPI
	public BooleanNegateConverter() {
		super(Boolean.FALSE, Boolean.TRUE, true);
	}

}
