package de.torrito.cezanne.scaling.layout;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Container;
import java.awt.LayoutManager;

/**
 * A {@link LayoutManager} that wraps another layout manager and scales it. One implementation can usually
 * only handle one specific sub-type of layout managers.
 */
@CodeGroup("cezanne-core")
public interface ScalingLayoutFactory extends LayoutWrapper {

	/**
	 * Returns <code>true</code> if this implementation can work with the given layout manager. If an object is
	 * supported, {@link #wrap(LayoutManager, Container)} can be used to obtain an instance of this implementation
	 * that scales the given layout manager object.
	 *
	 * @param manager
	 *        the layout manager to test
	 *
	 * @return <code>true</code> if the given manager is supported, <code>false</code> if not
	 */
	boolean supports(LayoutManager manager);

	/**
	 * Initializes and returns an instance of this implementation wrapping the given layout manager.
	 *
	 * @param manager
	 *        the (usually supported) layout manager to scale and manage
	 * @param container
	 *        the container which is currently managed by the given manager or <code>null</code>
	 *
	 * @return an initialized scaling layout that scales the given one
	 */
	ScalingLayoutFactory wrap(LayoutManager manager, Container container);

}
