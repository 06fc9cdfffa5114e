/*
 * Connects a ValueModel source to a property of a target bean by filling in ModelConnector's
 * source hooks: it listens to the value model and, on each event, reads the model's current value
 * instead of taking the new value from the event.
 */
package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;

@CodeGroup("cezanne-devtools")
public class ValueConnector<VALUE> extends ModelConnector<ValueModel<VALUE>> {

	public ValueConnector(final ValueModel<VALUE> source, final Object targetBean, final String targetProperty, final Object... options) {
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
		return source == null ? null : source.getValue();
	}
}
