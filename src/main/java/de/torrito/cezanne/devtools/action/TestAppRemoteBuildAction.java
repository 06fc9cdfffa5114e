package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The hotkey action for a remote build of the maker's test application. Neither
 * the test application nor its build service is part of this product, so the
 * action only reports that it has nothing to build.
 */
@CodeGroup("cezanne-devtools")
public class TestAppRemoteBuildAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(TestAppRemoteBuildAction.class);

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The action has no other effect than this warning.
		logger.warn(this, "No test application to build remotely in this product");
	}
}
