/*
 * Connects a BindableBean source to a property of a target bean by filling in the source hooks of
 * ModelConnector: it listens to the bindable bean and, for each change event, reads a value back
 * from that bean.
 */
package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

@CodeGroup("cezanne-devtools")
public class BeanConnector<BEAN> extends ModelConnector<BindableBean<BEAN>> {

	public BeanConnector(final BindableBean<BEAN> source, final Object targetBean, final String targetProperty, final Object... options) {
		super(source, targetBean, targetProperty, options);
	}

	@Override
	protected void addSourceListener() {
		source.addPropertyChangeListener(this);
	}

	@Override
	protected void removeSourceListener() {
		source.removePropertyChangeListener(this);
	}

	@Override
	protected Object getSourceValue(final PropertyChangeEvent pce) {
		if (source == null) {
			return null;
		} else {
			final String propertyName = pce.getPropertyName();
			if (propertyName == null) {
				return source.getBean();
			} else {
				return source.getPropertyValue(propertyName);
			}
		}
	}
}
