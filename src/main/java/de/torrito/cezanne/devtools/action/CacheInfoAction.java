/*
 * Joins the reports of the look and feel's registered caches into one text and sends that text to
 * three outputs; with no look and feel or no cache list, the action returns without any output.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.cache.CezanneCache;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ToastManager;
import de.torrito.cezanne.util.ToastMessage;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Reports the current generation of every cache registered with the look and
 * feel (see {@link CezanneLookAndFeel#getRegisteredCaches()}): printed to the
 * console, logged and shown as a toast.
 */
@CodeGroup("cezanne-devtools")
public class CacheInfoAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CacheInfoAction.class);

	@Override
	public void actionPerformed(final ActionEvent e) {
		final CezanneLookAndFeel laf = CezanneUtil.getCezanneLookAndFeel(null);
		if ((laf == null) || (laf.getRegisteredCaches() == null)) {
			return;
		}
		final StringBuilder report = new StringBuilder();
		for (final CezanneCache cache : laf.getRegisteredCaches()) {
			// The separator goes only between reports, so two caches with reports A and B give
			// "A\nB", with no leading or trailing newline.
			if (report.length() > 0) {
				report.append('\n');
			}
			report.append(cache.getReport());
		}
		final String message = report.toString();
		System.out.println(message);
		// An empty cache list still reaches this point, so an empty message is printed, logged and
		// shown.
		logger.info(this, message);
		ToastManager.show(new ToastMessage(null, message, 5000));
	}
}
