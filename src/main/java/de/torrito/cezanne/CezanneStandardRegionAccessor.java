/*
 * Answers each style-selecting query independently from the UI delegate and the component,
 * preferring what the UI knows and falling back to the component. Every getter accepts null
 * arguments and returns null (or an empty rectangle for bounds) when the source it needs is
 * missing.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Reads the style selecting values from the component and its UI delegate: the region of the UI's
 * context (else the region store's region for the component), the sub-region's name (else the
 * component's name), the component's tag and style
 * name client properties, its orientation, and the UI's direction and custom binding value.
 */
@CodeGroup("cezanne-core")
public class CezanneStandardRegionAccessor implements CezanneRegionAccessor {
	
	/**
	 * The class holds no fields, so this one shared instance can serve every caller.
	 */
	public static final CezanneStandardRegionAccessor INSTANCE = new CezanneStandardRegionAccessor();
	
	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		// A region set on the UI's context takes precedence over the region store.
		if (ui != null && ui.getContext() != null && ui.getContext().getRegion() != null) {
			return ui.getContext().getRegion();
		}
		// The region store needs both a look and feel and a JComponent; a plain AWT component
		// yields null.
		if (lookAndFeel != null && component instanceof JComponent) {
			return lookAndFeel.getRegionStore().getRegionFor((JComponent) component);
		}
		return null;
	}
	
	@Override
	public String getName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		// A sub-region's own name wins even when the component has a name of its own.
		if (ui instanceof CezanneSubRegionUI) {
			return ((CezanneSubRegionUI<?>) ui).getRegionName();
		}
		return component == null ? null : component.getName();
	}
	
	@Override
	public String getTag(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		if (component instanceof JComponent) {
			return CezanneUtil.getClientPropertiesTag((JComponent) component);
		}
		return null;
	}
	
	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return component == null ? null : CezanneOrientation.from(component.getComponentOrientation());
	}
	
	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return ui == null ? null : ui.getRegionDirection();
	}
	
	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return ui == null ? null : ui.getCustomStyleBindingValue();
	}
	
	@Override
	public Rectangle getBounds(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		if (ui instanceof CezanneSubRegionUI && ((CezanneSubRegionUI<?>) ui).getRegionBounds() != null) {
			// Copying the sub-region bounds lets callers change the returned rectangle without
			// moving the UI's region.
			return new Rectangle(((CezanneSubRegionUI<?>) ui).getRegionBounds());
		}
		// Bounds are in the component's own coordinates, so a 80x24 component gives (0, 0, 80,
		// 24); a null component gives an empty rectangle rather than null.
		return component == null ? new Rectangle() : new Rectangle(0, 0, component.getWidth(), component.getHeight());
	}
	
	@Override
	public String getStyleName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		if (component instanceof JComponent) {
			return CezanneUtil.getClientPropertiesStyleName((JComponent) component);
		}
		return null;
	}
	
}
