/*
 * Table model that flattens the component tree into one row per node, in pre-order, with parents
 * before their children. refreshRows rebuilds the row list from the tree's root and notifies
 * listeners. Each row shows its position, the class name indented by tree depth, bounds,
 * description, two timings, and their difference, both for wall time and for CPU time. Timing
 * values equal to Double.MAX_VALUE count as not taken and give empty cells. The other values are
 * scaled by a million and rounded to integers.
 */
package de.torrito.cezanne.explorer;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@CodeGroup("cezanne-explorer")
public class TimingTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	public static final int[] NO_INDEXES = {};

	protected ComponentTree tree;

	/**
	 * Filled only by refreshRows, and a node's index here is its table row.
	 */
	protected List<NodeInfo> rows;

	protected static final String[] columnNames;

	static {
		// Ten names, one per column, which must stay parallel to columnClasses because
		// getColumnCount uses this length.
		String[] strings = { "", "", "", "", "", "", "", "", "", "" };
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode(strings[index]);
		}
		columnNames = strings;
	}

	/**
	 * Same per-position XOR scheme as in the repaint manager, with a different key set.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 48;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Columns 4 to 9 are Integer because formatMicros returns an int.
	 */
	protected static final Class<?>[] columnClasses = { Integer.class, String.class, String.class, String.class, Integer.class,
			Integer.class, Integer.class, Integer.class, Integer.class, Integer.class };

	public TimingTableModel(ComponentTree tree) {
		this.tree = tree;

		this.rows = new ArrayList<NodeInfo>();
	}

	/**
	 * The live list is returned, so changes made through it reach the table without a change
	 * event.
	 */
	public List<NodeInfo> getRows() {
		return rows;
	}

	public NodeInfo getRow(int rowIndex) {
		return rows.get(rowIndex);
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		NodeInfo info = rows.get(row);

		switch (column) {
			case 0: {
				// The row's position in the list, not a stored id.
				return row;
			}
			case 1: {
				// Depth is counted by walking parents, e.g. a node whose grandparent is the root
				// has level 2 and gets two leading spaces.
				int level = 0;
				ExplorerTreeNode p = info.getNode().getParent();

				while (p != null) {
					level++;

					p = p.getParent();
				}

				StringBuilder b = new StringBuilder();
				for (int i = 0; i < level; i++) {
					b.append(" ");
				}
				b.append(info.getComponent().getClass().getSimpleName());

				return b.toString();
			}
			case 2: {
				Rectangle b = info.getBounds();

				if (b == null) {
					return "";
				}

				// The coordinates are concatenated as written, e.g. x 10, y 20, width 30, height
				// 40 gives "1020 3040".
				return b.x + "" + b.y + " " + b.width + "" + b.height;
			}
			case 3: {
				String s = info.getDescription();

				if (s == null) {
					return "";
				}

				return s;
			}
			case 4: {
				double d = info.getTiming(0).getTime();

				// Double.MAX_VALUE marks a timing that was not taken, so the cell is left empty.
				if (d == Double.MAX_VALUE) {
					return null;
				}

				return formatMicros(d);
			}
			case 5: {
				double d = info.getTiming(1).getTime();

				if (d == Double.MAX_VALUE) {
					return null;
				}

				return formatMicros(d);
			}
			case 6: {
				double start = info.getTiming(0).getTime();
				double end = info.getTiming(1).getTime();

				// A difference is shown only when both timings were taken.
				if (start == Double.MAX_VALUE) {
					return null;
				}
				if (end == Double.MAX_VALUE) {
					return null;
				}

				return formatMicros(end - start);
			}
			case 7: {
				double d = info.getTiming(0).getCpuTime();

				if (d == Double.MAX_VALUE) {
					return null;
				}

				return formatMicros(d);
			}
			case 8: {
				double d = info.getTiming(1).getCpuTime();

				if (d == Double.MAX_VALUE) {
					return null;
				}

				return formatMicros(d);
			}
			case 9: {
				double start = info.getTiming(0).getCpuTime();
				double end = info.getTiming(1).getCpuTime();

				if (start == Double.MAX_VALUE) {
					return null;
				}
				if (end == Double.MAX_VALUE) {
					return null;
				}

				return formatMicros(end - start);
			}
		}

		return null;
	}

	protected Object formatMicros(double d) {
		// Scales by a million and rounds to the nearest whole number, e.g. 0.00125 becomes 1250.
		return (int) Math.round(d * 1000000);
	}

	public void refreshRows() {
		// Clearing first keeps rows from piling up across refreshes, and the change event makes
		// attached tables reload every row.
		rows.clear();

		collectRows(tree.getRoot());

		fireTableDataChanged();
	}

	protected void collectRows(ExplorerTreeNode anchor) {
		// The node is added before its children, so row order follows the tree from top to bottom.
		rows.add(anchor.getNodeInfo());

		for (ExplorerTreeNode n : anchor.getChildNodes()) {
			collectRows(n);
		}
	}
}
