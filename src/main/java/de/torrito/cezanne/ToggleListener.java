/*
 * Callback interface whose one method receives a boolean value.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public interface ToggleListener
{
	public void onToggled(boolean value);
}
