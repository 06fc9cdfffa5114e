/*
 * Function graph drawn as a square whose side equals the form's preferred height, so it lines up
 * with the form placed beside it.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.cezanne.function.FloatFunction;

import java.awt.Dimension;

import javax.swing.JComponent;

class SquareFunctionGraph extends FunctionGraphComponent {

	private static final long serialVersionUID = 1L;

	final JComponent form;
	
	final FunctionEditor editor;
	
	SquareFunctionGraph(FunctionEditor editor, BindableBean<FloatFunction> b, JComponent form) {
		super(b);
		this.editor = editor;
		this.form = form;
	}
	
	
	@Override
	public Dimension getPreferredSize() {
		// Read on every call, so the square follows later changes to the form's height.
		int size = form.getPreferredSize().height;

		return new Dimension(size, size);
	}

}
