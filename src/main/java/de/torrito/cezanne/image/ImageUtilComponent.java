/*
 * Plain AWT component that holds a CezanneImageUtil reference in a final field.
 */
package de.torrito.cezanne.image;

import java.awt.Component;

class ImageUtilComponent extends Component {
	private static final long serialVersionUID = 1L;
	
	final CezanneImageUtil imageUtil;
	
	
	
	ImageUtilComponent(CezanneImageUtil imageUtil) {
		super();
		this.imageUtil = imageUtil;
	}
}
