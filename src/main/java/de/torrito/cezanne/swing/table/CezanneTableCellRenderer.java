/*
 * Renders table cells as a label, with one instance reused for each cell. Before each cell it
 * either clears or sets a CezanneState render state from selection, focus and table enablement. It
 * then lets DefaultTableCellRenderer fill in text and colors, and aligns and formats the value by
 * the column class. paint clears the state again once the cell is drawn, and opacity is kept in
 * its own field instead of the inherited flag.
 */
package de.torrito.cezanne.swing.table;

import de.torrito.cezanne.CezanneCellComponent;
import de.torrito.cezanne.CezanneState;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-core")
public class CezanneTableCellRenderer extends DefaultTableCellRenderer implements CezanneCellComponent,
		UIResource
{
	private static final long serialVersionUID = 1L;

	protected NumberFormat numberFormat;

	protected DateFormat dateFormat;

	protected boolean opaque;

	/**
	 * When true, every cell is rendered with the state cleared, even selected or focused ones.
	 */
	protected boolean suppressState;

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
							key = 39;
							break;
						case 1:
							key = 67;
							break;
						case 2:
							key = 4;
							break;
						case 3:
							key = 58;
							break;
						default:
							key = 96;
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

	@Override
	public String getName() 
	{
		// Any Throwable from the superclass lookup is swallowed and treated as a missing name, so
		// defaultName is returned.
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
	
	/**
	 * Unterdrueckt den Auswahl-/Fokuszustand beim Rendern
	 * 
	 * @param v
	 */
	public void setSuppressState(boolean v) 
	{
		suppressState = v;
	}

	@Override
	public void setOpaque(boolean v) 
	{
		opaque = v;
	}
	
	@Override
	public boolean isOpaque() 
	{
		return opaque;
	}

	/**
	 * Eigener Renderer
	 * 
	 */
	@Override
	public Component getTableCellRendererComponent(
			final JTable table, 
			final Object value,
			final boolean isSelected, 
			final boolean hasFocus, 
			final int row, 
			final int column )
	{
		// Example: an unselected cell that has focus still sets the state. Only a cell that is
		// neither selected nor focused, or any cell while suppressState is true, clears it.
		if (suppressState || ! (isSelected || hasFocus)) {
			CezanneState.resetRenderComponentState(this);
		} else {
			CezanneState.setRenderComponentState(this, isSelected, hasFocus, table.isEnabled());
		}

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Clears an icon left over from an earlier Icon column, since the same instance renders
		// every cell.
		setIcon(null);
		formatValue(value, table.getColumnClass(column));
		return this;
	}

	/**
	 * Formatiert den Wert je nach Spaltenklasse
	 * 
	 * @param v
	 * @param c
	 */
	private void formatValue( Object v, final Class<?> c )
	{
		// null arrives from an interface column class, whose getSuperclass is null; a String
		// column ends here through its superclass Object.
		if (c == null || c == Object.class) {
			setHorizontalAlignment(LEADING);
		}
		else if ( c == Float.class || c == Double.class )
		{
			setHorizontalAlignment(TRAILING);
			// Created on the first Float or Double cell with the default locale and reused
			// afterwards; a null value shows as empty text.
			if (numberFormat == null) {
				numberFormat = NumberFormat.getInstance();
			}

			setText(v == null ? "" : numberFormat.format(v));
		}
		else if (Number.class.isAssignableFrom(c))
		{
			// Other numbers keep the text set by the superclass and are only right-aligned.
			setHorizontalAlignment(TRAILING);
		}
		else if (c == Date.class)
		{
			setHorizontalAlignment(LEADING);
			if (dateFormat == null) {
				dateFormat = DateFormat.getDateInstance();
			}

			setText(v == null ? "" : dateFormat.format(v));
		}
		else if (c == Icon.class || c == ImageIcon.class)
		{
			setHorizontalAlignment(CENTER);
			// The cast requires the value to be an Icon or null.
			setIcon((Icon) v);
			setText("");
		}
	    else
	    {
	        // Unmatched classes climb the hierarchy: a java.sql.Timestamp column fails every test,
	        // retries with java.util.Date and is formatted as a date.
	        formatValue(v,c.getSuperclass());
		}
	}

	/**
	 * Farbe reset
	 * 
	 */
	@Override
	public void paint( Graphics g )
	{
		super.paint(g);
		// Clears the state after drawing so it does not carry over past this cell.
		CezanneState.resetRenderComponentState(this);
	}
}
