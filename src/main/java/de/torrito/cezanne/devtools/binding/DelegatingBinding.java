package de.torrito.cezanne.devtools.binding;

import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A {@link BindableBean} that delegates most calls to another {@link BindableBean}.
 * 
 * @param <T> The type of the managed bean.
 */
@CodeGroup("cezanne-devtools")
public class DelegatingBinding<T> implements BindableBean<T>, Binding, PropertyChangeListener {

	/**
	 * The delegate.
	 */
	protected BindableBean<T> delegate;

	/**
	 * Our {@link PropertyChangeSupport}.
	 */
	protected PropertyChangeSupport changeSupport;

	/**
	 * Creates a new instance with no delegate.
	 */
	public DelegatingBinding() {
		this((BindableBean<T>) null);
	}

	/**
	 * Creates a new instance that delegates to the specified {@link BindableBean}.
	 * 
	 * @param delegate The {@link BindableBean} to which calls are delegated.
	 */
	public DelegatingBinding(BindableBean<T> delegate) {
		changeSupport = new PropertyChangeSupport(this);
		setDelegate(delegate);
	}

	/**
	 * Returns the delegate.
	 * 
	 * @return The delegate.
	 */
	public BindableBean<T> getDelegate() {
		return delegate;
	}

	/**
	 * Sets a new delegate.
	 * 
	 * @param delegate The new delegate.
	 */
	public void setDelegate(BindableBean<T> delegate) {
		if (this.delegate != null) {
			this.delegate.removePropertyChangeListener(this);
		}
		this.delegate = delegate;
		if (this.delegate != null) {
			this.delegate.addPropertyChangeListener(this);
		}
		changeSupport.firePropertyChange(null, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValueModel<T> getModel() {
		return (delegate == null ? null : delegate.getModel());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		if (delegate != null) {
			delegate.removePropertyChangeListener(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public T getBean() {
		return (delegate == null ? null : delegate.getBean());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBean(T bean) {
		if (delegate != null) {
			delegate.setBean(bean);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getPropertyValue(String propertyName) {
		return (delegate == null ? null : delegate.getPropertyValue(propertyName));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPropertyValue(String propertyName, Object value) {
		if (delegate != null) {
			delegate.setPropertyValue(propertyName, value);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <PROPERTY> ValueModel<PROPERTY> getPropertyModel(String propertyName, Class<PROPERTY> type) {
		throw new UnsupportedOperationException();
	}

}
