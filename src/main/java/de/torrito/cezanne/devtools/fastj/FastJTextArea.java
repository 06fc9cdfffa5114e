/*
 * A text area whose caret is replaced by a FastJCaret after every UI update, so caret repaints are
 * skipped while the caret is inactive and already hidden.
 */
package de.torrito.cezanne.devtools.fastj;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JTextArea;

@CodeGroup("cezanne-devtools")
public class FastJTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public FastJTextArea() {
	}

	public FastJTextArea(String text) {
		super(text);
	}

	@Override
	public void updateUI() {
		super.updateUI();
		setCaret(new FastJCaret());
	}
	
}
