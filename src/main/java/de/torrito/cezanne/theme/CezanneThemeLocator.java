package de.torrito.cezanne.theme;

import de.torrito.cezanne.util.ResourceLocator;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Tells where the theme of a look and feel and the theme's resources (images, included files) are found.
 * <p>
 * The theme of a look and feel class is the class path resource named after the class with
 * {@link #THEME_FILE_SUFFIX}, in the class's package. A class without one uses the theme of its nearest
 * superclass that has one; if no class has one the look and feel has no theme and keeps its defaults.
 * The theme's resources are found relative to the folder of the theme file.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeLocator {

	/**
	 * The suffix of theme file names.
	 */
	public static final String THEME_FILE_SUFFIX = ".xml";

	protected final Class<?> lookAndFeelClass;

	/**
	 * The class whose theme file was found, <code>null</code> if none.
	 */
	protected final Class<?> themeClass;

	/**
	 * Creates the locator of a look and feel class.
	 *
	 * @param lookAndFeelClass The look and feel class.
	 */
	public CezanneThemeLocator(Class<?> lookAndFeelClass) {
		this.lookAndFeelClass = lookAndFeelClass;
		Class<?> found = null;
		// Walks up the superclasses and stops before Object. For example, if a subclass has no
		// theme file of its own, its superclass's "<SimpleName>.xml" is looked for in the
		// superclass's package. A null class finds no theme.
		for (Class<?> c = lookAndFeelClass; c != null && c != Object.class; c = c.getSuperclass()) {
			// Class.getResource resolves the relative name against the class's own package.
			if (c.getResource(c.getSimpleName() + THEME_FILE_SUFFIX) != null) {
				found = c;
				break;
			}
		}
		this.themeClass = found;
	}

	/**
	 * Returns the locator of a look and feel class.
	 *
	 * @param lookAndFeelClass The look and feel class.
	 * @return The locator.
	 */
	public static CezanneThemeLocator get(Class<?> lookAndFeelClass) {
		return new CezanneThemeLocator(lookAndFeelClass);
	}

	/**
	 * Returns the look and feel class.
	 *
	 * @return The class.
	 */
	public Class<?> getLookAndFeelClass() {
		return lookAndFeelClass;
	}

	/**
	 * Returns the locator of the theme file; the files the theme includes are resolved beside it.
	 *
	 * @return The locator, or <code>null</code> if there is no theme file.
	 */
	public ResourceLocator getThemeFileLocator() {
		if (themeClass == null) {
			return null;
		}
		// The URL is looked up again on each call, from the class that was found in the
		// constructor.
		return new ResourceLocator.UrlResourceLocator(1f, themeClass.getResource(themeClass.getSimpleName() + THEME_FILE_SUFFIX));
	}

	/**
	 * Returns the locator of the folder the theme's resources are found in: the folder of the theme file, or of
	 * the look and feel class if there is no theme file.
	 *
	 * @return The locator.
	 */
	public ResourceLocator getResourceLocator() {
		// Without a theme file, resources come from the look and feel class's own package.
		return new ResourceLocator.ClassLoaderResourceLocator(1f, packagePath(themeClass == null ? lookAndFeelClass : themeClass));
	}

	/**
	 * Returns the class path folder of a class's package, ending with a slash (empty for the unnamed package).
	 */
	protected static String packagePath(Class<?> c) {
		String name = c.getName();
		int dot = name.lastIndexOf('.');
		// Example: "de.torrito.cezanne.CezanneLookAndFeel" gives "de/torrito/cezanne/". There is
		// no leading slash, because class loader paths start at the root.
		return dot < 0 ? "" : name.substring(0, dot + 1).replace('.', '/');
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + lookAndFeelClass.getName() + "]";
	}
}
