package de.torrito.cezanne.api;

import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;

/**
 * Describes a text range with style markers like foreground and background color.
 */
@API
@CodeGroup("cezanne-api")
public interface TextStyleRange
{
	@API
	public abstract int getStart();
	@API
	public abstract int getLength();

	@API
	public abstract Color getForeground();
	@API
	public abstract TextStyleRange setForeground(Color c);
	@API
	public abstract Color getBackground();
	@API
	public abstract TextStyleRange setBackground(Color c);
}
