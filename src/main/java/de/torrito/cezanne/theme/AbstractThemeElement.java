/*
 * Provides a base for theme elements that take one string parameter, read under the setting named
 * by a fixed key. setParameters looks that value up and hands it to the overridable apply hook.
 * Any failure in apply becomes an IllegalArgumentException, whose message buildError builds from
 * the setting name and the rejected value.
 */
package de.torrito.cezanne.theme;

import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup(value = "cezanne-core")
public abstract class AbstractThemeElement implements ThemeElement
{
	private static final String[] messages = {

			new String(new char[] { 82, 108, 101, 3, 57, 76, 100, 26, 109, 102, 98, 44, 43, 5, 91, 125,
					62, 33, 100, 118, 25, 22, 0, 119, 1 }),
			new String(new char[] { 74, 46, 120, 59, 90, 95, 17, 12, 104, 35 }), // 1
			new String(new char[] { 74, 43, 114, 23, 92, 82, 88, 7, 48, 78, 97, 120, 63, 18, 35, 102,
					71, 13, 22, 124, 38, 27, 19, 27, 78, 1, 95, 44, 14, 62, 50, 11, 79, 83, 18, 46, 58, 8,
					116, 95, 82, 30, 8, 93, 58, 17, 100, 42, 101 }), // 2
			new String(new char[] { 6, 52, 105, 10, 102, 4, 19, 10, 36, 9, 21 }), // 3
			new String(new char[] { 106, 86, 76, 113, 107, 103, 55, 91, 51 }) }; // 4
	
	// *** SETTINGS ***
	
	public static final Setting<String> parameterKey = new Setting<String>(messages[ 4 ], String.class);
	
	// *** IMPLEMENTATION ***
	
	@Override
	public void setCezanneId(String cezanneId)
	{
		
	}
	
	@Override
	public void setParent(Object parent)
	{
		// Every subclass refuses a parent, and the message begins with the concrete subclass's
		// simple name.
		throw new UnsupportedOperationException(getClass().getSimpleName() + messages[ 0 ]);
	}
	
	@Override
	public void setParameters(ThemeElementParameters params)
	{
		// The null default means an absent parameter skips apply entirely, so nothing is thrown.
		String parameter = params.get(parameterKey, null);
		
		if(parameter != null)
		{
			try
			{
				apply(parameter);
			}
			catch(Exception ex)
			{
				// The original exception stays attached as the cause, so the real parse error is
				// not lost.
				throw buildError(parameterKey, parameter, ex);
			}
		}
	}
	
	/**
	 * Does nothing by default, so subclasses that need no parameter can ignore this hook.
	 */
	protected void apply(String parameter)
	{
		
	}
	
	protected IllegalArgumentException buildError(Setting<?> setting, Object parameter, Exception ex)
	{
		StringBuilder errorMsg = new StringBuilder();
		
		errorMsg.append(messages[ 2 ]);
		
		// A null setting, or a setting without a name, leaves the name part out of the message.
		String settingName = (setting == null ? null : setting.getName());
		
		if(settingName != null)
			errorMsg.append(messages[ 1 ]).append(settingName).append("");
			
		if(parameter != null)
			errorMsg.append(messages[ 3 ]).append(parameter);
			
		return new IllegalArgumentException(errorMsg.toString(), ex);
	}
	
}
