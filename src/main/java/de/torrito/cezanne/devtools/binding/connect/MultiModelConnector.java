/*
 * Base for bindings that tie one source ValueModel to several target ValueModels. The constructor
 * subscribes this object to the source and to every target. A change event from the source runs
 * updateTargets, and one from any target runs updateSource. Subclasses define the actual
 * conversion in the two abstract apply methods, and release removes all the subscriptions again.
 */
package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@CodeGroup("cezanne-devtools")
public abstract class MultiModelConnector<SOURCE> implements Binding, PropertyChangeListener {

	protected ValueModel<SOURCE> source;
	protected ValueModel<Object>[] targets;
	// guards against feedback loops while values are being propagated
	protected boolean updating;

	public MultiModelConnector(final ValueModel<SOURCE> source, final ValueModel<?>... targets) {
		this.source = source;
		this.targets = (ValueModel<Object>[]) targets;
		this.source.addPropertyChangeListener(this);
		for (final ValueModel<?> target: this.targets) {
			target.addPropertyChangeListener(this);
		}
	}

	@Override
	public void release() {
		source.removePropertyChangeListener(this);
		for (final ValueModel<Object> target: targets) {
			target.removePropertyChangeListener(this);
		}
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		if (updating) {
			return;
		}
		if (event.getSource() == source) {
			updateTargets();
		} else {
			updateSource();
		}
	}

	@PrivateAPI
	public MultiModelConnector<SOURCE> updateSource() {
		// The flag is cleared in finally, so an exception thrown by the subclass does not leave
		// the connector ignoring every later event.
		try {
			updating = true;
			applySourceFromTargets();
			return this;
		} finally {
			updating = false;
		}
	}

	@PrivateAPI
	public MultiModelConnector<SOURCE> updateTargets() {
		try {
			updating = true;
			applyTargetsFromSource();
			return this;
		} finally {
			updating = false;
		}
	}

	protected abstract void applySourceFromTargets();

	protected abstract void applyTargetsFromSource();
}
