package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.SwingExplorerControl;
import de.torrito.cezanne.TextStyleRangeControlImpl;
import de.torrito.cezanne.api.TextStyleRangeControl;
import de.torrito.cezanne.devtools.CezanneDeveloperTools;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.jvm.RestrictedJVMInternals;
import de.torrito.cezanne.jvm.UnrestrictedJVMInternals;
import de.torrito.cezanne.platform.DefaultPlatformUtilProvider;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.theme.CezanneThemeLoader;
import de.torrito.cezanne.theme.xml.CezanneDefaultXMLThemeParserHandler;
import de.torrito.cezanne.theme.xml.CezanneTextXMLStaxThemeLoader;
import de.torrito.cezanne.theme.xml.CezanneXMLThemeParserHandler;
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
 * Creators registered for a type are asked in the order registered; the
 * first supported one creates. The lists hold no fallback creator, so a type
 * whose creators are all unsupported yields <code>null</code>, and a type
 * registered here with no supported creator (e.g. an extension whose library
 * is missing) is left out.
 * </p>
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CreatorRegistrar {

	/**
	 * Register all creators.
	 * 
	 * @param creators
	 *            The factory's map: type name to list of creators.
	 */
	public void register(Map<String, List<?>> creators) {
		/* JVM internals: the full (unrestricted) one where the JVM lets it in, else the restricted one */
		add(creators, CezanneJVMInternals.class, new AutomaticCreator<CezanneJVMInternals>(CezanneJVMInternals.class, UnrestrictedJVMInternals.class.getName(), null, true));
		add(creators, CezanneJVMInternals.class, new AutomaticCreator<CezanneJVMInternals>(CezanneJVMInternals.class, RestrictedJVMInternals.class.getName(), null, true));
		/* platform: plain Swing */
		add(creators, PlatformUtil.class, new DefaultPlatformUtilProvider());
		/* theme loading */
		add(creators, CezanneThemeLoader.class, new AutomaticCreator<CezanneThemeLoader>(CezanneThemeLoader.class, CezanneTextXMLStaxThemeLoader.class.getName(), null, false));
		add(creators, CezanneXMLThemeParserHandler.class, new AutomaticCreator<CezanneXMLThemeParserHandler>(CezanneXMLThemeParserHandler.class, CezanneDefaultXMLThemeParserHandler.class.getName(), null, false));
		/* API implementations */
		add(creators, TextStyleRangeControl.class, new AutomaticCreator<TextStyleRangeControl>(TextStyleRangeControl.class, TextStyleRangeControlImpl.class.getName(), null, false));
		add(creators, CezanneDeveloperTools.class, new AutomaticCreator<CezanneDeveloperTools>(CezanneDeveloperTools.class, CezanneDeveloperTools.class.getPackage().getName() + ".DefaultDeveloperTools", null, false));
		add(creators, SwingExplorerControl.class, new AutomaticCreator<SwingExplorerControl>(SwingExplorerControl.class, "de.torrito.cezanne.explorer.CezanneSwingExplorerControl", null, false));
		/*
		 * Extensions: created once, supported only where the extension and
		 * its library's classes load.
		 */
		add(creators, CezanneExtension.class, new AutomaticCreator<CezanneExtension>(CezanneExtension.class, "de.torrito.cezanne.infonode.CezanneInfoNodeExtension", null, true));
	}

	/**
	 * Append a creator to the list of a type.
	 * 
	 * @param creators
	 *            The factory's map.
	 * @param type
	 *            The type created.
	 * @param creator
	 *            The creator.
	 */
	@SuppressWarnings("unchecked")
	protected <T> void add(Map<String, List<?>> creators, Class<T> type, CezanneCreator<T> creator) {
		List<CezanneCreator<T>> list = (List<CezanneCreator<T>>) creators.get(type.getName());
		if (list == null) {
			list = new ArrayList<CezanneCreator<T>>();
			creators.put(type.getName(), list);
		}
		list.add(creator);
	}
}
