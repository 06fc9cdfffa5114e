package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * The validation state a component can be marked with, so that its style can show it.
 */
@CodeGroup("cezanne-core")
public enum CezanneValidationState {
	
	/** Not marked (control constant VALIDATION_STATE_NONE, 0). */
	None,
	/** The value is invalid (control constant VALIDATION_STATE_INVALID, 1). */
	Invalid;
	
}
