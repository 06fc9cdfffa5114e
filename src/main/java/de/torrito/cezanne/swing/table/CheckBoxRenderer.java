/*
 * Renders boolean table cells with one centered JCheckBox reused for every cell. Each call copies
 * either the table's selection colors or its normal colors, and sets the check mark from the cell
 * value. When no name is set, the component name falls back to a string built once at class load.
 */
package de.torrito.cezanne.swing.table;

import de.torrito.cezanne.CezanneCellComponent;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

/**
 * CheckBox
 * 
 */
@CodeGroup("cezanne-core")
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer,	CezanneCellComponent,	UIResource
{
    private static final long   serialVersionUID    = 1L;
	
	private static final String defaultName;

	// entschluesselt den Standardnamen
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int state;
		if (length <= 1 && length > 0) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] target = buffer;
				int position = index;
				while (true) {
					char ch = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 127;
							break;
						case 1:
							key = 98;
							break;
						case 2:
							key = 44;
							break;
						case 3:
							key = 111;
							break;
						default:
							key = 64;
							break;
					}
					target[position] = (char) (ch ^ key);
					index++;
					if ((limit = limit) != 0) {
						break;
					}
					target = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if ((limit = limit) <= index) {
				String decoded = new String(buffer).intern();
				int position = limit;
				defaultName = decoded;
				break;
			}
			state = 0;
		}
	}

	public CheckBoxRenderer() 
	{
		super();
		setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	public String getName() 
	{
		// Any Throwable from the superclass lookup is treated as no name, which yields
		// defaultName.
		String s = null;
		
		try {
			s = super.getName();
		} catch (Throwable e) {
		}
		
		try {
			return s == null ? defaultName : s;
		} finally {
			
		}
    		
	}
	
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, 
			final boolean isSelected, final boolean hasFocus, final int row, final int column) 
	{
		// Focus does not change the look; only selection picks the colors.
		if (isSelected) {
        	setForeground(table.getSelectionForeground());
        	setBackground(table.getSelectionBackground());
        } else {
        	setForeground(table.getForeground());
        	setBackground(table.getBackground());
        }
        // null shows unchecked; a non-null value that is not a Boolean fails the cast with a
        // ClassCastException.
        setSelected((value!=null && ((Boolean)value).booleanValue()));
        return this;
    }
	
	@Override
	public void paint(Graphics g) 
	{
		// Painting is left entirely to JCheckBox.
		super.paint(g);
	}

}
