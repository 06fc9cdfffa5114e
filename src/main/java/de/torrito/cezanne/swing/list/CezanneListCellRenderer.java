/*
 * Renders list cells through the default Swing label renderer while recording each cell's
 * selection, focus and enabled state in CezanneState before painting. getListCellRendererComponent
 * sets or clears that state and configures the label, and paint clears it again once the cell has
 * been drawn, so one renderer instance can be reused for every row.
 */
package de.torrito.cezanne.swing.list;

import de.torrito.cezanne.CezanneCellComponent;
import de.torrito.cezanne.CezanneState;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

@CodeGroup("cezanne-core")
public class CezanneListCellRenderer extends DefaultListCellRenderer.UIResource implements CezanneCellComponent {
	
	private static final long serialVersionUID = 1L;
	/**
	 * When true, selection and focus never reach CezanneState; the cell is still configured with
	 * the real flags by the superclass.
	 */
	protected boolean suppressState;

	private static final String componentName = decode("");

	// strings are stored XOR-encoded
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 71;
					break;
				default:
					key = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded names share one String instance.
		return new String(chars).intern();
	}

	public CezanneListCellRenderer(boolean suppressState) {
		this.suppressState = suppressState;
		// Starts with the unfocused border; the superclass call in getListCellRendererComponent
		// may swap it per cell.
		setBorder(noFocusBorder);
	}

	@Override
	public void updateUI() {
		setName(componentName);
		super.updateUI();
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		CezanneState.resetRenderComponentState(this);
		// State is recorded only for selected or focused cells when not suppressed, and carries
		// list.isEnabled(); all other cells leave it reset.
		if(suppressState || (!isSelected && !cellHasFocus)) {
			CezanneState.resetRenderComponentState(this);
		} else {
			CezanneState.setRenderComponentState(this, isSelected, cellHasFocus, list.isEnabled());
		}
		// The superclass call sets text, colors and border for this value; its return value is
		// ignored because it configures this same label.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		return this;
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Clearing after painting keeps one row's selection state from carrying over to the next
		// row painted with this renderer.
		CezanneState.resetRenderComponentState(this);
	}
}
