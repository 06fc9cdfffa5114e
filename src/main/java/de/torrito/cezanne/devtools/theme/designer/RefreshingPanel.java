package de.torrito.cezanne.devtools.theme.designer;

import javax.swing.JPanel;

/**
 * A panel that notifies the designer every time its UI is updated.
 */
class RefreshingPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	final CezanneThemeDesigner designer;

	/**
	 * Constructor.
	 * 
	 * @param designer
	 *        The responsible designer
	 */
	RefreshingPanel(CezanneThemeDesigner designer) {
		// The JPanel constructor already calls updateUI(), before the designer is set
		super();
		this.designer = designer;
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		if (designer != null) {
			designer.handleUIUpdate();
		}
	}
}
