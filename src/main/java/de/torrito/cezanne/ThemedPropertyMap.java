/*
 * Collects named values and hands each one back exactly once as a typed setting. setProperty
 * parses String values and rejects a name that already holds a non-null value. getTypedProperty
 * removes the value and converts it to the setting's type. A list setting yields a list of its
 * element type, and a missing value yields the setting's default or an empty list. The expected
 * order is to set the values, read each setting, then call assertEmpty to reject any name that was
 * never read.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.theme.CezanneThemeLocator;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.CloneRuntimeException;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds named property values which are read back (and removed) as typed settings.
 */
@Deprecated
@CodeGroup("cezanne-core")
public class ThemedPropertyMap implements Cloneable
{
	public ThemedPropertyMap(CezanneThemeLocator themeLocator)
	{
		this.themeLocator = themeLocator;
		this.values = new HashMap<String, Object>();
	}

	@Override
	public ThemedPropertyMap clone()
	{
		try
		{
			ThemedPropertyMap clone;
			clone = (ThemedPropertyMap)super.clone();
			// The clone gets its own map, so removals during reads don't affect the original; the
			// values themselves are shared.
			clone.values = new HashMap<String, Object>(this.values);
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			throw new CloneRuntimeException(this, e);
		}
	}

	public CezanneThemeLocator getThemeLocator()
	{
		return this.themeLocator;
	}

	public void setProperty(String name, Object value)
	{
		if (value instanceof String)
		{
			value = CezanneUtil.parseValue((String)value);
		}
		Object oldValue;
		// The new value is stored before the duplicate check, so a throwing call still replaces
		// the old value.
		oldValue = this.values.put(name, value);
		// A name whose previous value was null can be set again without an error.
		if (oldValue != null)
		{
			throw new IllegalArgumentException(""+name+"");
		}
	}
	
	public <T, V extends T> ThemedPropertyMap setTypedProperty(Setting<T> setting, V value)
	{
		// Returns this so several settings can be chained.
		this.setProperty(setting.getName(), value);
		return this;
	}

	public Object getProperty(String name)
	{
		return this.values.get(name);
	}

	public void assertEmpty()
	{
		if (!values.isEmpty())
		{
			// The message is built from the first leftover key in the map's iteration order.
			throw new IllegalArgumentException(""+this.values.keySet().iterator().next()+"");
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getTypedProperty(Setting<T> setting)
	{
		Object value;
		// Reading removes the entry, so a second read of the same setting sees null and falls back
		// to the default.
		value = this.values.remove(setting.getName());
		if (setting instanceof ListSetting<?>)
		{
			if (value == null)
			{
				// A missing list setting becomes an empty list, not the setting's default value.
				value = Collections.emptyList();
			}
			else
			{
				@SuppressWarnings("rawtypes")
				Class type;
				type = ((ListSetting<?>)setting).getElementType();
				@SuppressWarnings("rawtypes")
				ArrayList list;
				list = new ArrayList();
				// A non-list value is wrapped; "x" for a String list gives a one-element list
				// ["x"].
				if (value instanceof List<?>)
				{
					for (@SuppressWarnings("rawtypes") Object element : (List)value)
					{
						this.addCast(list, type, element);
					}
				}
				else
				{
					this.addCast(list, type, value);
				}
				value = list;
			}
		}
		else
		{
			if (value == null)
			{
				// Conversion below applies only to a present value whose class differs from the
				// setting's Boolean, Integer, Float or String type.
				value = setting.getDefaultValue();
			}
			else if ((setting.getType() == Boolean.class) && !(value instanceof Boolean))
			{
				value = CezanneJavaUtil.convert(value, (Boolean)null);
			}
			else if ((setting.getType() == Integer.class) && !(value instanceof Integer))
			{
				value = CezanneJavaUtil.convert(value, (Integer)null);
			}
			else if ((setting.getType() == Float.class) && !(value instanceof Float))
			{
				value = CezanneJavaUtil.convert(value, (Float)null);
			}
			else if ((setting.getType() == String.class) && !(value instanceof String))
			{
				value = CezanneJavaUtil.convert(value, (String)null);
			}
		}
		// The unchecked cast is only checked by later use; a type outside the four handled ones
		// passes through unconverted.
		return this.checkRequired((T)value, setting);
	}

	protected <T> void addCast(List<? super T> list, Class<T> type, Object element)
	{
		// Throws ClassCastException for an element of the wrong type; null elements are added as
		// is.
		list.add(type.cast(element));
	}

	protected <T> T checkRequired(T value, Setting<T> setting)
	{
		// A persistent setting must come out non-null, even after its default was applied.
		if (setting.isPersistent())
		{
			if (value == null)
			{
				throw new IllegalArgumentException(""+setting.getName()+"");
			}
		}
		return value;
	}

	protected CezanneThemeLocator themeLocator;

	
	/** Holds the properties set via {@link #setProperty(String, Object)}. */
	protected Map<String, Object> values;
}
