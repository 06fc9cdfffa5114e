/*
 * Holds one named theme parameter: a raw value plus a flag saying whether it came as an attribute.
 * Deprecated converters read the value as a string and turn it into insets, integers, int arrays,
 * booleans, colors, dimensions, points, font sizes or, through a parser handler, any requested
 * type. Parse failures are rethrown as CezanneThemeParsingException naming the parameter and the
 * raw text, with the underlying exception as cause. The dimension and point readers split on
 * whitespace with StringTokenizer and share nextInt and parseInt. The insets reader scans
 * characters by hand instead.
 */
package de.torrito.cezanne.theme;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.FontSize;
import de.torrito.cezanne.util.UiPoint;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.plaf.DimensionUIResource;
import javax.swing.plaf.InsetsUIResource;

@PrivateAPI
@CodeGroup("cezanne-core")
public class ThemeElementParameter
{
	/**
	 * The name appears in every conversion error message, so callers can tell which parameter
	 * failed.
	 */
	protected String name;
	protected Object value;
	protected boolean attribute;
	
	public ThemeElementParameter(String name, Object value, boolean attribute)
	{
		this.name = name;
		this.value = value;
		this.attribute = attribute;
	}
	
	public boolean isAttribute()
	{
		return attribute;
	}
	
	// *** basic functions ***
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public Object getValue()
	{
		return value;
	}
	
	/**
	 * Value and attribute flag are replaced together, so the flag always describes the current
	 * value.
	 */
	public void setValue(Object value, boolean attribute)
	{
		this.value = value;
		this.attribute = attribute;
	}
	
	// *** string creation ***
	
	@Override
	public String toString()
	{
		// Combines name and value with fixed text fragments; a null value prints as "null".
		return "" + name + messages[ 26 ] + value + messages[ 27 ];
	}
	
	// *** conversion functions ***
	
	@Deprecated
	public String getStringValue()
	{
		// Casts without converting, so every converter below needs the value to be a String or
		// null.
		return (String)value;
	}
	
	@Deprecated
	public Insets getInsets() throws CezanneThemeParsingException
	{
		Insets ret = null;
		
		int sign;
		int component = 0;
		
		int i = 0;
		int pos = 0;
		int j;
		
		boolean stop = false;
		
		char currentChar;
		
		// Only the space character counts as a separator between the four numbers.
		char separator = ' ';
		
		char startPointChar = '0';
		
		String props = getStringValue();
		
		// A null value is rejected up front, naming the parameter, before any characters are
		// scanned.
		if(props == null)
				throw new CezanneThemeParsingException(messages[22] + name + messages[20]);
		
		j = props.length();
		
		try
		{
			// The UIResource subclass marks the insets as look-and-feel supplied, following
			// Swing's UIResource convention, and all four fields start at zero.
			ret = new InsetsUIResource(0, 0, 0, 0);
			
			// Each pass skips separators until a value starts, then reads it up to the next space
			// or the end of the string. "5 10 -3 7" gives top 5, left 10, bottom -3, right 7.
			while(!stop)
			{
				// get the first char that does not separate
				// (fewer than four values make this read fail at the end of the string)
				
				currentChar = props.charAt(pos++);
				
				if(currentChar != separator)
				{
					// Sign and accumulator are reset for every value, so one number's digits never
					// carry into the next.
					sign = 1;
					i = 0;
					
					// A leading '+' or '-' adds no digit and only sets the sign; any other first
					// character is taken as the first digit.
					if(currentChar == '+')
					{
						sign = 1;
					}
					else if(currentChar == '-')
					{
						sign = -1;
					}
					else
					{
						i = currentChar - startPointChar;
					}
					
					boolean inLoop = true;
					
					while(inLoop)
					{
						if(pos != j)
						{
							currentChar = props.charAt(pos++);
							
							if(currentChar != separator)
							{
								// 0xA is ten, so each further digit shifts the total one decimal
								// place: "-12" gives sign -1, then i = 1, then 12, and is negated
								// to -12 below.
								i = i * 0xA + (currentChar - startPointChar);
							}
							else
							{
								inLoop = false;
							}
						}
						else
						{
							inLoop = false;
						}
					}
					
					// it was a negative number
					
					if(sign == -1)
							i = -i;
							
					// The component counter picks the field, in the order top, left, bottom, right
					// set by the INSETS_MODE constants.
					switch(component)
					{
						
						case INSETS_MODE_TOP:
							ret.top = i;
							break;
						case INSETS_MODE_LEFT:
							ret.left = i;
							break;
						case INSETS_MODE_RIGHT:
							ret.right = i;
							break;
						case INSETS_MODE_BOTTOM:
							ret.bottom = i;
							break;
					}
					
					component++;
					
					// Scanning ends after the fourth value, so any text after it is ignored.
					if(component == 4)
					{
						stop = true;
					}
				}
			}
		}
		catch(Exception ex)
		{
			// Any failure, including running off the end of a short string, is reported with the
			// raw text and the parameter name.
			throw new CezanneThemeParsingException(messages[21] + props + messages[18] + name + messages[19], ex);
		}
		
		return ret;
	}
	
	/**
	 * Returns the next integer from the tokenizer.
	 * 
	 * @param tokenizer
	 * @throws java.lang.NumberFormatException
	 */
	@Deprecated
	protected int nextInt(StringTokenizer tokenizer) throws NumberFormatException
	{
		int ret;
		
		// A missing token is reported as NumberFormatException too, so callers catch absence and
		// bad format the same way.
		if(tokenizer.hasMoreTokens())
		{
			ret = parseInt(tokenizer.nextToken());
		}
		else
		{
			throw new NumberFormatException(messages[ 4 ]);
		}
		
		return ret;
	}
	
	/**
	 * Parses the integer value of the string.
	 * 
	 * @param str
	 * @throws java.lang.NumberFormatException
	 */
	@Deprecated
	protected int parseInt(String str) throws NumberFormatException
	{
		int ret;
		
		if(str != null)
		{
			if(str.startsWith(""))
			{
				str = str.substring(1);
			}
			
			// Integer.parseInt throws NumberFormatException for text that is not a decimal int.
			ret = Integer.parseInt(str);
		}
		else
		{
			// Null input is also turned into NumberFormatException, which keeps the callers'
			// single catch clause enough.
			throw new NumberFormatException(messages[ 0 ]);
		}
		
		return ret;
	}
	
	@Deprecated
	public Boolean getBoolean() throws CezanneThemeParsingException
	{
		// Boolean.valueOf yields true only for "true" in any letter case; null or any other text
		// gives false, so this never fails.
		return Boolean.valueOf(getStringValue());
	}
	
	@Deprecated
	public int[] getIntArray() throws CezanneThemeParsingException
	{
		int[] ret;
		
		String param = getStringValue();
		
		// Collects the parsed ints boxed as Integer until the count is known.
		List list = new ArrayList();
		
		StringTokenizer stringTokenizer = new StringTokenizer(param);
		
		try
		{
			// Each whitespace-separated token becomes one element, so "1 2 3" yields {1, 2, 3} and
			// an empty string yields an empty array.
			while(stringTokenizer.hasMoreTokens())
			{
				list.add(parseInt(stringTokenizer.nextToken()));
			}
		}
		catch(NumberFormatException ex)
		{
			// Parsing stops at the first bad token, and the whole raw text is reported.
			throw new CezanneThemeParsingException(messages[25] + param + messages[23] + name + messages[24], ex);
		}
		
		// The array is sized from the list, so the result has exactly one entry per token.
		ret = new int[list.size()];
		
		for(int i = 0; i < ret.length; i++)
		{
			ret[i] = (Integer)list.get(i);
		}
		
		return ret;
	}
	
	@Deprecated
	@PrivateAPI
	public Color getColor() throws CezanneThemeParsingException
	{
		String param = getStringValue();
		
		try
		{
			// Every exception from parsing the color is wrapped, not just number format errors.
			return CezanneColorUtil.parseColor(param);
		}
		catch(Exception e)
		{
			throw new CezanneThemeParsingException(messages[ 3 ] + param + messages[ 1 ] + name + messages[ 2 ], e);
		}
	}
	
	@Deprecated
	public Integer getInteger() throws CezanneThemeParsingException
	{
		// Boxes the result of getInt, so it fails in the same cases.
		return Integer.valueOf(getInt());
	}
	
	@Deprecated
	public int getInt() throws CezanneThemeParsingException
	{
		String value = getStringValue();
		
		try
		{
			return parseInt(value);
		}
		catch(NumberFormatException e)
		{
			// The raw text and the parameter name both go into the message; the cause keeps the
			// parse detail.
			throw new CezanneThemeParsingException(messages[ 16 ] + value + messages[ 15 ] + name + messages[ 17 ], e);
		}
	}
	
	@Deprecated
	public Dimension getDimension() throws CezanneThemeParsingException
	{
		String dimString = getStringValue();
		
		// A null value is reported by parameter name before tokenizing.
		if(dimString == null)
			throw new CezanneThemeParsingException(messages[ 10 ] + name + messages[ 13 ]);
			
		StringTokenizer stringTokenizer = new StringTokenizer(dimString);
		
		try
		{
			// The first token is the width and the second the height, so "200 100" gives 200 by
			// 100; a missing second token fails through nextInt, and extra tokens are ignored.
			return new DimensionUIResource(nextInt(stringTokenizer), nextInt(stringTokenizer));
		}
		catch(NumberFormatException e)
		{
			throw new CezanneThemeParsingException(messages[ 14 ] + dimString + messages[ 11 ] + name + messages[ 12 ], e);
		}
	}
	
	@Deprecated
	public Point getPoint() throws CezanneThemeParsingException
	{
		String parStr = getStringValue();
		
		// A null value is reported by parameter name before tokenizing.
		if(parStr == null)
			throw new CezanneThemeParsingException(messages[ 28 ] + name + messages[ 29 ]);
			
		StringTokenizer stringTokenizer = new StringTokenizer(parStr);
		
		try
		{
			// The first token is x and the second y; tokens after the second are ignored.
			return new UiPoint(nextInt(stringTokenizer), nextInt(stringTokenizer));
		}
		catch(NumberFormatException e)
		{
			throw new CezanneThemeParsingException(messages[ 31 ] + parStr + messages[ 30 ] + name + messages[ 32 ], e);
		}
	}
	
	@Deprecated
	public FontSize getParsed() throws CezanneThemeParsingException
	{
		String parStr = getStringValue();
		
		// A null value is reported by parameter name before it reaches FontSize.parse.
		if(parStr == null)
			throw new CezanneThemeParsingException(messages[ 9 ] + name + messages[ 5 ]);
			
		try
		{
			// Only NumberFormatException from FontSize.parse is wrapped; other exceptions pass
			// through unchanged.
			return FontSize.parse(parStr);
		}
		catch(NumberFormatException e)
		{
			throw new CezanneThemeParsingException(messages[ 7 ] + parStr + messages[ 8 ] + name + messages[ 6 ], e);
		}
	}
	
	@Deprecated
	public <T> T getTyped(CezanneDefaultXMLThemeParserHandler handler, Class<T> cls) throws CezanneThemeParsingException
	{
		// Leaves conversion to the handler, which gets the raw string (possibly null) and the
		// target class.
		return handler.parseValue(getStringValue(), cls);
	}
	
	// ********************* sub constants ********************
	
	/** Mode for insets parsing - top. */
	private static final int INSETS_MODE_TOP = 0;
	
	/** Mode for insets parsing - right. */
	private static final int INSETS_MODE_RIGHT = 3;
	
	/** Mode for insets parsing - bottom. */
	private static final int INSETS_MODE_BOTTOM = 2;
	
	/** Mode for insets parsing - left. */
	private static final int INSETS_MODE_LEFT = 1;

	
	
	/**
	 * Message fragments that the error paths join by index, so moving an entry changes the text of
	 * every message that uses that index.
	 */
	private static final String[] messages = {

			new String(new char[] { 80, 59, 10, 50, 103, 14, 45, 18, 35, 32, 60, 1, 118, 30, 38, 24,
					52, 5, 86, 119, 17, 38, 0, 24, 58, 4, 115, 6, 42, 9, 82, 55, 19, 8, 50, 1, 99,
					74, 106, 32, 32, 13, 117, 82 }),
			new String(new char[] { 87, 32, 39, 20, 117, 5, 25, 5, 24, 45, 44, 27, 68, 111, 65, 58, 57,
					10, 118, 96 }), // 1
			new String(new char[] { 103, 47, 59, 6 }), // 2
			new String(new char[] { 54, 57, 5, 8, 106, 12, 102, 5, 39, 121, 20, 32, 40, 6, 89, 114, 49,
					37, 28, 2, 93, 98, 62, 61, 11, 1, 65, 31, 35, 26, 121, 12, 52, 26, 12, 24, 55, 19,
					4, 60, 61, 105, 49, 24, 73, 110, 38, 24, 29, 117, 126, 99, 54, 10, 123, 70, 46, 36,
					34, 9, 118, 53, 12, 95, 59, 9 }), // 3
			new String(new char[] { 87, 44, 29, 77, 55, 5, 29, 14, 95, 92, 35 }), // 4
			new String(new char[] { 124, 60, 59, 11, 84, 28, 121, 3, 31, 4, 118, 15, 44, 2, 69, 119, 56, 106,
					31, 31, 14, 38, 16, 16, 22, 115, 0, 124, 105, 19, 5, 67, 110, 7, 29, 25, 32, 102, 63,
					125, 31, 51, 75, 97, 55, 30, 24, 113, 52, 7, 53, 16, 42, 57, 3, 11, 11, 116, 43, 24,
					115, 89, 105, 25, 49, 15, 121, 24, 52, 31, 44, 106, 118 }), // 5
			new String(new char[] { 83, 116, 63, 65, 100, 17, 97, 4, 107, 22, 30, 36, 24, 6, 50, 4, 32,
					45, 88, 103, 31, 24, 33, 31, 31, 23, 55, 39, 61, 74, 27, 2, 58, 110, 57, 48, 9, 51,
					89, 36, 103, 65, 28, 8, 29, 48, 39, 4, 45, 62, 120, 20, 59, 122, 52, 10, 14, 4, 45,
					102, 18, 25, 38, 36, 89, 118, 54, 38, 66, 106, 77, 94, 102, 64, 33 }), // 6
			new String(new char[] { 56, 121, 25, 50, 21, 29, 97, 15, 54, 56, 17 }), // 7
			new String(new char[] { 64, 58, 59, 11, 84, 28, 121, 3, 31, 4, 118, 15, 44, 2, 69, 119, 56,
					106, 31, 31, 14, 38, 16, 16, 27, 107, 2, 105, 51, 21, 54, 79, 112, 53, 44, 34, 55,
					111, 46, 108, 36, 13 }), // 8
			new String(new char[] { 55, 82, 57, 72, 86, 2, 21, 9, 125 }), // 9
			new String(new char[] { 72, 120, 58, 85, 97, 24, 25, 15, 122 }), // 10
			new String(new char[] { 67, 124, 35, 60, 53, 8, 63, 24, 62, 22, 3, 61, 29, 56, 29, 119, 19, 19,
					1, 54, 4, 35, 113, 78, 57, 34, 32, 3, 50, 36, 114, 115, 56, 39, 14, 30, 37, 116, 44, 125,
					9, 31 }), // 11
			new String(new char[] { 77, 113, 54, 60, 123, 88, 35, 80, 73, 49 }), // 12
			new String(new char[] { 93, 39, 89, 57 }), // 13

			new String(new char[] { 52, 125, 54, 6, 63, 100, 28, 119, 47, 107, 103, 19, 55, 35, 38, 123,
					18, 46, 69, 36, 3, 62, 34, 9, 51, 21, 66, 23, 113, 75, 62, 33, 9, 27, 63, 4, 12, 120,
					75, 30, 14, 22, 8, 13, 40, 2, 54, 24, 14, 57, 77, 49, 118, 7, 48, 82, 20, 24, 34, 33,
					8, 75, 62, 26, 2, 47, 20, 30, 2, 51, 121, 26, 36, 30, 49, 59, 57, 35, 9, 33, 100, 64,
					56, 65, 24 }), // 14
			new String(new char[] { 46, 122, 55, 2, 63, 109, 95, 13, 49, 126, 98 }), // 15
			new String(new char[] { 120, 6, 54, 10, 36, 35, 35, 86, 20, 10, 70, 31, 12, 19, 53, 108, 37,
					65, 65 }), // 16
			new String(new char[] { 6, 64, 49, 3, 38, 111, 2, 51, 59, 95, 17 }), // 17
			new String(new char[] { 114, 124, 40, 63, 118, 121, 17, 7, 51, 50, 11 }), // 18
			new String(new char[] { 100, 110, 50, 12, 57, 71, 30, 45, 12, 50, 46, 27, 34, 55, 46, 27,
					52, 23, 94, 101, 125, 95, 81, 113, 104, 49, 109, 32, 25, 1, 34, 33, 50, 73, 23, 120,
					8, 83, 120, 21 }), // 19
			new String(new char[] { 92, 126, 4, 39, 64, 29, 89, 108, 97, 47, 28, 24 }), // 20
			new String(new char[] { 68, 58, 6, 84, 19, 107, 9, 89, 84, 125, 17, 58 }), // 21
			new String(new char[] { 82, 42, 29, 77, 55, 5, 29, 14, 15, 87, 87 }), // 22
			new String(new char[] { 66, 10, 26, 108, 16, 16, 115, 40, 27, 95, 15, 58, 46, 125, 9, 66, 28, 77,
					80, 3, 77, 112, 106, 63, 38, 105, 16, 84 }), // 23
			new String(new char[] { 72, 44, 12, 14, 99, 10, 31, 45, 21, 71, 99, 35, 96, 32, 41, 46, 103,
					17, 33, 52, 28, 84, 12, 57, 21, 124, 5, 26, 20, 18, 27, 8, 86, 86 }), // 24
			new String(new char[] { 99, 97, 48, 27, 107, 9, 53, 98, 12, 34, 100, 14, 55, 36, 126, 31, 43,
					17, 112, 82, 9, 50, 21, 45, 0, 24, 44, 59, 49, 120, 59, 8, 18, 1, 109, 98 }), // 25
			new String(new char[] { 34, 114, 55, 2, 63, 109, 95, 13, 49, 126, 98, 18, 101, 106, 35, 12,
					39, 15, 54, 26, 4, 43, 32, 3, 51, 9, 111, 22, 89, 33, 62, 22, 11, 52 }), // 26
			new String(new char[] { 101, 61, 36, 53, 17, 113, 13, 108, 88 }), // 27
			new String(new char[] { 95, 15, 54 }), // 28
			new String(new char[] { 44, 99, 49, 8, 39, 80, 35, 66, 8, 3, 103, 59, 116, 41, 54, 99, 92,
					51, 27, 101, 46, 58, 107, 42, 22, 70, 16, 89, 8, 0, 4, 9, 90, 92 }), // 29
			new String(new char[] { 82, 14, 24, 68, 124, 54, 74, 34, 110, 112 }), // 30
			new String(new char[] { 110, 100, 52, 18, 108, 37, 39, 17, 43, 113, 16, 63, 48, 116, 36, 105,
					76, 71, 30, 84, 16, 105, 44, 68, 9, 72, 55, 89, 99, 39, 59, 8, 52, 53 }), // 31
			new String(new char[] { 124, 107, 51, 80, 70, 30, 53, 24, 18, 31, 101, 100, 23, 33, 82, 117,
					19, 49, 123, 76, 16, 109, 52, 114, 47 }), // 32

	};

}
