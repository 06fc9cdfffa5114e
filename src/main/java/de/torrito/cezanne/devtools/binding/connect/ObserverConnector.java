/*
 * Forwards change events of one named bean property to a separate observer listener. The
 * constructor attaches this connector to the bean through ReflectionHelper, propertyChange filters
 * the incoming events, and update sends the current value on demand, read through a
 * BeanPropertyModel created lazily.
 */
package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.devtools.binding.BeanPropertyModel;
import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.ReflectionHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ObserverConnector<BEAN, PROPERTY> implements Binding, PropertyChangeListener {

	protected BEAN bean;
	protected String propertyName;
	protected PropertyChangeListener observer;
	protected BeanPropertyModel<BEAN, PROPERTY> propertyModel;

	@PrivateAPI
	public ObserverConnector(final BEAN bean, final String propertyName, final PropertyChangeListener observer) {
		this.bean = bean;
		this.propertyName = propertyName;
		this.observer = observer;
		ReflectionHelper.tryAddListener(this.bean, this);
	}

	@Override
	public void release() {
		if (bean != null) {
			ReflectionHelper.tryRemoveListener(bean, this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		final String propertyName = pce.getPropertyName();
		// a null property name means "any property changed"
		if (propertyName == null || CezanneStrings.equals(this.propertyName, propertyName)) {
			observer.propertyChange(pce);
		}
	}

	@PrivateAPI
	public void update() {
		// The event is built by hand with a null old value and handed straight to the observer, so
		// it arrives even when the value has not changed.
		observer.propertyChange(new PropertyChangeEvent(bean, propertyName, null, getPropertyModel().getValue()));
	}

	/**
	 * The model is created on first use and then reused for every later update call.
	 */
	protected BeanPropertyModel<BEAN, PROPERTY> getPropertyModel() {
		if (propertyModel == null) {
			propertyModel = new BeanPropertyModel<BEAN, PROPERTY>(bean, propertyName);
		}
		return propertyModel;
	}
}
