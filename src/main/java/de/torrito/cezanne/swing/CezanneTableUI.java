/*
 * Swing table UI that draws through a Cezanne context. installUI creates the context, and the
 * basic install that follows installs the defaults, which swap in Cezanne renderers and a Boolean
 * editor and then ask the context for its style. installStyle applies cell spacing, grid lines,
 * grid colour and the service that styles edit components. Painting runs the basic table painting
 * inside a Cezanne state scope. Focus changes repaint the lead cell, and editor components the
 * table adds are styled by the service.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.properties.CezannePropertiesTable;
import de.torrito.cezanne.swing.table.CezanneTableCellRenderer;
import de.torrito.cezanne.swing.table.CezanneTableService;
import de.torrito.cezanne.swing.table.CheckBoxCellEditor;
import de.torrito.cezanne.swing.table.CheckBoxRenderer;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Cezanne UI of {@link JTable}: the context paints the background; grid lines, cell spacing and the
 * service that styles renderer and editor components come from the style.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTableUI extends BasicTableUI implements CezanneUI<JTable>, CezannePropertiesTable,
		PropertyChangeListener, ContainerListener {

	/** Column classes the {@link CezanneTableCellRenderer} formats. */
	protected static final Class<?>[] RENDERED_CLASSES = { Object.class, Number.class, Float.class, Double.class,
			Date.class, Icon.class, ImageIcon.class };

	protected CezanneContext<JTable> context;

	/**
	 * Taken from the style only on full style installs, not on scale-only ones, so it stays null
	 * until the first full install.
	 */
	protected CezanneTableService tableService;

	/**
	 * Focus listener that repaints the lead cell, so that its focused state shows at once.
	 */
	public enum FocusListeners implements FocusListener {
		INSTANCE;

		@Override
		public void focusGained(FocusEvent e) {
			repaintLeadCell(e);
		}

		@Override
		public void focusLost(FocusEvent e) {
			repaintLeadCell(e);
		}

		protected void repaintLeadCell(FocusEvent e) {
			// The listener is one shared instance, so only events whose source is a table are
			// handled before the cast.
			if (!(e.getSource() instanceof JTable)) {
				return;
			}
			JTable table = (JTable) e.getSource();
			int row = table.getSelectionModel().getLeadSelectionIndex();
			int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
			// Lead indices are -1 when nothing is selected and can point past the end after rows
			// or columns go away, e.g. lead row 5 in a 3-row table; the cell is repainted only
			// when both indices lie inside the table.
			if (row >= 0 && row < table.getRowCount() && column >= 0 && column < table.getColumnCount()) {
				Rectangle cell = table.getCellRect(row, column, true);
				table.repaint(cell);
			}
		}
	}

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTableUI();
	}

	@Override
	public void installUI(JComponent c) {
		// The context must exist before super.installUI, because the basic install calls
		// installDefaults, which ends with updateStyle on the context.
		context = CezanneUtil.createContextForComponentUI(this, (JTable) c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The basic uninstall runs first because uninstallDefaults still calls resetLayout on the
		// context; only after that is the context disposed and cleared.
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		for (Class<?> type : RENDERED_CLASSES) {
			// Only renderers that are absent or UIResource instances are replaced, so a renderer
			// the application set for one of these classes is kept.
			if (isReplaceable(table.getDefaultRenderer(type))) {
				table.setDefaultRenderer(type, new CezanneTableCellRenderer());
			}
		}
		// The model's column classes are checked once, while defaults install; the check box
		// renderer and editor follow the same keep-if-set rule as the other renderers.
		if (hasBooleanColumn()) {
			if (isReplaceable(table.getDefaultRenderer(Boolean.class))) {
				table.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
			}
			TableCellEditor booleanEditor = table.getDefaultEditor(Boolean.class);
			if (booleanEditor == null || booleanEditor instanceof UIResource) {
				table.setDefaultEditor(Boolean.class, new CheckBoxCellEditor());
			}
		}
		updateStyle();
	}

	/** Tells whether a column holds Booleans: only then are the check box renderer and editor made. */
	protected boolean hasBooleanColumn() {
		for (int i = 0; i < table.getModel().getColumnCount(); i++) {
			if (table.getModel().getColumnClass(i) == Boolean.class) {
				return true;
			}
		}
		return false;
	}

	/** A renderer the UI may replace: none, or one that the look and feel installed. */
	protected boolean isReplaceable(TableCellRenderer renderer) {
		return renderer == null || renderer instanceof UIResource;
	}

	@Override
	protected void uninstallDefaults() {
		getContext().resetLayout();
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		table.addPropertyChangeListener(this);
		table.addContainerListener(this);
		// The same singleton serves every table and is the instance removed again in
		// uninstallListeners, which detaches in the reverse order of this install.
		table.addFocusListener(FocusListeners.INSTANCE);
	}

	@Override
	protected void uninstallListeners() {
		table.removeFocusListener(FocusListeners.INSTANCE);
		table.removeContainerListener(this);
		table.removePropertyChangeListener(this);
		super.uninstallListeners();
	}

	@Override
	public void installStyle(CezanneContext<JTable> context, boolean initial, boolean onlyScale) {
		JTable t = context.getComponent();
		// Spacing is applied even on scale-only updates; the settings after the return are taken
		// only on full style installs.
		Dimension spacing = INTERCELL_SPACING.get(context);
		if (spacing != null) {
			t.setIntercellSpacing(spacing);
		}
		if (onlyScale) {
			return;
		}
		tableService = TABLE_SERVICE.get(context);
		Boolean showHorizontalLines = SHOW_HORIZONTAL_LINES.get(context);
		if (showHorizontalLines != null) {
			t.setShowHorizontalLines(showHorizontalLines.booleanValue());
		}
		Boolean showVerticalLines = SHOW_VERTICAL_LINES.get(context);
		if (showVerticalLines != null) {
			t.setShowVerticalLines(showVerticalLines.booleanValue());
		}
		Color grid = t.getGridColor();
		// The grid colour follows the style's foreground only while it is unset or a UIResource,
		// so an application colour is kept; a null foreground leaves the grid colour as it is.
		if (grid == null || grid instanceof UIResource) {
			Color foreground = context.getColor(ColorUsage.FOREGROUND);
			if (foreground != null) {
				t.setGridColor(foreground);
			}
		}
	}

	@UnclarifiedRequirement
	@Override
	public JTable getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JTable> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		return null;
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
	public void paint(CezanneContext<JTable> context, Graphics g) {
		try {
			// The finally block keeps enter and leave paired even when the basic painting throws.
			CezanneState.enter(this);
			super.paint(g, context.getComponent());
		} finally {
			CezanneState.leave(this);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The style is updated only when the helper returns true for the event.
		if (CezanneUtil.handlePropertyChange(pce, context)) {
			updateStyle();
		}
	}

	/** Styles the editor component when the table adds it for editing. */
	@Override
	public void componentAdded(ContainerEvent e) {
		Component editor = e.getChild();
		// The identity check with the table's editor component skips every other child; the null
		// check covers events that arrive before a full style install.
		if (editor != null && editor == table.getEditorComponent() && tableService != null) {
			tableService.styleEditComponent(this, editor);
		}
	}

	@Override
	public void componentRemoved(ContainerEvent e) {
	}

	@Override
	public boolean isRollover() {
		return false;
	}

	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit testing is decided by the context's area.
		return getContext().isInsideArea(x, y);
	}

	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}
}
