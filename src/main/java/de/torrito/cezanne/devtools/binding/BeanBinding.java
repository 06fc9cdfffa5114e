package de.torrito.cezanne.devtools.binding;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.PropertyAccessor;
import de.torrito.cezanne.util.ReflectionHelper;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link BindableBean}.
 * 
 * @param <BEAN> The type of the managed bean.
 */
@CodeGroup("cezanne-devtools")
public class BeanBinding<BEAN> implements BindableBean<BEAN>, Binding, PropertyChangeListener {

	/**
	 * The model of the bean.
	 */
	protected ValueModel<BEAN> model;
	/**
	 * The support for firing property change events.
	 */
	protected PropertyChangeSupport changeSupport;

	/**
	 * Models for the managed properties.
	 */
	protected Map<String, PropertyModel<BEAN, ?>> propertyModels;

	/**
	 * True, if we are currently updating a property.
	 */
	protected boolean updating;

	/**
	 * Creates a new instance with the specified bean.
	 * 
	 * @param bean The bean to manage.
	 */
	public BeanBinding(BEAN bean) {
		this(new ValueHolder<BEAN>(bean));
	}

	/**
	 * Creates a new instance with no bean.
	 */
	public BeanBinding() {
		this((BEAN) null);
	}

	/**
	 * Creates a new instance from the specified model.
	 * 
	 * @param model The model to use.
	 */
	public BeanBinding(ValueModel<BEAN> model) {
		this.model = model;
		this.model.addPropertyChangeListener(this);
		this.changeSupport = new PropertyChangeSupport(this);
		propertyChange(new PropertyChangeEvent(this.model, null, null, null));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValueModel<BEAN> getModel() {
		return model;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		setBean(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public BEAN getBean() {
		return model.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBean(BEAN bean) {
		model.setValue(bean);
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
		if (getBean() == null) {
			return null;
		}
		PropertyModel<BEAN, Object> propertyModel = (PropertyModel<BEAN, Object>) getPropertyModel(propertyName, null);
		return propertyModel.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setPropertyValue(String propertyName, Object value) {
		if (getBean() == null) {
			return;
		}
		PropertyModel<BEAN, Object> propertyModel = (PropertyModel<BEAN, Object>) getPropertyModel(propertyName, null);
		propertyModel.setValue(value);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (updating) {
			return;
		}
		Object source = evt.getSource();
		if (source == model) {
			Object oldBean = evt.getOldValue();
			if (oldBean != null) {
				ReflectionHelper.tryRemoveListener(oldBean, this);
			}
			BEAN newBean = getBean();
			if (newBean != null) {
				ReflectionHelper.tryAddListener(newBean, this);
			}
			notifyChanged(null, null, null);
		} else if (source == getBean()) {
			notifyChanged(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
		}
	}

	/**
	 * Notifies all listeners about a property change.
	 * 
	 * @param propertyName The name of the property that was changed or null, if all properties changed.
	 * @param oldValue     The old value or null.
	 * @param newValue     The new value or null.
	 */
	protected void notifyChanged(String propertyName, Object oldValue, Object newValue) {
		if (oldValue == null || newValue == null || !oldValue.equals(newValue)) {
			changeSupport.firePropertyChange(propertyName, oldValue, newValue);
			if (propertyModels != null) {
				if (propertyName == null) {
					for (PropertyModel<BEAN, ?> propertyModel : propertyModels.values()) {
						propertyModel.fireChange(oldValue, newValue);
					}
				} else {
					PropertyModel<BEAN, ?> propertyModel = propertyModels.get(propertyName);
					if (propertyModel != null) {
						propertyModel.fireChange(oldValue, newValue);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public <PROPERTY> ValueModel<PROPERTY> getPropertyModel(String propertyName, Class<PROPERTY> type) {
		PropertyModel<BEAN, PROPERTY> propertyModel = null;
		if (propertyModels != null) {
			propertyModel = (PropertyModel<BEAN, PROPERTY>) propertyModels.get(propertyName);
		}
		if (propertyModel == null) {
			if (propertyModels == null) {
				propertyModels = new HashMap<String, PropertyModel<BEAN, ?>>();
			}
			propertyModel = new PropertyModel<BEAN, PROPERTY>(this, propertyName);
			propertyModels.put(propertyName, propertyModel);
		}
		return propertyModel;
	}

	/**
	 * A {@link ValueModel} for a single property of the bean.
	 * 
	 * @param <BEAN>     The type of the managed bean.
	 * @param <PROPERTY> The type of the property.
	 */
	protected static class PropertyModel<BEAN, PROPERTY> implements ValueModel<PROPERTY> {

		/**
		 * The binding according to which we are updating property values.
		 */
		protected BeanBinding<BEAN> owner;

		/**
		 * The name of the property.
		 */
		protected String propertyName;

		/**
		 * The accessor used to read property values.
		 */
		protected PropertyAccessor<BEAN, Object> accessor;

		/**
		 * The list of listeners.
		 */
		protected List<PropertyChangeListener> listeners;

		/**
		 * Creates a new instance.
		 * 
		 * @param owner        The binding according to which we are updating property values.
		 * @param propertyName The name of the property.
		 */
		public PropertyModel(BeanBinding<BEAN> owner, String propertyName) {
			this.owner = owner;
			this.propertyName = propertyName;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void addPropertyChangeListener(PropertyChangeListener listener) {
			if (listeners == null) {
				listeners = new ArrayList<PropertyChangeListener>();
			}
			listeners.add(listener);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void removePropertyChangeListener(PropertyChangeListener listener) {
			if (listeners != null) {
				listeners.remove(listener);
			}
		}

		/**
		 * Fires a change event to all listeners of the model.
		 * 
		 * @param oldValue The previous value.
		 * @param newValue The new value.
		 */
		public void fireChange(Object oldValue, Object newValue) {
			if (listeners == null || listeners.isEmpty()) {
				return;
			}
			PropertyChangeEvent e = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
			for (PropertyChangeListener listener : listeners) {
				listener.propertyChange(e);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public PROPERTY getValue() {
			PropertyAccessor<BEAN, PROPERTY> accessor = getAccessor();
			if (accessor == null) {
				return null;
			}
			return accessor.get(owner.getBean());
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void setValue(PROPERTY newValue) {
			PropertyAccessor<BEAN, PROPERTY> accessor = getAccessor();
			if (accessor == null) {
				return;
			}
			Object oldValue = accessor.get(owner.getBean());
			try {
				owner.updating = true;
				accessor.set(owner.getBean(), newValue);
			} finally {
				owner.updating = false;
			}
			if (!CezanneJavaUtil.equals(oldValue, newValue)) {
				owner.changeSupport.firePropertyChange(propertyName, oldValue, newValue);
				fireChange(oldValue, newValue);
			}
		}

		/**
		 * Returns the {@link PropertyAccessor} used to set the value of the property.
		 * 
		 * @return The {@link PropertyAccessor} used to set the value of the property.
		 */
		protected PropertyAccessor<BEAN, PROPERTY> getAccessor() {
			if (accessor == null) {
				BEAN bean = owner.getBean();
				if (bean != null) {
					accessor = PropertyAccessor.forObject(bean, propertyName);
				}
			}
			return (PropertyAccessor<BEAN, PROPERTY>) accessor;
		}

	}

}
