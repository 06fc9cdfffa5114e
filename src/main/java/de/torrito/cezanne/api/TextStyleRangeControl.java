/*
 * Gives a single entry point for reading and editing the colored text ranges of components; the
 * concrete subclass is created by CezanneFactory when the class is initialized, and get() hands
 * out that shared object.
 */
package de.torrito.cezanne.api;

import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.util.List;

import javax.swing.JComponent;

/**
 * Provides access to the text style ranges of components.
 */
@API
@ReflectionTarget
@CodeGroup("cezanne-lib")
public abstract class TextStyleRangeControl
{
	@API
	public static TextStyleRangeControl get()
	{
		return instance;
	}

	@API
	public abstract TextStyleRange createRange(int start, int length);

	@API
	public abstract List<? extends TextStyleRange> getTextStyleRanges(JComponent c);
	@API
	public abstract void setTextStyleRanges(JComponent c, List<TextStyleRange> ranges);
	@API
	public abstract void addTextStyleRange(JComponent c, TextStyleRange range);
	@API
	public abstract void removeTextStyleRange(JComponent c, TextStyleRange range);

	/**
	 * Built once at class initialization, so every get() call returns this same object.
	 */
	protected static final TextStyleRangeControl instance = CezanneFactory.get().create(TextStyleRangeControl.class, TextStyleRangeControl.class);
}
