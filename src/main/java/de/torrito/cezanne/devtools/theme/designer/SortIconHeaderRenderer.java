/*
 * Renders table header cells with the header's colors and font and the cell value as text. When
 * the table has a row sorter, it also shows an icon for the primary sort key's order. Icons,
 * borders and a placement flag come from UI defaults, looked up with keys decoded once in the
 * static block. getTableCellRendererComponent must run before painting, because it sets the
 * sortIcon field that paintComponent reads. When the flag is on, painting reserves the icon's
 * space with an invisible SizedIcon and draws the real icon against the right inset.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import sun.swing.DefaultLookup;

/**
 * Table header renderer that shows the sort order of the column as an icon.
 */
@CodeGroup("cezanne-devtools")
public class SortIconHeaderRenderer extends DefaultTableCellRenderer implements UIResource {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by every call to setHorizontalTextPosition, including the one made during rendering, so
	 * rendering forces LEADING only while no position has been chosen yet.
	 */
	protected boolean textPositionSet;

	protected Icon sortIcon;

	/**
	 * Invisible placeholder that paintComponent resizes and reuses.
	 */
	protected SizedIcon blankIcon = new SizedIcon();

	public SortIconHeaderRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	@Override
	public void setHorizontalTextPosition(int textPosition) {
		textPositionSet = true;
		super.setHorizontalTextPosition(textPosition);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		CezanneJVMInternals jvmInternals = CezanneJVMInternals.get();
		Icon sortIcon_ = null;
		boolean isPaintingForPrint = false;
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				Color fg = null;
				Color bg = null;
				// A focused cell tries the selected colors first, and any null falls back to the
				// header's own color.
				if (hasFocus) {
					fg = getSelectedForeground();
					bg = getSelectedBackground();
				}
				if (fg == null) fg = header.getForeground();
				if (bg == null) bg = header.getBackground();
				setForeground(fg);
				setBackground(bg);
				setFont(header.getFont());
				isPaintingForPrint = header.isPaintingForPrint();
			}

			// No sort icon is shown when printing or when the table has no row sorter.
			if (!isPaintingForPrint && table.getRowSorter() != null) {
				if (!textPositionSet) {
					setHorizontalTextPosition(SwingConstants.LEADING);
				}
				SortOrder so = getSortOrder(table, column);
				// null means this column is not the primary sort column, so sortIcon_ stays null.
				if (so != null) {
					switch (so) {
					case ASCENDING:
						sortIcon_ = jvmInternals.getDefaultLookupIcon(this, ui, KEYS[3], null);
						break;
					case DESCENDING:
						sortIcon_ = jvmInternals.getDefaultLookupIcon(this, ui, KEYS[5], null);
						break;
					case UNSORTED:
						sortIcon_ = jvmInternals.getDefaultLookupIcon(this, ui, KEYS[6], null);
						break;
					}
				}
			}
		}

		setText((value == null) ? "" : value.toString());
		setIcon(sortIcon_);
		// Kept for paintComponent, because the label's own icon may be swapped for the blank
		// placeholder during painting.
		sortIcon = sortIcon_;

		Border border = null;
		// A focused cell tries its own border key first and falls back to the normal key when that
		// lookup yields null.
		if (hasFocus) {
			border = jvmInternals.getDefaultLookupBorder(this, ui, KEYS[4], null);
		}
		if (border == null) {
			border = jvmInternals.getDefaultLookupBorder(this, ui, KEYS[2], null);
		}
		setBorder(border);

		// Returns itself, so the same instance is reconfigured for every header cell.
		return this;
	}

	/**
	 * May return null, which the render method treats as a signal to use the header's color.
	 */
	@CezanneReferenceInfo(id = 303, target = CezanneReferenceTarget.JVM)
	protected Color getSelectedBackground() {
		return DefaultLookup.getColor(this, ui, KEYS[0]);
	}

	@CezanneReferenceInfo(id = 304, target = CezanneReferenceTarget.JVM)
	protected Color getSelectedForeground() {
		return DefaultLookup.getColor(this, ui, KEYS[1]);
	}

	/**
	 * Only the first sort key counts, and the view column is converted to its model index before
	 * comparing, so a moved column still matches. For example, if view column 0 shows model column
	 * 2 and the first key is on column 2, that key's order is returned. Returns null for a null
	 * table, no sorter, no keys or a different primary column.
	 */
	public static SortOrder getSortOrder(JTable table, int column) {
		SortOrder so = null;
		if (table != null) {
			RowSorter<?> rs = table.getRowSorter();
			if (rs != null) {
				final List<? extends RowSorter.SortKey> sortKeys = rs.getSortKeys();
				if (sortKeys.size() > 0 && sortKeys.get(0).getColumn() == table.convertColumnIndexToModel(column)) {
					so = sortKeys.get(0).getSortOrder();
				}
			}
		}
		return so;
	}

	@Override
	public void paintComponent(Graphics g) {
		// Needs both the UI flag and a sort icon from the latest render call.
		if (CezanneJVMInternals.get().getDefaultLookupBoolean(this, ui, KEYS[7], false) && sortIcon != null) {
			// paint with an empty placeholder of the same size, then draw the sort icon at the right edge
			blankIcon.width = sortIcon.getIconWidth();
			blankIcon.height = sortIcon.getIconHeight();
			// The label keeps the blank icon until the next render call sets the icon again.
			setIcon(blankIcon);
			super.paintComponent(g);

			Point p = computeIconPosition(g);
			sortIcon.paintIcon(this, g, p.x, p.y);
		} else {
			super.paintComponent(g);
		}
	}

	/**
	 * Lays out the label as if the sort icon were shown, to get its vertical position, then pins
	 * it to the right edge. For example, width 100, right inset 2 and an 8-pixel icon give x = 90.
	 * Uses the font metrics of the Graphics being painted, and requires sortIcon to be non-null.
	 */
	protected Point computeIconPosition(Graphics g) {
		FontMetrics fontMetrics = g.getFontMetrics();
		Rectangle iconRect = new Rectangle();
		Rectangle textRect = new Rectangle();
		Rectangle bounds = new Rectangle();

		Insets insets = getInsets();
		bounds.x = insets.left;
		bounds.y = insets.top;
		bounds.width = getWidth() - (insets.left + insets.right);
		bounds.height = getHeight() - (insets.top + insets.bottom);

		SwingUtilities.layoutCompoundLabel(this, fontMetrics, getText(), sortIcon, getVerticalAlignment(),
				this.getHorizontalAlignment(), this.getVerticalTextPosition(), this.getHorizontalTextPosition(),
				bounds, iconRect, textRect, getIconTextGap());

		int x = getWidth() - insets.right - sortIcon.getIconWidth();
		int y = iconRect.y;

		return new Point(x, y);
	}

	private static final String[] KEYS;

	// decodes the scrambled lookup keys
	static {
		// Entries are decoded by XOR against a five-character pattern chosen by index mod 5 and
		// then interned. Indexes 0 and 1 are color keys, 2 and 4 border keys, 3, 5 and 6 icon keys
		// and 7 the placement flag.
		String[] encoded = { "", "", "", "", "", "", "", "" };
		KEYS = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] buf = encoded[k].toCharArray();
			int i = 0;
			while (i < buf.length) {
				buf[i] ^= (i % 5) == 0 ? 'c' 
						: (i % 5) == 1 ? 'I' 
						: (i % 5) == 2 ? '\006' 
						: (i % 5) == 3 ? 'Q' 
						: '^';
				i++;
			}
			KEYS[k] = new String(buf).intern();
		}
	}

	/**
	 * Icon that paints nothing but reports whatever size it was given, so the label leaves room
	 * for an icon drawn separately; both sizes start at zero.
	 */
	static protected class SizedIcon implements Icon, Serializable {
		
		private static final long serialVersionUID = 1L;
		
		protected int width, height;
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {}
		@Override
		public int getIconWidth() { return width; }
		@Override
		public int getIconHeight() { return height; }
	}
}
