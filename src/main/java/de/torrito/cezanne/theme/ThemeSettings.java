package de.torrito.cezanne.theme;

import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.CezanneStateFormat;
import de.torrito.util.integrated.CodeGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains the settings that are given by the theme.
 * 
 */
@CodeGroup(value = "cezanne-core")
public class ThemeSettings
{
	// *** DATA ***
	
	/** The extensions to load. */
	protected List<CezanneExtension> extensions;
	
	/** The names of the extensions as set. */
	protected Set<String> extensionNames;
	
	/** The state format. */
	protected CezanneStateFormat format;
	
	// *** CONSTRUCTORS ***
	
	/**
	 * Initializes empty settings.
	 */
	public ThemeSettings()
	{
		this(null, null);
	}
	
	/**
	 * Sets the settings for a new theme.
	 * 
	 * @param extensions
	 * @param format
	 */
	public ThemeSettings(List<CezanneExtension> extensions, CezanneStateFormat format)
	{
		this.extensions = extensions;
		
		if(this.extensions == null)
			this.extensions = Collections.emptyList();
			
		extensionNames = new HashSet<String>();
		
		for(CezanneExtension extension : this.extensions)
		{
			extensionNames.add(extension.getName());
		}
		
		this.format = format;
		
		if(this.format == null)
			this.format = CezanneStateFormat.STANDARD;
	}
	
	// *** IMPLEMENTATION ***
	
	public boolean hasExtension(String name)
	{
		return extensionNames.contains(name);
	}
	
	/**
	 * Returns the extensions to load.
	 * 
	 * @return the extensions to load
	 */
	public List<CezanneExtension> getExtensions()
	{
		return extensions;
	}
	
	/**
	 * Returns the state format.
	 * 
	 * @return the state format
	 */
	public CezanneStateFormat getFormat()
	{
		return this.format;
	}
	
}
