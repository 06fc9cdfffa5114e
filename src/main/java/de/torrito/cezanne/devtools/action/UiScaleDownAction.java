/*
 * Variant of UiScaleAction that steps the global scale down to the next smaller preset.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-devtools")
public class UiScaleDownAction extends UiScaleAction
{
    private static final long serialVersionUID = 1L;

	@Override
	protected float nextScale( float scale )
	{
        return stepScale( scale, -1 );
	}
}
