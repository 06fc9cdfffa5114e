package de.torrito.visuslaf.support;

import java.beans.PropertyEditorSupport;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * An abstract editor for style name tags (Strings starting with ':').
 * The offered tags are collected from the static String fields of the
 * classes returned by {@link #getStyleNameHolders()}.
 */
public abstract class CezanneStylePropertyEditor extends PropertyEditorSupport
{
	/** Cached {@code getTags()} result */
	protected String[] styleNames;

	@Override
	public void setAsText(String text) throws IllegalArgumentException
	{
		Object value = null;
		// An empty string is stored as null, so "" and null both mean no style.
		if (text != null && text.length() > 0)
		{
			value = text;
		}
		setValue(value);
	}

	@Override
	public String getAsText()
	{
		Object value = getValue();
		if (value == null)
		{
			// Mirrors setAsText: a null value is shown as an empty string.
			return "";
		}
		return String.valueOf(value);
	}

	@Override
	public String[] getTags()
	{
		if (styleNames == null)
		{
			// Built once and cached; later changes to the holder classes are not picked up.
			styleNames = createStyleNames();
		}
		return styleNames;
	}

	/** Creates the {@link String}[] array using reflection on String fields */
	protected String[] createStyleNames()
	{
		Set<String> names = new HashSet<String>();
		Set<Class<?>> checkedHolders = new HashSet<Class<?>>();
		for (Class<?> styleNameHolder : getStyleNameHolders())
		{
			addStyleNames(names, styleNameHolder, checkedHolders);
		}
		List<String> nameList = new ArrayList<String>(names);
		// Sorted after deduplication through the set; the null entry is added afterwards so
		// sorting never sees it.
		Collections.sort(nameList);
		// leading null entry for 'no style'
		nameList.add(0, null);
		return nameList.toArray(new String[nameList.size()]);
	}

	/**
	 * Returns the classes whose static String fields hold the style names.
	 */
	protected abstract Class<?>[] getStyleNameHolders();

	/**
	 * {@link Class#getDeclaredFields() Adds all static String fields} that start
	 * with a ':' and do not end with a ':' to the
	 * passed {@code names} set, also for the superclass and interfaces.
	 * 
	 * @param names
	 * @param holder
	 *            A class with static String fields.
	 * @param checkedHolders
	 *            holder classes that are skipped
	 */
	protected void addStyleNames(Set<String> names, Class<?> holder, Set<Class<?>> checkedHolders)
	{
		if (holder == null)
		{
			return;
		}
		// checkedHolders is read but never added to here, so an interface reached along several
		// paths is scanned again; the name set absorbs duplicates.
		if (checkedHolders.contains(holder))
		{
			return;
		}
		Field[] fields = holder.getDeclaredFields();
		for (Field field : fields)
		{
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class)
			{
				continue;
			}
			try
			{
				// Needed to read non-public static fields; reading a static field is what makes
				// the null receiver valid.
				field.setAccessible(true);
				String name = (String) field.get(null);
				// Names ending with ':' are left out even if they start with ':', and so is a lone
				// ":".
				if (name != null && name.startsWith(":") && !name.endsWith(":"))
				{
					names.add(name);
				}
			}
			catch (Exception ignore)
			{
			}
		}
		// Walks superclasses up to Object, whose getSuperclass() returns null and stops the
		// recursion.
		addStyleNames(names, holder.getSuperclass(), checkedHolders);
		for (Class<?> iface : holder.getInterfaces())
		{
			addStyleNames(names, iface, checkedHolders);
		}
	}
}
