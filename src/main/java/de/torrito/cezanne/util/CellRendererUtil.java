package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Method;

import javax.swing.tree.TreeCellRenderer;

/**
 * Helpers for cell renderers installed by other libraries.
 */
@CodeGroup("cezanne-util")
public final class CellRendererUtil {

	/**
	 * Name of the method through which wrapping renderers (as SwingX's trees install them) hand out the
	 * renderer they wrap.
	 */
	private static final String DELEGATE_GETTER = "getDelegateRenderer";

	private CellRendererUtil() {
	}

	/**
	 * Returns the renderer that does the work: follows wrapping renderers to the one they wrap.
	 *
	 * @param renderer the installed renderer, may be <code>null</code>
	 * @return the innermost renderer, or the given one if it wraps none
	 */
	public static TreeCellRenderer unwrap(TreeCellRenderer renderer) {
		TreeCellRenderer current = renderer;
		while (current != null) {
			final TreeCellRenderer inner = getDelegate(current);
			// Stops at a renderer that wraps nothing or hands out itself; the latter would
			// otherwise loop here forever.
			if (inner == null || inner == current) {
				break;
			}
			current = inner;
		}
		return current;
	}

	private static TreeCellRenderer getDelegate(TreeCellRenderer renderer) {
		try {
			// getMethod finds public methods only, inherited ones included.
			final Method getter = renderer.getClass().getMethod(DELEGATE_GETTER);
			// A method of this name that returns something else is not taken for a delegate
			// getter.
			if (!TreeCellRenderer.class.isAssignableFrom(getter.getReturnType())) {
				return null;
			}
			return (TreeCellRenderer) getter.invoke(renderer);
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}
}
