/*
 * Holds an ordered list of named theme values of three kinds: a color kept as text, a map keyed by
 * XML qualified names, and a key/value string pair. Each kind extends a common base that carries
 * the name. ColorValue stores only the text form: setColor formats a Color into text and getColor
 * parses that text again on each call. No separate Color field exists, so the two views cannot
 * drift apart.
 */
package de.torrito.cezanne.theme;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

@CodeGroup("cezanne-core")
public class ThemeValues
{
	/**
	 * The live list is returned by the getter, so callers fill it directly.
	 */
	protected List<BaseValue> values = new ArrayList<BaseValue>();
	
	// *** GETTERS AND SETTERS ***
	
	public List<BaseValue> getValues()
	{
		return values;
	}
	
	// *** DATA CLASSES ***
	
	public static abstract class BaseValue
	{
		protected String name;
		
		public String getName()
		{
			return name;
		}
		
		public void setName(String name)
		{
			this.name = name;
		}
	}
	
	public static class ColorValue extends BaseValue
	{
		protected String text;
		
		protected Boolean flag;
		
		public ColorValue()
		{
		}
		
		/**
		 * Going through setColor stores the formatted text rather than the Color object.
		 */
		public ColorValue(String name, Color c)
		{
			setName(name);
			setColor(c);
		}
		
		public String getText()
		{
			return text;
		}
		
		public void setText(String text)
		{
			this.text = text;
		}
		
		public Color getColor()
		{
			// Parses on every call, so a changed text is seen right away.
			return CezanneColorUtil.parseColor(getText());
		}
		
		public void setColor(Color color)
		{
			setText(CezanneColorUtil.formatColor(color));
		}
		
		public Boolean getFlag()
		{
			return flag;
		}
		
		public void setFlag(Boolean flag)
		{
			this.flag = flag;
		}
	}
	
	public static class QNameMapValue extends BaseValue
	{
		protected Map<QName, String> map;
		
		public QNameMapValue()
		{
		}
		
		public QNameMapValue(String name, Map<QName, String> map)
		{
			setName(name);
			setMap(map);
		}
		
		public Map<QName, String> getMap()
		{
			return map;
		}
		
		public void setMap(Map<QName, String> map)
		{
			// The map is kept by reference, so later changes by the caller show through.
			this.map = map;
		}
	}
	
	public static class StringPairValue extends BaseValue
	{
		protected String key;
		
		protected String value;
		
		public String getKey()
		{
			return key;
		}
		
		public void setKey(String key)
		{
			this.key = key;
		}
		
		public String getValue()
		{
			return value;
		}
		
		public void setValue(String value)
		{
			this.value = value;
		}
	}
}
