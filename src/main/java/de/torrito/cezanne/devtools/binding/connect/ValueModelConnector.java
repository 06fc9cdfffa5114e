/*
 * Binds two ValueModels of the same type in both directions: a change in model1 is copied into
 * model2 through update2, and a change in model2 into model1 through update1. Each observe flag
 * decides whether this connector listens to its model, so one direction can be switched off; both
 * start enabled. The updating flag drops the echo event that each copy produces.
 */
package de.torrito.cezanne.devtools.binding.connect;

import de.torrito.cezanne.devtools.binding.Binding;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.cezanne.util.ReflectionHelper;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

@PrivateAPI
@CodeGroup("cezanne-devtools")
public class ValueModelConnector<T> implements Binding, PropertyChangeListener {

	protected ValueModel<T> model1, model2;
	protected boolean observe1, observe2;
	// guards against feedback loops while one model is copied into the other
	protected boolean updating;

	@PrivateAPI
	public ValueModelConnector(final ValueModel<T> model1, final ValueModel<T> model2) {
		this.model1 = model1;
		this.model2 = model2;
		// Both flags start out false, so these calls differ from the current state and really
		// register the listener.
		setObserve1(true);
		setObserve2(true);
	}

	@Override
	public void release() {
		model1.removePropertyChangeListener(this);
		model2.removePropertyChangeListener(this);
	}

	@PrivateAPI
	public boolean isObserve1() {
		return observe1;
	}

	@PrivateAPI
	public ValueModelConnector<T> setObserve1(final boolean observe1) {
		// The listener is added or removed only when the flag actually changes, so repeated calls
		// with the same value do not add it a second time.
		if (observe1 != this.observe1) {
			this.observe1 = observe1;
			if (this.observe1) {
				ReflectionHelper.tryAddListener(model1, this);
			} else {
				ReflectionHelper.tryRemoveListener(model1, this);
			}
		}
		return this;
	}

	@PrivateAPI
	public boolean isObserve2() {
		return observe2;
	}

	@PrivateAPI
	public ValueModelConnector<T> setObserve2(final boolean observe2) {
		if (observe2 != this.observe2) {
			this.observe2 = observe2;
			if (this.observe2) {
				ReflectionHelper.tryAddListener(model2, this);
			} else {
				ReflectionHelper.tryRemoveListener(model2, this);
			}
		}
		return this;
	}

	@PrivateAPI
	public ValueModelConnector<T> update1() {
		try {
			updating = true;
			model1.setValue(model2.getValue());
			return this;
		} finally {
			updating = false;
		}
	}

	@PrivateAPI
	public ValueModelConnector<T> update2() {
		try {
			updating = true;
			model2.setValue(model1.getValue());
			return this;
		} finally {
			updating = false;
		}
	}


	@Override
	public void propertyChange(final PropertyChangeEvent pce) {
		if (!updating) {
			// Events whose source is neither model are ignored.
			if (pce.getSource() == model1) {
				update2();
			} else if (pce.getSource() == model2) {
				update1();
			}
		}
	}
}
