package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.util.ReflectionHelper;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Connects a source model to a method of a target object: each time the source
 * changes, the method is called with the source's value followed by the
 * options given.
 * 
 * @param <SOURCE>
 *            The type of the source model.
 */
@CodeGroup("cezanne-devtools")
public abstract class ModelConnector<SOURCE> implements Binding, PropertyChangeListener {

	/** The source model. */
	protected final SOURCE source;

	/** The object whose method is called. */
	protected final Object targetBean;

	/** The name of the method called. */
	protected final String targetProperty;

	/** The arguments passed after the source's value. */
	protected final Object[] options;

	/**
	 * Constructs a new {@code ModelConnector} and starts listening to the
	 * source.
	 * 
	 * @param source
	 *            The source model
	 * @param targetBean
	 *            The object whose method is called
	 * @param targetProperty
	 *            The name of the method called
	 * @param options
	 *            The arguments passed after the source's value
	 */
	public ModelConnector(final SOURCE source, final Object targetBean, final String targetProperty, final Object... options) {
		this.source = source;
		this.targetBean = targetBean;
		this.targetProperty = targetProperty;
		// A null options array becomes an empty one, so propertyChange never needs a null check.
		this.options = (options == null) ? new Object[0] : options;
		// This runs inside the constructor, before any subclass fields are set, so
		// addSourceListener may rely only on the fields set above.
		addSourceListener();
	}

	@Override
	public void release() {
		// This only stops listening; the target keeps the last value it was given.
		removeSourceListener();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		// For example, options {a, b} give args {value, a, b}.
		final Object[] args = new Object[options.length + 1];
		args[0] = getSourceValue(pce);
		System.arraycopy(options, 0, args, 1, options.length);
		// The method named targetProperty is called on every change event, with the arguments
		// built above.
		ReflectionHelper.invoke(targetBean, targetProperty, args);
	}

	/**
	 * Starts listening to the source.
	 */
	protected abstract void addSourceListener();

	/**
	 * Stops listening to the source.
	 */
	protected abstract void removeSourceListener();

	/**
	 * Gets the value of the source to pass to the target.
	 * 
	 * @param pce
	 *            The change of the source
	 * @return The value
	 */
	protected abstract Object getSourceValue(PropertyChangeEvent pce);
}
