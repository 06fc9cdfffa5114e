/*
 * Replaces the change listener already held by a JTextField's horizontal visibility model with a
 * wrapper that forwards events unless it is suppressed. install finds the listener matched by
 * safeType and swaps it for a wrapper. It does nothing if a wrapper is already present or no
 * listener matches. uninstall puts the wrapped listener back in place of the wrapper.
 * findAndSuppress turns forwarding off for a field, and unsuppress on the returned wrapper turns
 * it back on. Only fields whose visibility model is a DefaultBoundedRangeModel are handled.
 */
package de.torrito.cezanne.swing.textcomponent;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeType;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Wraps the change listener of a text field's horizontal visibility model so that its notifications can be suppressed.
 */
@CodeGroup("cezanne-core")
public class SuppressibleChangeListener implements ChangeListener
{
	/**
	 * Used by install to recognise the model's original listener. It is built once, in the static
	 * initializer.
	 */
	@CezanneReferenceInfo(id = 225, target = CezanneReferenceTarget.JVM)
	protected static final SafeType safeType;

	/**
	 * Set to null by detach, after which this wrapper no longer holds the original listener.
	 */
	protected ChangeListener delegate;
	protected boolean suppressed;

	private static final String safeTypeName;

	/**
	 * safeTypeName has to be assigned before safeType is constructed from it.
	 */
	static
	{
		safeTypeName = decode("");
		safeType = new SafeType(safeTypeName, true);
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			// The key depends on the position modulo five, so positions 0 and 5 share a key.
			switch (i % 5)
			{
				case 0:
					key = 125;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 11;
					break;
				default:
					key = 110;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

	public static void install(JTextComponent component)
	{
		DefaultBoundedRangeModel model = getVisibilityModel(component);

		if (model == null)
			return;

		ChangeListener defaultListener = null;

		// The loop returns as soon as it finds a wrapper, so installing twice never wraps twice.
		// If several listeners match safeType, the last one found is wrapped.
		for (ChangeListener listener : model.getChangeListeners())
		{
			if (listener instanceof SuppressibleChangeListener)
				return;
			else if (safeType.isInstance(listener))
				defaultListener = listener;
		}

		if (defaultListener == null)
			return;

		// The original is removed before the wrapper is added, so the model never notifies both.
		// The wrapper is added as a new entry rather than at the original's position.
		model.removeChangeListener(defaultListener);
		model.addChangeListener(new SuppressibleChangeListener(defaultListener));
	}

	public static void uninstall(JTextComponent component)
	{
		DefaultBoundedRangeModel model = getVisibilityModel(component);

		if (model == null)
			return;

		SuppressibleChangeListener existingListener = null;

		for (ChangeListener listener : model.getChangeListeners())
		{
			if (listener instanceof SuppressibleChangeListener)
			{
				existingListener = (SuppressibleChangeListener) listener;
				// Only the first wrapper found is undone.
				break;
			}
		}

		if (existingListener == null)
			return;

		model.removeChangeListener(existingListener);
		// detach clears the wrapper's delegate, so the removed wrapper keeps no reference to the
		// restored listener.
		model.addChangeListener(existingListener.detach());
	}

	/**
	 * Finds a SuppressibleChangeListener for the given component and calls {@link #suppress()}.
	 * @return the existing, suppressed change listener, or <code>null</code> if none is installed
	 */
	public static SuppressibleChangeListener findAndSuppress(JComponent component)
	{
		DefaultBoundedRangeModel model = getVisibilityModel(component);

		if (model == null)
			return null;

		SuppressibleChangeListener existingListener = null;

		for (ChangeListener listener : model.getChangeListeners())
		{
			if (listener instanceof SuppressibleChangeListener)
			{
				existingListener = (SuppressibleChangeListener) listener;
				break;
			}
		}

		if (existingListener == null)
			return null;

		// Suppression lasts until unsuppress is called on the returned instance, which is the
		// caller's only handle for ending it.
		existingListener.suppress();

		return existingListener;
	}

	protected static DefaultBoundedRangeModel getVisibilityModel(JComponent component)
	{
		// Components other than JTextField yield null, and every static method then returns early
		// without changing anything.
		if (!(component instanceof JTextField))
			return null;

		BoundedRangeModel visibility = ((JTextField) component).getHorizontalVisibility();

		if (!(visibility instanceof DefaultBoundedRangeModel))
			return null;
		else
			return (DefaultBoundedRangeModel) visibility;
	}

	public SuppressibleChangeListener(ChangeListener delegate)
	{
		this.delegate = delegate;
	}

	/** Stops forwarding change events to the delegate. */
	public void suppress()
	{
		this.suppressed = true;
	}

	public void unsuppress()
	{
		this.suppressed = false;
	}

	/**
	 * Only calls {@link #delegate} if {@link #suppressed} is <code>false</code>.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// While suppressed, events are dropped rather than queued, so unsuppress replays nothing.
		if (!suppressed)
			delegate.stateChanged(e);
	}

	/** Removes the {@link #delegate} instance and returns it.  */
	protected ChangeListener detach()
	{
		ChangeListener readyToDie = this.delegate;
		this.delegate = null;
		return readyToDie;
	}
}
