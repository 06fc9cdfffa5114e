package de.torrito.cezanne.util;

import de.torrito.cezanne.platform.PlatformUtilCreator;
import de.torrito.cezanne.util.CezanneFactory.AutomaticCreator;
import de.torrito.cezanne.util.CezanneFactory.CezanneCreator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The registry of the creators of the {@link CezanneFactory}: joins the
 * pluggable parts of the engine to the types the code asks the factory for.
 * The providers of the tree that name their classes only by hidden (empty)
 * names are replaced here by creators of the real classes.
 * <p>
 * Types and classes are registered by name, the way
 * {@link CezanneFactory#addCreator(Class, String)} does, so that the factory
 * does not depend on the parts it creates. Creators registered for a type are
 * asked in the order registered; the first supported one creates. The lists
 * hold no fallback creator: a type whose creators are all unsupported yields
 * <code>null</code>, and an extension whose library is missing is left out.
 * </p>
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CreatorRegistrar {

	/** The package of the engine. */
	protected static final String ENGINE = "de.torrito.cezanne.";

	/**
	 * Register all creators.
	 * 
	 * @param creators
	 *            The factory's map: type name to list of creators.
	 */
	public void register(Map<String, List<?>> creators) {
		/*
		 * JVM internals: the full (unrestricted) ones where the JVM lets them
		 * in (Java 9+ with the exports of the build), else the restricted ones
		 */
		add(creators, ENGINE + "jvm.CezanneJVMInternals", ENGINE + "jvm.UnrestrictedJVMInternals", true);
		// The first supported creator wins, so the restricted internals are used only when the
		// unrestricted singleton cannot be created.
		add(creators, ENGINE + "jvm.CezanneJVMInternals", ENGINE + "jvm.RestrictedJVMInternals", true);
		/*
		 * platform: on Windows first the native Windows one. Its provider
		 * (win32.Win32UtilProvider) names the class by a hidden name and checks
		 * the OS by hidden names, so its class is registered here behind the
		 * same check; the creator initializes it (loads the native library) and
		 * leaves it out if that fails. Then plain Swing, through its provider.
		 */
		if (System.getProperty("os.name", "").startsWith("Windows")) {
			// A missing os.name counts as not Windows. This creator is registered before the Swing
			// provider, so on Windows the native one is asked first.
			add(creators, ENGINE + "platform.PlatformUtil", new PlatformUtilCreator(ENGINE + "win32.Win32Util", null));
		}
		/* platform: plain Swing, through its provider */
		add(creators, ENGINE + "platform.PlatformUtil", ENGINE + "platform.DefaultPlatformUtilProvider", false);
		/* theme loading */
		add(creators, ENGINE + "theme.CezanneThemeLoader", ENGINE + "theme.xml.CezanneTextXMLStaxThemeLoader", false);
		add(creators, ENGINE + "theme.xml.CezanneXMLThemeParserHandler", ENGINE + "theme.xml.CezanneDefaultXMLThemeParserHandler", false);
		/* image filters: the composition of two or more filters, asked for by a hidden (empty) id */
		add(creators, ENGINE + "image.CezanneImageFilter", new AutomaticCreator<Object>(ENGINE + "image.CezanneImageFilter", ENGINE + "image.filter.CIFComposition", "", false));
		/* implementations of API and tools */
		add(creators, ENGINE + "api.TextStyleRangeControl", ENGINE + "TextStyleRangeControlImpl", false);
		add(creators, ENGINE + "devtools.CezanneDeveloperTools", ENGINE + "devtools.DefaultDeveloperTools", false);
		add(creators, ENGINE + "SwingExplorerControl", ENGINE + "explorer.CezanneSwingExplorerControl", true);
		/*
		 * Extensions: created once, supported only where the extension and
		 * its library's classes load.
		 */
		add(creators, ENGINE + "CezanneExtension", ENGINE + "infonode.CezanneInfoNodeExtension", true);
		// Extensions are registered in this order, which is the order the factory asks them in.
		add(creators, ENGINE + "CezanneExtension", ENGINE + "jide.CezanneJideExtension", true);
		add(creators, ENGINE + "CezanneExtension", ENGINE + "swingx.CezanneSwingXExtension", true);
		add(creators, ENGINE + "CezanneExtension", ENGINE + "netbeans.CezanneNetBeansExtension", true);
		add(creators, ENGINE + "CezanneExtension", ENGINE + "jclass.CezanneJClassExtension", true);
		/* Servoy: only where Servoy's split pane class (a hidden name) loads */
		add(creators, ENGINE + "CezanneExtension", ENGINE + "servoy.CezanneServoyExtension", true);
	}

	/**
	 * Append a creator of a class to the list of a type.
	 * 
	 * @param creators
	 *            The factory's map.
	 * @param typeName
	 *            The name of the type created.
	 * @param creationTypeName
	 *            The name of the class to create (or of a creator).
	 * @param singleton
	 *            Whether one instance is created and shared; a singleton
	 *            creator is supported only if the instance could be created.
	 */
	protected void add(Map<String, List<?>> creators, String typeName, String creationTypeName, boolean singleton) {
		// A null id registers the class under no hidden id.
		add(creators, typeName, new AutomaticCreator<Object>(typeName, creationTypeName, null, singleton));
	}

	/**
	 * Append a creator to the list of a type.
	 * 
	 * @param creators
	 *            The factory's map.
	 * @param typeName
	 *            The name of the type created.
	 * @param creator
	 *            The creator.
	 */
	@SuppressWarnings("unchecked")
	protected void add(Map<String, List<?>> creators, String typeName, CezanneCreator<?> creator) {
		// The unchecked cast assumes every list in the map holds creators. A list of other
		// elements would fail only when read.
		List<CezanneCreator<?>> list = (List<CezanneCreator<?>>) creators.get(typeName);
		// The first creator of a type creates its list; later ones append, keeping the
		// registration order.
		if (list == null) {
			list = new ArrayList<CezanneCreator<?>>();
			creators.put(typeName, list);
		}
		list.add(creator);
	}
}
