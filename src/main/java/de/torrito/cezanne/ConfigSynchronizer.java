package de.torrito.cezanne;

import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Keeps a {@link CezanneConfig} in sync with the UIManager: a changed
 * UIManager value re-reads the config settings of the same name.
 */
@CodeGroup("cezanne-core")
public class ConfigSynchronizer implements PropertyChangeListener {

	protected CezanneConfig config;

	protected UIDefaults defaults;

	/**
	 * Start synchronizing.
	 * 
	 * @param config
	 *            The config to keep in sync, may be <code>null</code>.
	 */
	public void start(CezanneConfig config) {
		// Stopping first detaches from the previous defaults, so a restart never registers twice;
		// a null config leaves the synchronizer stopped.
		stop();
		if (config == null) {
			return;
		}
		this.config = config;
		// Listens to the defaults UIManager returns at start, not to ones that replace them later.
		defaults = UIManager.getDefaults();
		defaults.addPropertyChangeListener(this);
	}

	/**
	 * Stop synchronizing.
	 */
	public void stop() {
		if (defaults != null) {
			defaults.removePropertyChangeListener(this);
			defaults = null;
		}
		config = null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The config is read once into a local, so a stop between the check and the use cannot
		// lead to a NullPointerException.
		final CezanneConfig current = config;
		// Changes without a property name are ignored.
		if (current != null && evt.getPropertyName() != null) {
			current.refresh(evt.getPropertyName());
		}
	}
}
