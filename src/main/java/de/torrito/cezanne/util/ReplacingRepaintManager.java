package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;

import javax.swing.RepaintManager;

/**
 * A RepaintManager that takes the place of the current one on {@link #install()} and gives it back on
 * {@link #uninstall()}.
 */
@PrivateAPI
@CodeGroup("cezanne-util")
public class ReplacingRepaintManager extends RepaintManager {

	/**
	 * The name of RepaintManager's field holding its processing runnable. Like the names of the other JVM members
	 * looked up in this package (hidden strings) it is empty here, so {@link #runnableField} is not available and
	 * its get/set calls do nothing.
	 */
	private static final String RUNNABLE_FIELD_NAME = "";

	/**
	 * The runnable a RepaintManager posts to process its dirty regions.
	 */
	@CezanneReferenceInfo(target = CezanneReferenceTarget.JVM, required = false)
	protected static final SafeField<Runnable> runnableField = new SafeField<Runnable>(false, RepaintManager.class,
			RUNNABLE_FIELD_NAME);

	/**
	 * The manager this one replaced; restored on {@link #uninstall()}.
	 */
	protected RepaintManager replaced;

	/**
	 * Makes this the current RepaintManager; the former one is kept (see {@link #setDelegate(RepaintManager)}).
	 *
	 * @throws IllegalStateException if this manager is installed already
	 */
	protected void install() {
		final RepaintManager current = RepaintManager.currentManager((Component) null);
		// Installing twice would make this manager its own delegate, and the former one could not
		// be restored.
		if (current == this) {
			throw new IllegalStateException("already installed");
		}
		// The delegate is set before this becomes current, so the former manager is known as soon
		// as repaints reach this one.
		setDelegate(current);
		RepaintManager.setCurrentManager(this);
	}

	/**
	 * Gives the place back to the replaced manager, if this one is still current.
	 */
	protected void uninstall() {
		// If another manager was installed over this one, it stays current; only the reference is
		// dropped.
		if (RepaintManager.currentManager((Component) null) == this) {
			RepaintManager.setCurrentManager(replaced);
		}
		// Dropped in either case, so this manager no longer holds the former one.
		setDelegate(null);
	}

	/**
	 * Sets the manager this one replaces.
	 */
	protected void setDelegate(final RepaintManager delegate) {
		this.replaced = delegate;
	}
}
