/*
 * Gives a JCDateChooser a Cezanne-styled look. It replaces the chooser's layout with a
 * DateChooserLayout built from the context's layout spec, gives the day table's inner JTable a
 * styled day renderer and a hover highlighter, and makes its cells square. installUI defers
 * bindTable to the event queue, and refreshCellUI lets other code bind again when a DayTable is
 * refreshed. Property events from the bound table trigger a row-height update or a header-text
 * update. uninstallUI puts back the saved layout and renderer and clears the table, so the
 * instance fields are meaningful only between install and uninstall.
 */
package de.torrito.cezanne.jclass.ui;

import com.klg.jclass.util.calendar.CalendarComponent;
import com.klg.jclass.util.calendar.DayTable;
import com.klg.jclass.util.calendar.JCCalendar;
import com.klg.jclass.util.calendar.JCDateChooser;
import com.klg.jclass.util.calendar.MonthTable;
import com.klg.jclass.util.value.JCValueModel;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jclass.ui.properties.CezannePropertiesJCDateChooser;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CellLayout;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.HoverHighlighter;
import de.torrito.cezanne.util.ReflectiveLabel;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@CodeGroup("cezanne-jclass")
public class JCDateChooserUI extends CezannePanelUI implements CezannePropertiesJCDateChooser {
	private static final String[] STRINGS = {
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102),
		unmask("", 102, 48, 74, 82, 102)
	};

	/**
	 * DayTable fields reached by reflection through SafeField and named by STRINGS entries;
	 * updateRowHeight writes the computed cell size into both.
	 */
	@CezanneReferenceInfo(id = 445, target = CezanneReferenceTarget.JCLASS, required = false)
	protected static final SafeField<Integer> rowHeightField = new SafeField<>(true, DayTable.class, STRINGS[10]);
	@CezanneReferenceInfo(id = 446, target = CezanneReferenceTarget.JCLASS, required = false)
	protected static final SafeField<Integer> columnWidthField = new SafeField<>(true, DayTable.class, STRINGS[11]);
	
	/**
	 * The chooser's layout before applyLayout replaced it, restored by uninstallUI.
	 */
	protected LayoutManager originalLayout;
	/**
	 * The table's Integer renderer before DayCellRenderer replaced it.
	 */
	protected TableCellRenderer originalRenderer;
	/**
	 * Rebuilt on every bindTable call; DayCellRenderer asks it per cell whether that cell is
	 * hovered.
	 */
	protected HoverHighlighter.TableHoverHighlighter hoverHighlighter;
	/**
	 * The JTable shown in the DayTable's viewport; propertyChange only reacts to events from this
	 * instance.
	 */
	protected JTable table;
	/**
	 * Re-entrancy guard, because updateRowHeight resizes the table, which can fire events back
	 * into propertyChange.
	 */
	protected boolean resizing;

	// string constants are stored XOR-masked and unmasked when the class is loaded
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4) {
		// The key cycles through the five values by character position, e.g. index 7 gives 7 % 5 =
		// 2 and uses k2.
		char[] chars = masked.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = k0;
					break;
				case 1:
					key = k1;
					break;
				case 2:
					key = k2;
					break;
				case 3:
					key = k3;
					break;
				default:
					key = k4;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Acts only for DayTable children; parent must then be a JComponent, and it is rebound only if
	 * its UI is this class.
	 */
	public static void refreshCellUI(Component parent, Component comp) {
		if(!(comp instanceof DayTable)) return;
		CezanneUI ui = CezanneUtil.getCezanneUI((JComponent)parent);
		if(ui instanceof JCDateChooserUI) ((JCDateChooserUI)ui).bindTable(); 
	}

	@Override
	public JCDateChooser getJComponent() {
		return (JCDateChooser)super.getJComponent();
	}

	/**
	 * Safe to call again: it drops the old highlighter and detaches listeners from the previous
	 * table before binding the current one.
	 */
	protected void bindTable() {
		if(hoverHighlighter != null) {
			hoverHighlighter.uninstall();
			hoverHighlighter = null;
		}
		DayTable dayTable = getDayTable();
		if(dayTable != null) {
			JTable table = null;
			dayTable.setName(STRINGS[5]);
			Component c = dayTable.getViewport().getView();
			if(c instanceof JTable) table = (JTable)c;
			if(this.table != null)
				this.table.removePropertyChangeListener(STRINGS[1], this);
			this.table = table;
			if(this.table != null) {
				table.setName(STRINGS[7]);
				table.addPropertyChangeListener(STRINGS[2], this);
				table.addPropertyChangeListener(STRINGS[3], this);
				TableCellRenderer renderer = table.getDefaultRenderer(Integer.class);
				// Skipping the swap when our renderer is already installed keeps originalRenderer
				// from being overwritten by a DayCellRenderer on repeat calls.
				if(!(renderer instanceof DayCellRenderer)) {
					originalRenderer = renderer;
					table.setDefaultRenderer(Integer.class, new DayCellRenderer());
				}
				JTableHeader header = table.getTableHeader();
				header.setName(STRINGS[4]);
				CezanneUtil.setTagRecursively((Component) header.getDefaultRenderer(), STRINGS[6]);
				hoverHighlighter = new HoverHighlighter.TableHoverHighlighter();
				hoverHighlighter.setRowHighlight(false);
				hoverHighlighter.install(table);
				updateHeaderText();
			}
		}
		// Runs even without a DayTable, so the layout and revalidation still happen.
		applyLayout();
		updateRowHeight();
		JCDateChooser chooser = getJComponent();
		chooser.revalidate();
		chooser.repaint();
	}

	/**
	 * Returns null when the day component is some other CalendarComponent.
	 */
	protected DayTable getDayTable() {
		CalendarComponent comp = getJComponent().getDayComponent();
		return comp instanceof DayTable ? (DayTable)comp : null;
	}

	/**
	 * Picks MONTH_TABLE_LAYOUT when the month component is a MonthTable, otherwise LAYOUT.
	 */
	protected void applyLayout() {
		JCDateChooser chooser = getJComponent();
		CezanneContext<?> context = getContext();
		String style;
		if(chooser.getMonthComponent() instanceof MonthTable) {
			style = MONTH_TABLE_LAYOUT.get(context);
		} else {
			style = LAYOUT.get(context);
		}
		LayoutManager m = chooser.getLayout();
		// An existing CellLayout only gets a new spec, so originalLayout keeps the first
		// non-CellLayout manager.
		if(m instanceof CellLayout) {
			((CellLayout)m).setLayoutSpec(style);
		} else {
			originalLayout = m;
			CellLayout layout = new DateChooserLayout(this, style);
			// The year, month and day components are registered with null constraints in that
			// order.
			layout.addLayoutComponent((Component)chooser.getYearComponent(), null);
			layout.addLayoutComponent((Component)chooser.getMonthComponent(), null);
			layout.addLayoutComponent((Component)chooser.getDayComponent(), null);
			chooser.setLayout(layout);
		}
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		if(getJComponent().getDayComponent() != null) {
			// Binding runs on the event queue after the current install call returns.
			SwingUtilities.invokeLater(() -> {
				bindTable();
				getJComponent().revalidate();
			});
		}
	}

	@Override
	public void installStyle(CezanneContext<JPanel> context, boolean layout, boolean contents) {
		super.installStyle(context, layout, contents);
		applyLayout();
	}

	@Override
	public void uninstallUI(JComponent c) {
		final JCDateChooser chooser = getJComponent();
		if(hoverHighlighter != null) {
			hoverHighlighter.uninstall();
			hoverHighlighter = null;
		}
		// The layout is restored only if a CellLayout is still installed.
		if(chooser.getLayout() instanceof CellLayout) {
			chooser.setLayout(originalLayout);
		}
		originalLayout = null;
		if(this.table != null) {
			this.table.removePropertyChangeListener(STRINGS[0], this);
			TableCellRenderer renderer = table.getDefaultRenderer(Integer.class);
			// The original renderer is put back only while our renderer is still in place.
			if(renderer instanceof DayCellRenderer)
				table.setDefaultRenderer(Integer.class, originalRenderer);
		}
		originalRenderer = null;
		table = null;
		super.uninstallUI(c);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		String propName = e.getPropertyName();
		// Only events from the bound table are handled; names are compared with
		// CezanneStrings.equals.
		if(e.getSource() == table) {
			if(CezanneStrings.equals(STRINGS[8], propName)) {
				updateRowHeight();
			} else if(CezanneStrings.equals(STRINGS[9], propName)) {
				updateHeaderText();
			}
		}
	}

	protected void updateHeaderText() {
		if (this.table == null) return;
		TableColumnModel columnModel = table.getColumnModel();
		// Walks the columns from last to first and cuts the final character from String headers
		// that pass the endsWith check; other header values are left alone.
		for (int i = columnModel.getColumnCount() - 1; i >= 0; i--) {
			TableColumn column = columnModel.getColumn(i);
			Object p = column.getHeaderValue();
			if (p instanceof String) {
				String s = (String)p;
				if (s.endsWith("")) {
					column.setHeaderValue(s.substring(0, s.length() - 1));
				}
			}
		}
	}

	/**
	 * The cell size is the largest width or height among all header renderers and one body cell.
	 * For example, headers of 18x14 and 20x16 and a 16x18 cell give 20; with 7 columns and 6 rows
	 * the preferred size is 140x120.
	 */
	protected void updateRowHeight() {
		if(resizing || this.table == null) return;
		resizing = true;
		try {
			int cellSize = 0;
			TableColumnModel columnModel = table.getColumnModel();
			int i = 0;
			for (int j = columnModel.getColumnCount(); i < j; i ++) {
				TableColumn column = columnModel.getColumn(i);
				TableCellRenderer cellRenderer = column.getHeaderRenderer();
				JTableHeader header = table.getTableHeader();
				// Columns without their own header renderer are measured with the header's default
				// renderer.
				if (cellRenderer == null) {
					cellRenderer = header.getDefaultRenderer();
				}
				Component component = cellRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, i);
				Dimension d = component.getPreferredSize();
				cellSize = Math.max(Math.max(cellSize, d.width), d.height);
			}
			TableCellRenderer cellRenderer = table.getCellRenderer(0, 0);
			// Measures the body cell by rendering a sample value at row 0, column 0.
			Component component = cellRenderer.getTableCellRendererComponent(table, 22, false, false, 0, 0);
			Dimension d = component.getPreferredSize();
			cellSize = Math.max(Math.max(cellSize, d.width), d.height);
			// The DayTable's own fields get the same size, so its metrics agree with the JTable.
			rowHeightField.set(getJComponent().getDayComponent(), cellSize);
			columnWidthField.set(getJComponent().getDayComponent(), cellSize);
			table.setRowHeight(cellSize);
			Enumeration<TableColumn> l = table.getColumnModel().getColumns();
			while(l.hasMoreElements()) {
				TableColumn column = l.nextElement();
				column.setWidth(cellSize);
				column.setPreferredWidth(cellSize);
			}
			int totalWidth = cellSize * table.getColumnCount();
			int totalHeight = cellSize * table.getRowCount();
			table.setPreferredSize(new Dimension(totalWidth, totalHeight));
		} finally {
			// The finally block clears the guard even if a renderer throws, so later updates are
			// not blocked.
			resizing = false;
		}
	}

	/**
	 * One label instance serves every cell; each call sets its state, and paint resets it.
	 */
	protected class DayCellRenderer extends ReflectiveLabel implements TableCellRenderer {
		private static final long serialVersionUID = 1L;

		private static final String componentType = unmask("", 117, 107, 98, 2, 116);
		
		public DayCellRenderer() {
			super(componentType);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int col) {
			DayTable dayTable = getDayTable();
			// Here, enabled means the cell falls inside the displayed month.
			boolean enabled = dayTable.isSelectedMonth(row, col);
			boolean hover = false;
			if(hoverHighlighter != null) {
				hover = hoverHighlighter.isHoveredAt(col, row);
			}
			boolean event = false;
			// A cell counts as an event only if it is enabled, special dates exist, and the
			// model's value is a Calendar whose year and month are checked together with the
			// cell's day and row + 1.
			if(enabled) {
				JCCalendar cal = dayTable.getSpecialDates();
				if(cal != null) {
					int day = dayTable.dayFromRowColumn(row, col);
					JCValueModel model = dayTable.getCalendarModel();
					if(model != null) {
						Object o = model.getValue();
						if(o instanceof Calendar) {
							Calendar c = (Calendar)o;
							int m = c.get(Calendar.MONTH);
							if(cal.isSpecialDate(c.get(Calendar.YEAR), m, day, row + 1)) {
								event = true;
							}
						}
					}
				}
			}
			boolean active = dayTable.isSelectedDate(row, col);
			// The focused state is set only for the selected date while the table owns focus.
			CezanneState.setRenderComponentState(this, active, active && table.isFocusOwner(), enabled, hover, false, false, event, false);
			setText(value == null ? "" : String.valueOf(value));
			return this;
		}

		@Override
		public void paint(Graphics g) {
			super.paint(g);
			// Clears the state after painting so it does not carry over to the next cell rendered
			// with this label.
			CezanneState.resetRenderComponentState(this);
		}

	}

}
