/*
 * Text pane whose preferred size grows to at least rows lines and columns characters measured from
 * its current font. A zero rows or columns value adds no minimum on that axis.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JTextPane;

@CodeGroup("cezanne-devtools")
public class SizedTextPane extends JTextPane {

	private static final long serialVersionUID = 1L;

	protected int cachedLineHeight;
	
	protected int cachedCharWidth;
	
	protected int rows;
	
	protected int columns;
	
	protected boolean resetCaretOnSet;
	
	public SizedTextPane() {
		this(0, 0);
	}
	
	public SizedTextPane(int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
	}
	
	public void setResetCaretOnSet(boolean resetCaretOnSet) {
		this.resetCaretOnSet = resetCaretOnSet;
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		
		if (d == null) {
			d = new Dimension(400, 400);
		}
		
		Insets insets = getInsets();
		
		if (columns != 0) {
			// For columns 40, an 'm' width of 7 and insets of 2 and 2, the width becomes at least
			// 284.
			d.width = Math.max(d.width, columns * getCharWidth() + insets.left + insets.right);
		}
		
		if (rows != 0) {
			d.height = Math.max(d.height, rows* getLineHeight() + insets.top + insets.bottom);
		}
		
		return d;
	}
	
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// A scroll pane around this pane asks for the same rows-by-columns size.
		return getPreferredSize();
	}
	
	protected int getCharWidth() {
		// Zero marks an unmeasured cache; setFont resets both values so the next call measures the
		// new font.
		if (cachedCharWidth == 0) {
			cachedCharWidth = getFontMetrics(getFont()).charWidth('m');
		}
		
		return cachedCharWidth;
	}

	protected int getLineHeight() {
		if (cachedLineHeight == 0) {
			cachedLineHeight = getFontMetrics(getFont()).getHeight();
		}
		
		return cachedLineHeight;
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		
		cachedLineHeight = 0;
		cachedCharWidth = 0;
	}
	
	@Override
	public void setText(String t) {
		super.setText(t);
		
		if (resetCaretOnSet) {
			// Moves the caret to the start so newly set text is shown from its top.
			setCaretPosition(0);
		}
	}
	
}
