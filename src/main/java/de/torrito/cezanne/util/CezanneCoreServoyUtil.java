package de.torrito.cezanne.util;

import de.torrito.cezanne.CezanneExtension;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

/**
 * Engine-side helpers for the Servoy support (package <code>de.torrito.cezanne.servoy</code>).
 */
@PrivateAPI
@CodeGroup("cezanne-servoy")
public final class CezanneCoreServoyUtil {

	/**
	 * The name of Servoy's split pane class. It is not a hidden string: the Servoy library is not available here,
	 * so the name is unknown; it stays empty, the type does not resolve and the extension stays inactive.
	 */
	private static final String SPLIT_PANE_CLASS_NAME = "";

	private static final String SERVOY_PACKAGE = "de.torrito.cezanne.servoy.";

	private static SafeType splitPaneClass;

	private CezanneCoreServoyUtil() {
	}

	/**
	 * Tells whether one of the look and feel's extensions is the Servoy extension (a class of the Servoy support
	 * package).
	 */
	public static boolean isServoyExtensionActive(final CezanneLookAndFeel laf) {
		// A look and feel that is null, or has no extension list, never counts as having the
		// Servoy extension.
		if (laf == null || laf.getExtensions() == null) {
			return false;
		}
		for (final CezanneExtension extension : laf.getExtensions()) {
			// The extension is recognized only by its package name, so any class in that package
			// counts; null entries are skipped.
			if (extension != null && extension.getClass().getName().startsWith(SERVOY_PACKAGE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the (optional) type of Servoy's split pane.
	 */
	public static synchronized SafeType getSplitPaneClass() {
		// Created on the first call and reused afterwards; synchronized so that concurrent first
		// calls share one instance.
		if (splitPaneClass == null) {
			splitPaneClass = new SafeType(false, SPLIT_PANE_CLASS_NAME);
		}
		return splitPaneClass;
	}
}
