/*
 * Each accessor query is forwarded unchanged, with the same look and feel, component and UI
 * delegate, to a wrapped accessor, so a subclass overrides only the queries whose values it wants
 * to change and inherits the rest. The wrapped accessor is fixed at construction.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * A region accessor passing every request to another one; subclasses replace single values.
 */
@CodeGroup("cezanne-core")
public class CezanneDelegatingRegionAccessor implements CezanneRegionAccessor {
	
	/**
	 * Never null once constructed, so the forwarding methods call it without a null check;
	 * subclasses can also use it to get the standard value and adjust it.
	 */
	protected final CezanneRegionAccessor delegate;
	
	public CezanneDelegatingRegionAccessor(CezanneRegionAccessor delegate) {
		// A null argument falls back to the standard accessor's shared instance, so wrapping null
		// gives standard behavior instead of a later NullPointerException.
		this.delegate = delegate == null ? CezanneStandardRegionAccessor.INSTANCE : delegate;
	}
	
	@Override
	public CezanneRegion getRegion(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getRegion(lookAndFeel, component, ui);
	}
	
	@Override
	public String getName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getName(lookAndFeel, component, ui);
	}
	
	@Override
	public String getTag(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getTag(lookAndFeel, component, ui);
	}
	
	@Override
	public CezanneOrientation getOrientation(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getOrientation(lookAndFeel, component, ui);
	}
	
	@Override
	public CezanneDirection getDirection(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getDirection(lookAndFeel, component, ui);
	}
	
	@Override
	public String getCustomStyleBindingValue(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getCustomStyleBindingValue(lookAndFeel, component, ui);
	}
	
	@Override
	public Rectangle getBounds(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		// Returns whatever Rectangle the delegate returns.
		return delegate.getBounds(lookAndFeel, component, ui);
	}
	
	@Override
	public String getStyleName(CezanneLookAndFeel lookAndFeel, Component component, CezanneUI<?> ui) {
		return delegate.getStyleName(lookAndFeel, component, ui);
	}
	
}
