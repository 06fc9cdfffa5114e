package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.properties.CezannePropertiesTableHeader;
import de.torrito.cezanne.swing.tableheader.CezanneTableHeaderCellRenderer;
import de.torrito.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Cezanne UI of {@link JTableHeader}: the context paints the header, a {@link CezanneTableHeaderCellUI}
 * the background of each cell in its state, the renderers the contents, and the icon of the sort order
 * of the table's row sorter is painted at the side the style names.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTableHeaderUI extends BasicTableHeaderUI implements CezanneUI<JTableHeader>,
		CezannePropertiesTableHeader, PropertyChangeListener {

	/**
	 * Context of the header. It is created before super.installUI and disposed after
	 * super.uninstallUI, and it is null while the UI is not installed.
	 */
	protected CezanneContext<JTableHeader> headerContext;

	/** Paints the background of the cells. */
	protected CezanneTableHeaderCellUI cellUI;

	/**
	 * Side of the header cell the sort icon is aligned to, read from the style.
	 */
	protected CezanneDirection sortIconDirection;

	/**
	 * Space kept free around the sort icon inside the cell. It may be null, and then the whole
	 * cell is used.
	 */
	protected Insets sortIconInsets;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTableHeaderUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The context must exist before super.installUI, which calls installDefaults, and that
		// calls updateStyle and getContext().
		installContext((JTableHeader) c);
		super.installUI(c);
	}

	/**
	 * Creates the context of the header.
	 *
	 * @param component the header
	 */
	@PrivateAPI
	public void installContext(JTableHeader component) {
		headerContext = CezanneUtil.createContextForComponentUI(this, component);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// Super comes first because uninstallDefaults still calls getContext().resetLayout(), so
		// the context may be disposed only afterwards.
		super.uninstallUI(c);
		headerContext.dispose();
		headerContext = null;
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		cellUI = new CezanneTableHeaderCellUI(this);
		TableCellRenderer renderer = header.getDefaultRenderer();
		// Only a missing renderer or one set by the look and feel is replaced; a renderer the
		// application set stays.
		if (renderer == null || renderer instanceof UIResource) {
			header.setDefaultRenderer(new CezanneTableHeaderCellRenderer(this));
		}
		// installStyle skips the cell UI on the initial pass, so the cell UI is updated here,
		// after the style is read.
		updateStyle();
		cellUI.update();
	}

	@Override
	protected void uninstallDefaults() {
		// Only the renderer this UI installed is taken away.
		if (header.getDefaultRenderer() instanceof CezanneTableHeaderCellRenderer) {
			header.setDefaultRenderer(null);
		}
		cellUI.dispose();
		cellUI = null;
		getContext().resetLayout();
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		header.addPropertyChangeListener(this);
	}

	@Override
	protected void uninstallListeners() {
		header.removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(CezanneContext<JTableHeader> context, boolean initial, boolean onlyScale) {
		sortIconInsets = SORT_ICON_INSETS.get(context);
		sortIconDirection = SORT_ICON_DIRECTION.get(context);
		// On the initial pass installDefaults updates the cell UI itself; cellUI is null outside
		// installation.
		if (!initial && cellUI != null) {
			cellUI.update();
		}
	}

	@UnclarifiedRequirement
	@Override
	public JTableHeader getJComponent() {
		return headerContext.getComponent();
	}

	@Override
	public CezanneContext<JTableHeader> getContext() {
		return headerContext;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
	}

	/**
	 * Returns the UI that paints the background of the header cells.
	 *
	 * @return the cell UI, or null while the UI is not installed
	 */
	public CezanneTableHeaderCellUI getCellUI() {
		return cellUI;
	}

	/**
	 * Returns the color of the given usage from the context, without the default.
	 *
	 * @param context the context to read
	 * @param colorUsage the usage of the color
	 * @return the color of the style, or null
	 */
	public Color getColor2(CezanneContext<?> context, ColorUsage colorUsage) {
		return context.getColor(colorUsage, false);
	}

	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JTableHeader> context, Graphics g) {
		JTableHeader h = context.getComponent();
		// The painting order is: what lies under the cells, then the cell backgrounds, then the
		// renderers in super.paint, and the sort icon last so it lies on top of the contents.
		paintHeaderCell(context, g);
		TableColumnModel columns = h.getColumnModel();
		Rectangle clip = g.getClipBounds();
		JTable table = h.getTable();
		for (int column = 0; column < columns.getColumnCount(); column++) {
			Rectangle cell = h.getHeaderRect(column);
			// Cells outside the clip are skipped; a null clip paints every cell.
			if (clip != null && !clip.intersects(cell)) {
				continue;
			}
			// A header not attached to a table has no selection, and cells show as selected only
			// when the table allows column selection.
			boolean selected = table != null && table.getColumnSelectionAllowed() && table.isColumnSelected(column);
			cellUI.paint(g, cell.x, cell.y, cell.width, cell.height, column, selected, false);
		}
		super.paint(g, h);
		paintSortIcon(g, h);
	}

	/**
	 * Paints what lies under the cells; the standard header has nothing there.
	 *
	 * @param context the context of the header
	 * @param g the graphics
	 */
	protected void paintHeaderCell(CezanneContext<JTableHeader> context, Graphics g) {
	}

	/**
	 * Paints the icon of the primary sort order into the header cell of the sorted column.
	 */
	protected void paintSortIcon(Graphics g, JTableHeader h) {
		JTable table = h.getTable();
		RowSorter<?> sorter = table == null ? null : table.getRowSorter();
		if (sorter == null) {
			return;
		}
		List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
		// Without sort keys no icon is painted; with several, only the primary key at index 0 gets
		// one.
		if (keys.isEmpty()) {
			return;
		}
		RowSorter.SortKey key = keys.get(0);
		Icon icon = getSortIcon(key.getSortOrder());
		// The sort key holds a model index, but getHeaderRect needs a view index; -1 means the
		// column is not in the view.
		int column = table.convertColumnIndexToView(key.getColumn());
		if (icon == null || column < 0) {
			return;
		}
		Rectangle bounds = getSortIconBounds(h.getHeaderRect(column), icon);
		icon.paintIcon(h, g, bounds.x, bounds.y);
	}

	/**
	 * Returns the icon of the style for a sort order.
	 *
	 * @param order the sort order
	 * @return the icon, <code>null</code> for an unsorted column or without icon in the style
	 */
	protected Icon getSortIcon(SortOrder order) {
		// Any other order, such as UNSORTED, has no icon.
		switch (order) {
			case ASCENDING:
				return ascendingIconProperty.get(headerContext);
			case DESCENDING:
				return descendingIconProperty.get(headerContext);
			default:
				return null;
		}
	}

	/**
	 * Places the sort icon in a header cell: inside the cell less the sort icon insets, at the side of
	 * the sort icon direction.
	 *
	 * @param cell the bounds of the header cell
	 * @param icon the sort icon
	 * @return the bounds of the icon
	 */
	@PrivateAPI
	public Rectangle getSortIconBounds(Rectangle cell, Icon icon) {
		Rectangle area = new Rectangle(cell);
		if (sortIconInsets != null) {
			// For example, cell (0, 0, 100, 20) with insets top 2, left 4, bottom 2, right 4
			// leaves the area (4, 2, 92, 16).
			CezanneJavaUtil.subtractInsets(area, sortIconInsets);
		}
		Dimension size = new Dimension(icon.getIconWidth(), icon.getIconHeight());
		return CezanneUtil.alignBounds(area, size, sortIconDirection);
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The style is looked up again only for changes the context reports as relevant.
		if (CezanneUtil.handlePropertyChange(pce, headerContext)) {
			updateStyle();
		}
	}

	/** @return the column under the mouse, or -1 */
	@Override
	public int getRolloverColumn() {
		// Overridden to make the protected method of BasicTableHeaderUI public.
		return super.getRolloverColumn();
	}

	@Override
	public void rolloverColumnUpdated(int oldColumn, int newColumn) {
		JTableHeader h = getJComponent();
		// Indices are checked because -1 means no column and the column may have left the model;
		// only the two changed cells are repainted.
		if (oldColumn >= 0 && oldColumn < h.getColumnModel().getColumnCount()) {
			h.repaint(h.getHeaderRect(oldColumn));
		}
		if (newColumn >= 0 && newColumn < h.getColumnModel().getColumnCount()) {
			h.repaint(h.getHeaderRect(newColumn));
		}
	}

	/**
	 * Returns the view index of a column.
	 *
	 * @param column the column
	 * @return its index in the column model, or -1
	 */
	public int getViewColumnIndex(TableColumn column) {
		TableColumnModel columns = getJComponent().getColumnModel();
		// Columns are compared by identity.
		for (int index = 0; index < columns.getColumnCount(); index++) {
			if (columns.getColumn(index) == column) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Tells the header cell renderer whether it may take borders that are not Cezanne's: only while
	 * Cezanne styling is switched off for the header.
	 *
	 * @return true if other borders are allowed
	 */
	public boolean isForeignBorderAllowed() {
		return !CezanneUtil.isStylingEnabled(getJComponent());
	}

	/**
	 * Tells the header cell renderer whether to ignore the selected and focused state: the cell UI
	 * paints those states, as long as it is installed.
	 *
	 * @return true if the renderer shows no state
	 */
	public boolean isRenderStateIgnored() {
		return cellUI != null;
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().isInsideArea(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return headerContext.updateStyle();
	}
}
