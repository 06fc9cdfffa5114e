package de.torrito.cezanne.devtools.theme.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose preferred and minimum size are provided by the designer.
 */
class SizedPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	final CezanneThemeDesigner designer;

	/**
	 * Constructor.
	 * 
	 * @param designer
	 *        The responsible designer
	 * @param layout
	 *        The layout to use
	 */
	SizedPanel(CezanneThemeDesigner designer, LayoutManager layout) {
		super(layout);
		this.designer = designer;
	}
	
	@Override
	public Dimension getPreferredSize() {
		return designer.getPanelSize();
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
}
