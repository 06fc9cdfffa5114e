package de.torrito.cezanne.theme;

import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneThemeParsingException;
import de.torrito.cezanne.theme.xml.CezanneXMLThemeParserHandler;
import de.torrito.cezanne.util.Dimension2;
import de.torrito.cezanne.util.DimensionPair;
import de.torrito.cezanne.util.DimensionPoint;
import de.torrito.cezanne.util.ListSetting;
import de.torrito.cezanne.util.Setting;
import de.torrito.cezanne.util.ShapeLayout;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parameters of a theme element: its attributes (named, with text values) and the values of its child
 * elements (unnamed, with the objects the children produced), in document order.
 * <p>
 * An element reads its parameters through typed {@link Setting}s; each parameter read is marked as used, and
 * {@link #checkAllUsed()} reports parameters nobody read. Text values are converted to the setting's type by
 * the parser handler ({@link CezanneDefaultXMLThemeParserHandler#parseValue(String, Class)}).
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class ThemeElementParameters implements Iterable<ThemeElementParameter> {

	/**
	 * The handler that converts text values and resolves references.
	 */
	protected CezanneXMLThemeParserHandler handler;

	/**
	 * The parameters in document order.
	 */
	protected final List<ThemeElementParameter> parameters = new ArrayList<ThemeElementParameter>();

	/**
	 * The use marks, parallel to {@link #parameters}.
	 */
	protected final List<Boolean> used = new ArrayList<Boolean>();

	/**
	 * Creates empty parameters.
	 *
	 * @param handler The handler converting text values, may be <code>null</code>.
	 */
	public ThemeElementParameters(CezanneXMLThemeParserHandler handler) {
		// With a null handler, text values cannot be converted to other types, and convert throws.
		this.handler = handler;
	}

	// *********************************************************************
	// ** Content
	// *********************************************************************

	/**
	 * Adds a parameter.
	 *
	 * @param name The name, <code>null</code> for the value of a child element.
	 * @param value The value.
	 * @param attribute Whether the parameter is an attribute.
	 */
	public void add(String name, Object value, boolean attribute) {
		// parameters and used always grow together, so index i means the same parameter in both.
		// Duplicate names are kept as separate entries and read in order.
		parameters.add(new ThemeElementParameter(name, value, attribute));
		used.add(Boolean.FALSE);
	}

	/**
	 * Binds the parameters to the handler they are replayed to and marks them all unused again.
	 *
	 * @param handler The handler.
	 */
	public void resolve(CezanneDefaultXMLThemeParserHandler handler) {
		// The parameters themselves stay. Only the marks are cleared, so another element can read
		// the same parameters from the start.
		this.handler = handler;
		for (int i = 0; i < used.size(); i++) {
			used.set(i, Boolean.FALSE);
		}
	}

	@Override
	public Iterator<ThemeElementParameter> iterator() {
		// Iterating marks nothing as used.
		return parameters.iterator();
	}

	/**
	 * Returns the number of parameters.
	 *
	 * @return The number.
	 */
	public int size() {
		return parameters.size();
	}

	/**
	 * Tells whether there are no parameters.
	 *
	 * @return <code>true</code> if there are none.
	 */
	public boolean isEmpty() {
		return parameters.isEmpty();
	}

	/**
	 * Tells whether there are parameters.
	 *
	 * @return <code>true</code> if there are.
	 */
	public boolean hasParameters() {
		return !parameters.isEmpty();
	}

	/**
	 * Returns a parameter by its position.
	 *
	 * @param index The position.
	 * @return The parameter.
	 */
	public ThemeElementParameter get(int index) {
		// Reading by position does not mark the parameter as used.
		return parameters.get(index);
	}

	/**
	 * Returns a parameter by its position, as {@link #get(int)}.
	 *
	 * @param index The position.
	 * @return The parameter.
	 */
	public ThemeElementParameter getParameter(int index) {
		return get(index);
	}

	/**
	 * Returns the parameters nobody has read yet, and marks them as used.
	 *
	 * @return The parameters.
	 */
	public List<ThemeElementParameter> getParameters() {
		// Named and unnamed parameters are both returned. After this call checkAllUsed passes.
		List<ThemeElementParameter> result = new ArrayList<ThemeElementParameter>();
		for (int i = 0; i < parameters.size(); i++) {
			if (!used.get(i)) {
				used.set(i, Boolean.TRUE);
				result.add(parameters.get(i));
			}
		}
		return result;
	}

	/**
	 * Returns the values of all child elements not read yet, in document order, and marks them as used.
	 *
	 * @return The values.
	 */
	public List<Object> getValues() {
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < parameters.size(); i++) {
			ThemeElementParameter p = parameters.get(i);
			// Named attributes are skipped and stay unused.
			if (!used.get(i) && p.getName() == null) {
				used.set(i, Boolean.TRUE);
				result.add(p.getValue());
			}
		}
		return result;
	}

	/**
	 * Checks that every parameter was read.
	 *
	 * @throws CezanneThemeParsingException If a parameter was not read.
	 */
	public void checkAllUsed() throws CezanneThemeParsingException {
		// Only the first unused parameter in document order is reported. Empty parameters always
		// pass.
		for (int i = 0; i < parameters.size(); i++) {
			if (!used.get(i)) {
				// This exception is unchecked: convert throws it without declaring it.
				throw new CezanneThemeParsingException(parameters.get(i).toString());
			}
		}
	}

	// *********************************************************************
	// ** Single values
	// *********************************************************************

	/**
	 * Reads the attribute of a setting's name.
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such attribute.
	 * @return The value.
	 */
	public <T> T getNamed(Setting<T> setting, T defaultValue) {
		// With duplicates the first unused one is taken. For a="1" a="2", the first call gives 1,
		// the second 2, and the third the default.
		int i = find(setting.getName(), null);
		// The default is returned as given. It is not converted, and nothing is marked.
		return i < 0 ? defaultValue : take(i, setting.getType());
	}

	/**
	 * Reads the value of the first child element whose value is of a setting's type.
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such child.
	 * @return The value.
	 */
	public <T> T getUnnamed(Setting<T> setting, T defaultValue) {
		// A child value of another type is skipped and stays unused. A null type matches any child
		// value.
		int i = find(null, setting.getType());
		return i < 0 ? defaultValue : take(i, setting.getType());
	}

	/**
	 * Reads the attribute of a setting's name, as {@link #getNamed(Setting, Object)}.
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such attribute.
	 * @return The value.
	 */
	public <T> T get(Setting<T> setting, T defaultValue) {
		return getNamed(setting, defaultValue);
	}

	/**
	 * Reads the attribute of a setting's name, as {@link #getNamed(Setting, Object)}.
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such attribute.
	 * @return The value.
	 */
	public <T> T getParameter(Setting<T> setting, T defaultValue) {
		return getNamed(setting, defaultValue);
	}

	/**
	 * Reads the attribute of a setting's name, as {@link #getNamed(Setting, Object)}.
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such attribute.
	 * @return The value.
	 */
	public <T> T getValue(Setting<T> setting, T defaultValue) {
		return getNamed(setting, defaultValue);
	}

	/**
	 * Reads an object: the attribute of the setting's name (a reference to an object of the theme, or a value
	 * the handler parses).
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such attribute.
	 * @return The object.
	 */
	public <T> T resolve(Setting<T> setting, T defaultValue) {
		return getNamed(setting, defaultValue);
	}

	/**
	 * Reads an object given as the value of a child element, as {@link #getUnnamed(Setting, Object)}.
	 *
	 * @param setting The setting.
	 * @param defaultValue The value if there is no such child.
	 * @return The object.
	 */
	public <T> T resolveDefault(Setting<T> setting, T defaultValue) {
		return getUnnamed(setting, defaultValue);
	}

	/**
	 * Reads a layout given by two attributes, one per direction.
	 *
	 * @param horizontal The setting of the horizontal dimension; its default gives the dimension's kind.
	 * @param vertical The setting of the vertical dimension; its default gives the dimension's kind.
	 * @param layout The layout if neither attribute is given.
	 * @return The layout.
	 */
	public ShapeLayout getLayoutParameter(Setting<Dimension2> horizontal, Setting<Dimension2> vertical, ShapeLayout layout) {
		// Both attributes are read, and marked, before the null check.
		Dimension2 x = getDimension(horizontal);
		Dimension2 y = getDimension(vertical);
		// The given layout is returned unchanged, even if it is null.
		if (x == null && y == null) {
			return layout;
		}
		// The missing direction comes from a clone of the setting's default, so the result never
		// shares that default instance.
		return new ShapeLayout(x != null ? x : horizontal.getDefaultValue().clone(), y != null ? y : vertical.getDefaultValue().clone());
	}

	/**
	 * Reads a point given by two attributes, one per direction.
	 *
	 * @param horizontal The setting of the x dimension; its default gives the dimension's kind.
	 * @param vertical The setting of the y dimension; its default gives the dimension's kind.
	 * @param point The point if neither attribute is given.
	 * @return The point.
	 */
	public DimensionPoint getPoint(Setting<Dimension2> horizontal, Setting<Dimension2> vertical, DimensionPoint point) {
		Dimension2 x = getDimension(horizontal);
		Dimension2 y = getDimension(vertical);
		if (x == null && y == null) {
			return point;
		}
		return new DimensionPoint(x != null ? x : horizontal.getDefaultValue().clone(), y != null ? y : vertical.getDefaultValue().clone());
	}

	/**
	 * Reads a pair of dimensions (a location, a size) given by two attributes, one per direction.
	 *
	 * @param horizontal The setting of the horizontal dimension; its default gives the dimension's kind.
	 * @param vertical The setting of the vertical dimension; its default gives the dimension's kind.
	 * @param pair The pair if neither attribute is given.
	 * @return The pair.
	 */
	public DimensionPair getDimensionPair(Setting<Dimension2> horizontal, Setting<Dimension2> vertical, DimensionPair pair) {
		Dimension2 x = getDimension(horizontal);
		Dimension2 y = getDimension(vertical);
		if (x == null && y == null) {
			return pair;
		}
		return new DimensionPair(x != null ? x : horizontal.getDefaultValue().clone(), y != null ? y : vertical.getDefaultValue().clone());
	}

	protected Dimension2 getDimension(Setting<Dimension2> setting) {
		int i = find(setting.getName(), null);
		if (i < 0) {
			return null;
		}
		used.set(i, Boolean.TRUE);
		Object value = parameters.get(i).getValue();
		// A ready Dimension2 is returned as is, not cloned.
		if (value instanceof Dimension2) {
			return (Dimension2)value;
		}
		// Cloning the default keeps its kind (its class) for parsing and leaves the default itself
		// unchanged. The setting must therefore have a non-null default.
		Dimension2 result = setting.getDefaultValue().clone();
		// A null value is parsed as the text "null".
		result.parse(String.valueOf(value));
		return result;
	}

	// *********************************************************************
	// ** Lists
	// *********************************************************************

	/**
	 * Reads all values of a list setting: the attributes of its name (a named setting) or the child values of
	 * its element type (an unnamed setting); list values are flattened.
	 *
	 * @param setting The setting.
	 * @return The values, maybe empty.
	 */
	public <T> List<T> getList(ListSetting<T> setting) {
		List<T> result = new ArrayList<T>();
		String name = setting.getName();
		for (int i = 0; i < parameters.size(); i++) {
			ThemeElementParameter p = parameters.get(i);
			if (used.get(i)) {
				continue;
			}
			Object value = p.getValue();
			// A named setting takes every unused parameter of that name, whatever its value. An
			// unnamed setting takes unused child values that are lists or of the element type.
			if (name == null ? p.getName() == null && (value instanceof List<?> || setting.getElementType().isInstance(value)) : name.equals(p.getName())) {
				used.set(i, Boolean.TRUE);
				if (value instanceof List<?>) {
					for (Object element : (List<?>)value) {
						// Elements of a list are not type-checked beforehand; each conversion can
						// throw, and a null element stays null.
						result.add(convert(element, setting.getElementType()));
					}
				} else {
					result.add(convert(value, setting.getElementType()));
				}
			}
		}
		return result;
	}

	/**
	 * Reads all values of a list setting, as {@link #getList(ListSetting)}.
	 *
	 * @param setting The setting.
	 * @return The values, maybe empty.
	 */
	public <T> List<T> getParameterList(ListSetting<T> setting) {
		return getList(setting);
	}

	/**
	 * Reads all values of a list setting, as {@link #getList(ListSetting)}.
	 *
	 * @param setting The setting.
	 * @return The values, maybe empty.
	 */
	public <T> List<T> getValues(ListSetting<T> setting) {
		return getList(setting);
	}

	// *********************************************************************
	// ** Helpers
	// *********************************************************************

	/**
	 * Finds the first unused parameter of a name, or (for a <code>null</code> name) the first unused child value
	 * of a type.
	 */
	protected int find(String name, Class<?> type) {
		for (int i = 0; i < parameters.size(); i++) {
			if (used.get(i)) {
				continue;
			}
			ThemeElementParameter p = parameters.get(i);
			// With a name given, the type is ignored. With neither name nor type, the first unused
			// child value of any type matches.
			if (name != null ? name.equals(p.getName()) : p.getName() == null && (type == null || type.isInstance(p.getValue()))) {
				return i;
			}
		}
		return -1;
	}

	protected <T> T take(int index, Class<T> type) {
		// The mark is set before converting, so a failing conversion leaves the parameter counted
		// as used.
		used.set(index, Boolean.TRUE);
		return convert(parameters.get(index).getValue(), type);
	}

	/**
	 * Converts a value to a type; text is parsed by the handler.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T convert(Object value, Class<T> type) {
		// Null passes through for any type, and a null type means no conversion. In that case the
		// cast is unchecked.
		if (value == null || type == null || type.isInstance(value)) {
			return (T)value;
		}
		// For strings, the default handler's parseValue is used ahead of getObject.
		if (value instanceof String && handler instanceof CezanneDefaultXMLThemeParserHandler) {
			return ((CezanneDefaultXMLThemeParserHandler)handler).parseValue((String)value, type);
		}
		if (value instanceof String && handler != null) {
			return handler.getObject((String)value, type);
		}
		// Reached for a non-text value of the wrong type, or for text when there is no handler.
		// The value becomes the message.
		throw new CezanneThemeParsingException(String.valueOf(value));
	}
}
