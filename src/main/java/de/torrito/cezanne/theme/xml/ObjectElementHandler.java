/*
 * Builds theme objects from XML elements in two phases. createObject copies the element's
 * parameters into a property map, asks the factory for an instance of objectClass selected by the
 * attributeKey setting, and pushes the map. applyParameters later pops that map, adds the
 * element's child content, and hands the map to the object. A single stack serves all nested
 * elements of this handler, so each successful create must be followed by exactly one apply,
 * innermost element first.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.CezanneThemeObject;
import de.torrito.cezanne.ThemedPropertyMap;
import de.torrito.cezanne.theme.ThemeElementParameter;
import de.torrito.cezanne.theme.ThemeElementParameters;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Abstract consumer for objects with properties set in an XML file. This class
 * provides a generalized mechanism for receiving parameters and other objects
 * and creating the correct object.
 */
@Deprecated
@CodeGroup("cezanne-core")
public abstract class ObjectElementHandler<T extends CezanneThemeObject<T>> extends CezanneThemeParserElementHandler<T> {
	protected Class<? extends T> objectClass;
	protected Setting<String> attributeKey;

	/**
	 * Stack storing parameters set for each active object. Parameters are only
	 * applied in {@link #applyParameters} to allow the builder to create the
	 * correct object.
	 * The stack is filled in {@link #createObject}.
	 */
	protected Stack<ThemedPropertyMap> parameterStack;

	public ObjectElementHandler(String root, Class<? extends T> objectClass, String defaultKey, boolean seekAsChild, boolean starting, boolean ending) {
		super(root, seekAsChild, starting, ending);
		this.objectClass = objectClass;
		// The key is later read from the element's parameter map in createObject and passed to the
		// factory to choose the concrete implementation.
		attributeKey = new Setting<String>(STRINGS[0], String.class, defaultKey, false);
		parameterStack = new Stack<ThemedPropertyMap>();
	}

	@Override
	public T resolveWithParameters(CezanneDefaultXMLThemeParserHandler handler, String uri, String root, T parent, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		// Only creates the object here; parameters are held back on the stack until
		// applyParameters runs.
		return createObject(handler,root,parent,parameters);
	}
	@Override
	protected T applyParameters(CezanneDefaultXMLThemeParserHandler handler, String uri, String root, T object, ThemeElementParameters parameters, List<Object> content) throws CezanneThemeParsingException {
		try {
			// Pops the map pushed by the matching createObject; if no push happened, the exception
			// is wrapped by the catch below.
			ThemedPropertyMap m = parameterStack.pop();
			if (content!=null&&!content.isEmpty()) {
				List<Object> values = null;
				for (Object o:content) {
					// Named child holders become named properties; all other content is collected
					// as the element's unnamed value.
					if (o instanceof ObjectHolderNode) {
						ObjectHolderNode holder = (ObjectHolderNode)o;
						m.setProperty(holder.getName(), holder.getValue());
					} else {
						if (null==values) {
							values = new ArrayList<Object>();
						}
						values.add(o);
					}
				}
				// One unnamed child is stored as itself under the null name; several are stored
				// together as a list, e.g. two text parts give a two-element list.
				if (null!=values) {
					if (values.size()==1) {
						m.setProperty(null, values.get(0));
					} else {
						m.setProperty(null, values);
					}
				}
			}
			object.setParameters(m);
			m.assertEmpty();
			return object;
		} catch (Exception e) {
			// Any failure, including a missing stack entry, is reported with the object's simple
			// class name and the original cause.
			throw new CezanneThemeParsingException(STRINGS[1]+object.getClass().getSimpleName()+"", e);
		}
	}
	protected T createObject(CezanneDefaultXMLThemeParserHandler handler, String root, T parent, ThemeElementParameters parameters) throws CezanneThemeParsingException {
		ThemedPropertyMap m = new ThemedPropertyMap(handler.getContext());
		// With null or empty parameters the map stays empty, so the key comes from the setting
		// alone.
		if (null!=parameters&&!parameters.isEmpty()) {
			for (ThemeElementParameter p:parameters) {
				m.setProperty(p.getName(), p.getStringValue());
			}
		}
		String key = m.getTypedProperty(attributeKey);
		Exception ex = null;
		try {
			T object = CezanneFactory.get().create(this, objectClass, key);
			// A null result falls through to the throw below with a null cause.
			if (null!=object) {
				object.setCezanneId(root);
				if (null!=parent) {
					object.setParent(parent);
				}
				// The map is pushed only once creation succeeded, so failed elements leave nothing
				// that applyParameters could pop by mistake.
				parameterStack.push(m);
				return object;
			}
		} catch (Exception e) {
			ex = e;
		}
		throw new CezanneThemeParsingException(STRINGS[2]+objectClass.getSimpleName()+STRINGS[3]+key+STRINGS[4], ex);
	}

	private static final String[] STRINGS;
	static {
		String[] encoded = {"", "", "", "", ""};
		STRINGS = new String[encoded.length];
		for (int n=0; n<encoded.length; n++) {
			// each character is XOR-masked with a key cycling over five values
			char[] chars = encoded[n].toCharArray();
			int i = 0;
			while (i<chars.length) {
				int key;
				switch (i%5) {
				case 0: key = 125; break;
				case 1: key = 54; break;
				case 2: key = 102; break;
				case 3: key = 21; break;
				default: key = 116; break;
				}
				chars[i] = (char)(chars[i]^key);
				i++;
			}
			// STRINGS[0] names the key setting; the other entries are message fragments for the
			// exceptions above.
			STRINGS[n] = new String(chars).intern();
		}
	}
}
