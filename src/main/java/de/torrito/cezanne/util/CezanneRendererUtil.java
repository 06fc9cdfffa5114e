package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Tells renderer components apart, so that they get the regions of renderers rather than the regions
 * of their component type.
 */
@CodeGroup("cezanne-swingx")
public final class CezanneRendererUtil {

	/**
	 * Package of the SwingX renderer components.
	 */
	private static final String SWINGX_RENDERER_PACKAGE = "org.jdesktop.swingx.renderer.";

	private CezanneRendererUtil() {
	}

	/**
	 * Returns whether the component is painted as a cell renderer: it sits directly in a
	 * {@link CellRendererPane}.
	 *
	 * @param c the component
	 * @return <code>true</code> for a renderer component
	 */
	public static boolean isRendererComponent(JComponent c) {
		// Only the direct parent counts. A component nested deeper inside a renderer is reported
		// by isSecondaryRendererComponent instead.
		return c != null && c.getParent() instanceof CellRendererPane;
	}

	/**
	 * Returns whether the component is part of a renderer component: one of its further ancestors is a
	 * {@link CellRendererPane}.
	 *
	 * @param c the component
	 * @return <code>true</code> for a component inside a renderer component
	 */
	public static boolean isSecondaryRendererComponent(JComponent c) {
		if (c == null || c.getParent() == null) {
			return false;
		}
		// The search starts at the grandparent, so a component whose only CellRendererPane is its
		// direct parent is not secondary. Null parents end the walk with false.
		for (Container parent = c.getParent().getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof CellRendererPane) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the component is one of the renderer components of SwingX.
	 *
	 * @param c the component
	 * @return <code>true</code> for a SwingX renderer component
	 */
	public static boolean isSwingXRendererComponent(JComponent c) {
		// The superclasses are walked too, so a subclass outside SwingX counts if any ancestor
		// class is in the renderer package or a subpackage of it. A null component gives false.
		for (Class<?> type = c == null ? null : c.getClass(); type != null; type = type.getSuperclass()) {
			if (type.getName().startsWith(SWINGX_RENDERER_PACKAGE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether the component is a SwingX tree table.
	 *
	 * @param c the component
	 * @return <code>true</code> for a {@link JXTreeTable}
	 */
	public static boolean isTreeTable(Component c) {
		// A null component gives false.
		return c instanceof JXTreeTable;
	}
}
