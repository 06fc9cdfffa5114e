/*
 * Turns theme XML elements into Java values through reflection. resolveWithParameters reads an
 * element's attributes into a MethodCallExpression. That expression holds a target (a loaded
 * class, a referenced object or a fixed platform class), a method or property name, an optional
 * leading index and an optional value read from a field. applyParameters then appends the child
 * elements' results as arguments and calls resolveValue, which evaluates the expression and, for
 * array classes, can assemble the array itself. The nested LiteralParser holds the static text
 * converters that literal elements are routed to, and the interned stringTable supplies the names
 * compared here.
 */
package de.torrito.cezanne.theme.xml.handler;

import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParserElementHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.MethodCallExpression;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class JavaObjectElementHandler extends CezanneThemeParserElementHandler<Object> {
	/**
	 * Reported by isSkippable; reset to false at the start of every resolveWithParameters call.
	 */
	protected boolean pending;

	// element names whose values are parsed by LiteralParser
	protected Set<String> specialNames = new HashSet<String>();
	{
		// Tested with contains, so by equals rather than identity; these names select the
		// LiteralParser route in both resolveWithParameters and applyParameters.
		specialNames.add(stringTable[12]);
		specialNames.add(stringTable[9]);
		specialNames.add(stringTable[15]);
		specialNames.add(stringTable[7]);
		specialNames.add(stringTable[16]);
		specialNames.add(stringTable[13]);
		specialNames.add(stringTable[5]);
		specialNames.add(stringTable[21]);
		specialNames.add(stringTable[22]);
	}

	/**
	 * An IdentityHashMap matches only the very same String instance, so an equal but distinct
	 * string misses here and findClass falls through to handler.loadClass; two different keys both
	 * map to int.class.
	 */
	protected Map<String, Class<?>> primitiveTypes;
	{
		primitiveTypes = new IdentityHashMap<String, Class<?>>();
		primitiveTypes.put(stringTable[20], boolean.class);
		primitiveTypes.put(stringTable[6], byte.class);
		primitiveTypes.put(stringTable[8], char.class);
		primitiveTypes.put(stringTable[10], short.class);
		primitiveTypes.put(stringTable[18], int.class);
		primitiveTypes.put(stringTable[14], int.class);
		primitiveTypes.put(stringTable[4], long.class);
		primitiveTypes.put(stringTable[19], float.class);
		primitiveTypes.put(stringTable[11], double.class);
		primitiveTypes.put(stringTable[17], void.class);
	}

	public JavaObjectElementHandler() {
		super(null, false, false, true);
	}

	@Override
	public boolean isSkippable() {
		return pending;
	}

	@SuppressFBWarnings(value="ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification="CezanneThemeLoader ensures name is intern()")
	@Override
	protected Object resolveWithParameters(CezanneDefaultXMLThemeParserHandler handler, String name, String tag, Object elt,
			ThemeElementParameters params) throws CezanneThemeParsingException {
		Map<String, String> ps = toParameterMap(params);
		pending = false;
		MethodCallExpression methodCall = new MethodCallExpression();

		String targetClass = ps.get(stringTable[33]);
		if(targetClass != null) {
			Class<?> cls = findClass(handler, targetClass);
			methodCall.setTarget(cls);
		}

		String targetRef = ps.get(stringTable[44]);
		if(targetRef != null) {
			if(targetClass != null) {
				// A class target and a reference target exclude each other; giving both fails
				// instead of letting one win.
				throw new CezanneThemeParsingException(stringTable[38]);
			} else {
				methodCall.setTarget(handler.getReference(targetRef, Object.class));
			}
		}

		String targetProperty = ps.get(stringTable[28]);
		String targetIndex = ps.get(stringTable[41]);
		if(targetProperty != null) {
			methodCall.setPropertyName(targetProperty);
			if(targetIndex != null) {
				// The index is parsed as a decimal Integer and goes ahead of any child arguments
				// appended later; non-numeric text throws NumberFormatException unwrapped.
				methodCall.setLeadingArgument(new Integer(targetIndex));
			}
		} else if(targetIndex != null) {
			// An index is only meaningful together with a property.
			throw new CezanneThemeParsingException(stringTable[39]);
		}

		String targetMethod = ps.get(stringTable[26]);
		if(targetMethod != null && targetProperty != null) {
			throw new CezanneThemeParsingException(stringTable[42]);
		}
		if(targetMethod == null && targetProperty == null) {
			// With neither method nor property given, a fixed default method name is used.
			targetMethod = stringTable[36];
		}
		methodCall.setMethodName(targetMethod);

		// Names are compared by identity, relying on interned element names; several branches
		// below replace the target and method taken from the attributes.
		if (name == stringTable[37]) {
			methodCall.setTarget(String.class);
			methodCall.setMethodName(stringTable[31]);
		} else if(name == stringTable[43]) {
			methodCall.setTarget(Class.class);
			methodCall.setMethodName(stringTable[40]);
		} else if(name == stringTable[27]) {
			methodCall.setTarget(Object.class);
			methodCall.setMethodName(stringTable[48]);
			// Clears the value, though a value attribute read afterwards can still set one.
			methodCall.setValue(null);
		} else if (name == stringTable[34]) {
			Class<?> arrayClass;
			if(targetClass != null) {
				arrayClass = findClass(handler, targetClass);
			} else {
				arrayClass = Object.class;
			}
			String length = ps.get(stringTable[46]);
			if(length != null) {
				// With a length, Array becomes the target with the component class and the decimal
				// length as first arguments; children are appended after them.
				methodCall.setTarget(Array.class);
				methodCall.addArgument(arrayClass);
				methodCall.addArgument(new Integer(length));
			} else {
				// Without a length, the target is the array class itself, taken from a throwaway
				// empty instance; component int gives int[].class, which resolveValue can fill
				// from the children.
				methodCall.setTarget(Array.newInstance(arrayClass, 0).getClass());
			}
		} else if (name == stringTable[35]) {
			// do nothing
		} else if(specialNames.contains(name)) {
			methodCall.setTarget(LiteralParser.class);
			// The converter name is built around the element name, so each entry of specialNames
			// must match a static method on LiteralParser.
			methodCall.setMethodName(stringTable[47] + name + stringTable[32]);
		} else {
			throw new CezanneThemeParsingException(stringTable[29] + name + stringTable[30]);
		}

		String value = ps.get(stringTable[45]);
		if(value != null) {
			// The value attribute names a field on the final target, so it is read only after the
			// name branches have fixed that target.
			methodCall.setValue(getMemberValue(methodCall.getTarget(), value));
		}
		return methodCall;
	}

	@Override
	protected Object resolveElement(CezanneDefaultXMLThemeParserHandler handler, String name, String tag, Object elt) throws CezanneThemeParsingException {
		if(elt instanceof MethodCallExpression) {
			// An expression reaching here was never evaluated by applyParameters, so it is
			// rejected; any other object passes through.
			throw new CezanneThemeParsingException(stringTable[0]);
		}
		return elt;
	}

	@SuppressFBWarnings(value="ES_COMPARING_PARAMETER_STRING_WITH_EQ", justification="CezanneThemeLoader ensures name is intern()")
	@Override
	protected Object applyParameters(CezanneDefaultXMLThemeParserHandler handler, String name, String tag, Object elt, ThemeElementParameters params,
			List<Object> sub) throws CezanneThemeParsingException {
		MethodCallExpression methodCall = (MethodCallExpression)elt;
		Iterator<?> it = sub.iterator();
		while(it.hasNext()) {
			Object child = it.next();
			// Children are appended in order after any leading index argument set earlier.
			methodCall.addArgument(child);
		}
		// Only these names and the literal names are evaluated; every other name fails.
		if (name == stringTable[51] || name == stringTable[53]
				 || name == stringTable[52] || name == stringTable[54]
				 || name == stringTable[49] || specialNames.contains(name)) {
			return resolveValue(methodCall);
		}
		throw new CezanneThemeParsingException(stringTable[50] + name + "");
	}

	protected Object resolveValue(MethodCallExpression methodCall) throws CezanneThemeParsingException {
		try {
			return methodCall.getValue();
		} catch(Exception e) {
			try {
				Object target = methodCall.getTarget();
				String targetMethod = methodCall.getMethodName();
				// Fallback only for an array-class target with one of two method names; any other
				// failure is rethrown.
				if((target instanceof Class) && ((Class<?>)target).isArray()
					&& (stringTable[3].equals(targetMethod) || stringTable[2].equals(targetMethod))) {
					Object[] arguments = methodCall.getArguments();
					// For int[].class with arguments 1, 2, 3, this builds an int array of length 3
					// holding 1, 2, 3.
					Object value = Array.newInstance(((Class<?>)target).getComponentType(), arguments.length);
					for(int i=0; i<arguments.length; i++) {
						// Array.set unboxes wrappers into primitive arrays and throws
						// IllegalArgumentException on a type mismatch, which the outer catch
						// wraps.
						Array.set(value, i, arguments[i]);
					}
					return value;
				}
				throw e;
			} catch(Exception ex) {
				throw new CezanneThemeParsingException(stringTable[1], ex);
			}
		}
	}

	protected Map<String, String> toParameterMap(ThemeElementParameters params) {
		Map<String, String> ps = new HashMap<String, String>();
		Iterator<ThemeElementParameter> it = params.iterator();
		while(it.hasNext()) {
			ThemeElementParameter elt = it.next();
			// A repeated parameter name keeps only the last value.
			ps.put(elt.getName(), elt.getStringValue());
		}
		return ps;
	}


	protected Class<?> findClass(CezanneDefaultXMLThemeParserHandler handler, String name) throws CezanneThemeParsingException {
		// Primitive keywords are checked before asking the handler to load a class.
		Class<?> cs = primitiveTypes.get(name);
		if(cs != null)
			return cs;

		return handler.loadClass(name);
	}

	@CezanneReferenceInfo(flags=320, target=CezanneReferenceTarget.DYNAMIC)
	protected Object getMemberValue(Object target, String member) throws CezanneThemeParsingException {
		Class<?> cls = target.getClass();
		// A Class target means the field is looked up on that class itself rather than on
		// java.lang.Class.
		if(cls == Class.class)
			cls = (Class<?>)target;
		try {
			Field f = CezanneReflection.getField2(cls, member);
			return CezanneReflection.get3(f, target);
		} catch(Exception e) {
			// Any reflection failure becomes a parsing exception naming the member and the target.
			throw new CezanneThemeParsingException(stringTable[25] + member + stringTable[23] + target + stringTable[24]);
		}
	}

	/**
	 * Static converters found by name from the literal element names; each takes the element text
	 * and returns a boxed value.
	 */
	public static class LiteralParser {
		@ReflectionTarget
		public static Boolean getBooleanValueOf(String text) {
			return Boolean.valueOf(text);
		}

		@ReflectionTarget
		public static Byte getByteValueOf(String text) {
			// Narrowing keeps only the low bits, so a parsed 300 becomes 44; getShortValueOf and
			// the int getters truncate the same way.
			return (byte)parseLong(text);
		}
		@ReflectionTarget
		public static Character getCharValueOf(String text) {
			// Empty text makes charAt throw StringIndexOutOfBoundsException.
			return text.charAt(0);
		}
		@ReflectionTarget
		public static Short getShortValueOf(String text) {
			return (short)parseLong(text);
		}

		@ReflectionTarget
		public static Integer getIntValueOf(String text) {
			return (int)parseLong(text);
		}
		@ReflectionTarget
		public static Integer getIntegerValueOf(String text) {
			// Same conversion as getIntValueOf, reached through a second element name.
			return (int)parseLong(text);
		}
		@ReflectionTarget
		public static Long getLongValueOf(String text) {
			return parseLong(text);
		}

		@ReflectionTarget
		public static Float getFloatValueOf(String text) {
			return Float.valueOf(text);
		}
		@ReflectionTarget
		public static Double getDoubleValueOf(String text) {
			return Double.valueOf(text);
		}


		private final static String hexPrefix;

		static {
			// XOR-decoded with a five-byte rotating key
			char[] chars = "".toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				char c = chars[pos];
				switch(pos % 5) {
					case 0: {
						c ^= (char)112;
						break;
					}
					case 1: {
						c ^= (char)48;
						break;
					}
					case 2: {
						c ^= (char)124;
						break;
					}
					case 3: {
						c ^= (char)101;
						break;
					}
					default: {
						c ^= (char)1;
						break;
					}
				}
				chars[pos] = c;
			}
			// Interned once, then used by parseLong to pick the base.
			hexPrefix = new String(chars).intern();
		}

		protected static long parseLong(String val) {
			// Null text yields 0 instead of an exception.
			if(val == null)
				return 0;
			if(val.startsWith(hexPrefix)) {
				// The first two characters are dropped and the rest parsed as base 16, so
				// remaining digits ff give 255; values beyond the long range throw
				// NumberFormatException.
				return Long.parseLong(val.substring(2), 16);
			} else {
				return Long.parseLong(val);
			}
		}
	}

	/**
	 * Holds every attribute name, element name and message used above, indexed by position.
	 */
	private static final String[] stringTable;

	static {
		// each entry is XOR-decoded with a five-byte rotating key
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] strings = new String[55];
		for(int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; pos++) {
				char c = chars[pos];
				switch(pos % 5) {
					case 0: {
						c ^= (char)47;
						break;
					}
					case 1: {
						c ^= (char)115;
						break;
					}
					case 2: {
						c ^= (char)43;
						break;
					}
					case 3: {
						c ^= (char)5;
						break;
					}
					default: {
						c ^= (char)49;
						break;
					}
				}
				chars[pos] = c;
			}
			// Interning is what makes the == name tests and the IdentityHashMap keys match
			// interned element names.
			strings[index] = new String(chars).intern();
		}
		stringTable = strings;
	}
}
