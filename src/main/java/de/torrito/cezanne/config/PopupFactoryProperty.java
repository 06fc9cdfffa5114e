/*
 * While the setting is true, Swing's shared PopupFactory is replaced by a CezanneSafePopupFactory;
 * when it turns false or reset is called, the factory shared before is put back.
 */
package de.torrito.cezanne.config;

import de.torrito.cezanne.CezanneSafePopupFactory;
import de.torrito.cezanne.swing.properties.CezannePropertiesCezanne;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.PopupFactory;

@CodeGroup("cezanne-core")
public class PopupFactoryProperty
	extends CezanneConfigPropertyBoolean
{
	// Fields --------------------------------------------------------------------

	protected PopupFactory originalPopupFactory;

	/**
	 * Set together with originalPopupFactory, it keeps repeated true applies from capturing the
	 * replacement as the original.
	 */
	protected boolean popupFactoryReplaced;

	// Constructors --------------------------------------------------------------------

	public PopupFactoryProperty()
	{
		super(CezannePropertiesCezanne.CEZANNE_PROPERTY_POPUP_FACTORY_ENABLED);
	}

	// CezanneConfigPropertyBoolean --------------------------------------------------------------------

	@Override
	protected void applyValue()
	{
		if (isValue())
		{
			if (!popupFactoryReplaced)
			{
				// Remember the shared popup factory so it can be restored later
				originalPopupFactory = PopupFactory.getSharedInstance();
				PopupFactory.setSharedInstance(new CezanneSafePopupFactory());
				popupFactoryReplaced = true;
			}
		}
		else
		{
			restorePopupFactory();
		}
	}

	@Override
	public void reset()
	{
		super.reset();
		restorePopupFactory();
	}

	protected void restorePopupFactory()
	{
		if (popupFactoryReplaced)
		{
			// Clearing the reference drops the held factory, so the next enable captures whatever
			// is shared at that time.
			PopupFactory.setSharedInstance(originalPopupFactory);
			originalPopupFactory = null;
			popupFactoryReplaced = false;
		}
	}
}
