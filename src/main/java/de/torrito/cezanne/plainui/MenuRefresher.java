package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JMenuBar;
import javax.swing.JRootPane;

/**
 * Root pane of the plain internal frames: setting a menu bar lays out and repaints the pane at once,
 * so a changed menu bar shows without another layout pass.
 */
@CodeGroup("cezanne-demo")
public class MenuRefresher extends JRootPane
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * @see javax.swing.JRootPane#setJMenuBar(javax.swing.JMenuBar)
	 */
	@Override
	public void setJMenuBar(JMenuBar menu)
	{
		super.setJMenuBar(menu);
		// Lay out and repaint right after the bar changes, so the new bar shows without a later
		// layout pass.
		revalidate();
		repaint();
	}
}
