package de.torrito.cezanne.netbeans.ui;

import javax.swing.JComponent;

/**
 * Component hosting the attached UI of a {@link CezanneTabBorder}.
 */
class BorderHostComponent extends JComponent {
	
	private static final long serialVersionUID = 1L;
	
	final CezanneTabBorder owner;
	
	BorderHostComponent(CezanneTabBorder owner) {
		super();
		this.owner = owner;
	}

}
