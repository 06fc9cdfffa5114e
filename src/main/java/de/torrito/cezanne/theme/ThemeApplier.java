package de.torrito.cezanne.theme;

import de.torrito.cezanne.color.CezanneColorUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.plaf.UIResource;
import javax.xml.namespace.QName;

/**
 * A {@link ThemeApplier} object can load and apply {@link ThemeValues} objects to {@code UIDefaults}
 * objects.
 */
@CodeGroup("cezanne-core")
public class ThemeApplier {

	@SuppressWarnings("rawtypes")
	protected Map<Class<? extends ThemeValues.BaseValue>, ThemeHandler<?>> handlers=new HashMap<Class<? extends ThemeValues.BaseValue>, ThemeHandler<?>>();

	// *********************************************************************
	// ** Constructors
	// *********************************************************************

	/**
	 * Creates a {@link ThemeApplier} object.
	 */
	public ThemeApplier() {

		// default handlers
		handlers.put(ThemeValues.ColorValue.class,new ColorHandler());
		handlers.put(ThemeValues.QNameMapValue.class,new MapHandler());
	}

	// *********************************************************************
	// ** Methods
	// *********************************************************************

	/**
	 * Applies a {@link ThemeValues} object to a {@code UIDefaults} objects.
	 *
	 * @param defaults A UIDefaults object.
	 * @param theme A ThemeValues object.
	 */
	@SuppressWarnings("unchecked")
	public void apply(UIDefaults defaults,ThemeValues theme) {

		for (@SuppressWarnings("rawtypes") ThemeValues.BaseValue element:theme.getValues()) applyElement(defaults,element);
	}

	protected <T extends ThemeValues.BaseValue> void applyElement(UIDefaults defaults,T element) {

		ThemeHandler<?> handler=findHandler(element);
		if (handler==null) return;

		@SuppressWarnings("unchecked") ThemeHandler<T> specificHandler=(ThemeHandler<T>)handler;
		specificHandler.apply(defaults,element);
	}

	@SuppressWarnings("unchecked")
	protected <T extends ThemeValues.BaseValue> ThemeHandler<T> findHandler(T element) {

		return (ThemeHandler<T>)handlers.get(element.getClass());
	}

	/**
	 * Loads a {@link ThemeValues} object from a resource.
	 *
	 * @param url An URL.
	 * @return The created theme object.
	 * @throws IOException If an error occurs.
	 */
	public ThemeValues load(URL url) throws IOException {

		try {
			return ThemeReader.getInstance().read(url);
		} catch (Exception ex) {
			throw new IOException(ex);
		}
	}

	protected static class MapHandler extends ThemeHandler<ThemeValues.QNameMapValue> {

		@Override
		public void apply(UIDefaults defaults,ThemeValues.QNameMapValue value) {

			String name=value.getName();
			for (Map.Entry<QName,String> entry:value.getMap().entrySet()) {

				String mapElementName=name+"["+entry.getKey().getLocalPart()+"]";
				defaults.put(mapElementName,entry.getValue());
			}
		}
	}

	protected static class ColorHandler extends ThemeHandler<ThemeValues.ColorValue> {

		@Override
		public void apply(UIDefaults defaults,ThemeValues.ColorValue colorElement) {

			String name=colorElement.getName();
			Color color=colorElement.getColor();
			Boolean flag=colorElement.getFlag();

			if (flag==null) {

				Object oldElement=defaults.get(name);
				if (oldElement==null || oldElement instanceof UIResource) flag=Boolean.TRUE;
			}

			defaults.put(name,CezanneColorUtil.createColor(color,Boolean.TRUE.equals(flag)));
		}
	}

	protected static abstract class ThemeHandler<T extends ThemeValues.BaseValue> {

		public abstract void apply(UIDefaults defaults,T element);
	}
}
