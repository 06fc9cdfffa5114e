/*
 * A point tagged as UIResource, so look-and-feel code can treat it as a replaceable default.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Point;

import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class UiPoint extends Point implements UIResource {
	private static final long serialVersionUID = 1L;
	
	public UiPoint () {
		super();
	}
	
	public UiPoint (int x, int y) {
		super(x, y);
	}
}
