package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.util.ToastManager;
import de.torrito.cezanne.util.ToastMessage;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.cezanne.util.log.CezanneLoggingFacility;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Steps the level of every logger to the next one (DEBUG, INFO, WARN, ERROR,
 * OFF, then DEBUG again) and shows the new level as a toast.
 */
@CodeGroup("cezanne-devtools")
public class ChangeLogLevelAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(ChangeLogLevelAction.class);

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The current level is read from this class's logger and then set as the default for all
		// loggers.
		final CezanneLogger.Level level = nextLevel(logger.getLevel());
		final CezanneLoggingFacility facility = logger.getFactory().getFacility();
		// Without a facility, the level is left unchanged and no toast is shown.
		if (facility == null) {
			return;
		}
		facility.setDefaultLevel(level);
		facility.invalidate();
		ToastManager.show(new ToastMessage(null, level.name(), 1000));
	}

	/**
	 * Gets the level after the given one.
	 * 
	 * @param level
	 *            The current level
	 * @return The next level, DEBUG after OFF
	 */
	protected CezanneLogger.Level nextLevel(final CezanneLogger.Level level) {
		final CezanneLogger.Level[] levels = CezanneLogger.Level.values();
		// The order of the enum constants decides the cycle. With five levels, OFF (ordinal 4)
		// gives (4 + 1) % 5 = 0, DEBUG.
		return levels[(level.ordinal() + 1) % levels.length];
	}
}
