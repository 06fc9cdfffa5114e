/*
 * Turns UIDefaults, organised by a TreeNode tree, into a ThemeValues object and saves it through
 * ThemeXmlWriter. A map from class name to ValueConverter decides which settings can be exported;
 * it holds a Color converter and a FloatFunction converter. build takes the entries from a
 * ThemeDefaultsStore, keeps those marked as set, and converts each with the converter found under
 * the setting's subtitle. Settings without a converter, and converters returning null, add
 * nothing.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.TreeNode;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.cezanne.theme.ThemeValues;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.xml.namespace.QName;

@CodeGroup("cezanne-devtools")
public class ThemeBuilder {
	
	/**
	 * The map is keyed by fully qualified class name, and its key set is also handed to the
	 * ThemeDefaultsStore. Only settings whose subtitle equals one of these names are converted.
	 */
	protected Map<String, ValueConverter> handlers = new HashMap<>();
	{
		// This initializer runs before the constructor body for every instance, so each builder
		// gets its own map with both converters registered.
		new ColorConverter().registerWith(handlers);
		new FloatFunctionConverter().registerWith(handlers);
	}
	
	public ThemeBuilder() {
		
	}
	
	public ThemeValues build(UIDefaults defaults, TreeNode root) {
		ThemeDefaultsStore store = new ThemeDefaultsStore(defaults, root, handlers.keySet());
		ThemeValues result = new ThemeValues();
		for (TreeNode.Setting setting : store.getEntries()) {
			if (store.isSet(setting)) {
				// A setting whose subtitle has no registered converter is skipped without notice.
				ValueConverter converter = handlers.get(setting.getSubtitle());
				if (converter != null) {
					ThemeValues.BaseValue value = converter.toThemeValue(store, setting);
					if (value != null) {
						result.getValues().add(value);
					}
				}
			}
		}
		return result;
	}
	
	public void save(File file, ThemeValues themes) throws IOException {
		try {
			ThemeXmlWriter.getInstance().writeTheme(themes, file);
		} catch (Exception e) {
			// Any exception from the writer, checked or not, is rethrown as an IOException that
			// carries it as the cause.
			throw new IOException(e);
		}
	}

	/**
	 * A converter turns one set setting into a theme value, or returns null to leave that setting
	 * out.
	 */
	protected static abstract class ValueConverter {
		public abstract ThemeValues.BaseValue toThemeValue(ThemeDefaultsStore store, TreeNode.Setting setting);
	}
	
	protected static class ColorConverter extends ValueConverter {

		public void registerWith(
				Map<String, ValueConverter> handlers) {
			handlers.put(Color.class.getName(), this);
		}

		@Override
		public ThemeValues.BaseValue toThemeValue(ThemeDefaultsStore store,
				TreeNode.Setting setting) {
			String name = setting.getTitle();
			// The cast relies on settings registered under Color's class name holding a Color, and
			// a null color drops the entry.
			Color color = (Color) store.getValue(setting);
			if (color == null) return null;
			return new ThemeValues.ColorValue(name, color);
		}
	}
	
	protected static class FloatFunctionConverter extends ValueConverter {

		/**
		 * Only a String-typed property with exactly this name is exported, and other String
		 * properties are skipped.
		 */
		private static final String STRING_PROPERTY;

		/* Decodes the name of the string property that is exported. */
		static {
			// Each character is XORed with a key chosen by its position modulo 5, one character
			// per round, and the result is interned.
			char[] chars = "".toCharArray();
			int length = chars.length;
			int index = 0;
			int limit = length;
			char[] buffer = chars;
			int state = length <= 1 && length > 0 ? 0 : 1;
			String decoded;
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int position = index;
					while (true) {
						char ch = work[position];
						int key;
						switch (index % 5) {
						case 0: key = 124; break;
						case 1: key = 99; break;
						case 2: key = 56; break;
						case 3: key = 127; break;
						default: key = 91; break;
						}
						work[position] = (char) (ch ^ key);
						index++;
						if (limit != 0) break;
						work = buffer;
						position = limit;
					}
					state = 1;
					continue;
				}
				if (limit <= index) {
					decoded = new String(buffer).intern();
					break;
				}
				state = 0;
			}
			STRING_PROPERTY = decoded;
		}
		
		public void registerWith(Map<String, ValueConverter> handlers) {
			handlers.put(FloatFunction.class.getName(), this);
		}

		@Override
		public ThemeValues.BaseValue toThemeValue(ThemeDefaultsStore store,
				TreeNode.Setting setting) {
			String name = setting.getTitle();
			FloatFunction function = (FloatFunction) store.getValue(setting);
			
			// QName.valueOf turns a plain property name into a QName with no namespace, while a
			// name in {uri}local form keeps its namespace.
			Map<QName, String> map = new HashMap<>();
			for (Setting s : function.getProperties()) {
				String property = s.getName();
				Class<?> type = s.getType();
				QName qname = QName.valueOf(property);
				String val;
				// Float properties are written through CezanneJavaUtil.formatFloat, and any other
				// type falls through to continue. A function with one Float property and one
				// differently named String property yields a map with just the float entry.
				if (type == Float.class) {
					Float holdingValue = (Float) function.getHeldValue(null, property);
					val = CezanneJavaUtil.formatFloat(holdingValue);
				} else if (type == String.class && STRING_PROPERTY.equals(property)) {
					String holdingValue = (String) function.getHeldValue(null, property);
					val = holdingValue;
				} else {
					continue;
				}
				map.put(qname, val);
			}
			
			// The value carries the setting's title and the map, which is empty when no property
			// qualifies.
			return new ThemeValues.QNameMapValue(name, map);
		}
		
	}
}
