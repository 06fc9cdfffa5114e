/*
 * Installs Cezanne styling on a Swing list and paints it through a styling context. installUI
 * creates the context before BasicListUI's setup runs, because installDefaults, installListeners
 * and installStyle all reach the list through that context; uninstallUI disposes of it only after
 * teardown. installStyle is the restyling step: it applies the fixed cell height, picks the list
 * service, and swaps a UI-owned cell renderer between the Cezanne and the default one. paintCell
 * paints each row through a ListRendererPane, shrinking cells when the trim flag is on, and
 * records the row being painted in renderingRow while it does so. Property changes refresh the
 * trim flag and can trigger a restyle.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.property.BooleanProperty;
import de.torrito.cezanne.property.CezanneProperty;
import de.torrito.cezanne.property.ScaledIntegerProperty;
import de.torrito.cezanne.swing.list.CezanneListCellRenderer;
import de.torrito.cezanne.swing.list.CezanneListService;
import de.torrito.cezanne.swing.list.ListRendererPane;
import de.torrito.cezanne.swing.properties.CezannePropertiesList;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicListUI;

@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneListUI
		extends BasicListUI
		implements CezanneUI<JList<?>>, CezannePropertiesList, PropertyChangeListener {

	/** Fixed height of the cells, or <code>null</code> for the heights of the renderers. */
	protected static final ScaledIntegerProperty FixedHeightStyleSource = new ScaledIntegerProperty("fixedCellHeight", 0, (Integer) null);

	/** The service that styles the renderer components. */
	protected static final CezanneProperty<CezanneListService> ListServiceStyleSource = new CezanneProperty<CezanneListService>("listService", CezanneListService.class, new CezanneListService());

	/** Whether the list gets the Cezanne cell renderer instead of the default one. */
	protected static final BooleanProperty CezanneRendererStyleSource = new BooleanProperty("cezanneRenderer", true);

	/** Whether the rows are striped. */
	protected static final BooleanProperty StripedStyleSource = new BooleanProperty("stripedRows", false);
	
	/**
	 * Built once at class load through decode. Index 0 is the log message in updateLayoutState, 1
	 * the property name checked in propertyChange, 2 the client property key read by
	 * refreshTrimFlag, and 3 the pattern passed to the exception match in shouldLogException.
	 */
	private static final String[] STRINGS = {
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};
	
	protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CezanneListUI.class);
	
	/**
	 * Consumed by the next installUI of any list: that list gets this name, and the field is
	 * cleared so no later list picks it up.
	 */
	public static String pendingComponentName;
	
	/**
	 * Removes the XOR mask from a stored string constant.
	 */
	private static String decode(String masked) {
		// Works on a copy of the characters, so the argument string is left unchanged. Each
		// character is XORed with one of five masks chosen by its position modulo 5, so the masks
		// repeat every five characters, and applying decode twice gives back the input. An empty
		// input yields an empty interned string.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 27;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 11;
					break;
				case 3:
					mask = 116;
					break;
				default:
					mask = 95;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneListUI();
	}
	
	@Override
	public void installUI(JComponent c) {
		// Applied before the context is created, so the context is built for a component that
		// already carries the pending name.
		if (pendingComponentName != null) {
			c.setName(pendingComponentName);
			pendingComponentName = null;
		}
		// The context must exist before super.installUI, because that call runs installDefaults
		// and installListeners, which reach the list through getJComponent and getContext; without
		// it they would fail on a null context.
		this.context = CezanneUtil.createContextForComponentUI(this, (JList<?>) c);
		super.installUI(c);
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		// Disposal waits until super.uninstallUI has finished, because uninstallDefaults and
		// uninstallListeners still go through getContext and getJComponent.
		super.uninstallUI(c);
		this.context.dispose();
		this.context = null;
	}
	
	@Override
	protected void installDefaults() {
		// super.installDefaults is not called. Any renderer pane already on the list is removed
		// and replaced by a ListRendererPane, which paintCell later uses as the parent for
		// renderer components. The trim flag is read before updateStyle.
		if (this.rendererPane != null) {
			this.list.remove(this.rendererPane);
		}
		this.rendererPane = new ListRendererPane(this);
		this.list.add(this.rendererPane);
		refreshTrimFlag();
		updateStyle();
	}
	
	@Override
	protected void uninstallDefaults() {
		super.uninstallDefaults();
		// The context layout is reset only after BasicListUI has removed its own defaults.
		getContext().resetLayout();
	}
	
	@Override
	protected void installListeners() {
		super.installListeners();
		getJComponent().addPropertyChangeListener(this);
	}
	
	@Override
	protected void uninstallListeners() {
		getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void installStyle(CezanneContext<JList<?>> context, boolean initial, boolean onlyScale) {
		// The fixed height is applied even on scale-only passes, since it is a scaled value. A
		// null value leaves the list's current fixed height untouched.
		JList c = context.getComponent();
		Integer fixedCellHeight = FixedHeightStyleSource.get(context);
		if (fixedCellHeight != null) {
			c.setFixedCellHeight(fixedCellHeight.intValue());
		}
		if (onlyScale) {
			return;
		}
		this.listService = ListServiceStyleSource.get(context);
		 
		ListCellRenderer<?> listCellRenderer = c.getCellRenderer();
		boolean cezanneFlag = CezanneRendererStyleSource.get(getContext());
		boolean setListCellRenderer = false;
		// A renderer set by the application is not a UIResource and is never replaced. For
		// example, a UIResource default renderer with the Cezanne flag true has a class other than
		// CezanneListCellRenderer, so it is swapped for a new Cezanne renderer.
		if (listCellRenderer == null) {
			// If there is no renderer, we always install a new one.
			setListCellRenderer = true;
		} else if (listCellRenderer instanceof UIResource) {
			// Only if the renderer is from the UI, we have to consider changing it...
			if (cezanneFlag &&
					listCellRenderer.getClass() != CezanneListCellRenderer.class) {
				// Cezanne listCellRenderer, but non-Cezanne-listCellRenderer installed...
				setListCellRenderer = true;
			} else if (!cezanneFlag &&
					listCellRenderer.getClass() != DefaultListCellRenderer.class) {
				// Non-Cezanne listCellRenderer, but non-Default-listCellRenderer installed...
				setListCellRenderer = true;
			}
		}
		// Read before any renderer is built, so a new Cezanne renderer gets the current striping.
		// A renderer that is kept keeps the striping it was created with.
		this.stripedRows = StripedStyleSource.get(context);
		if (setListCellRenderer) {
			// When we are here, either there is no listCellRenderer, or it is from the UI
			// and needs to be changed between Cezanne and Default listCellRenderer.
			c.setCellRenderer(cezanneFlag ? new CezanneListCellRenderer(this.stripedRows) :
				new DefaultListCellRenderer());
		}
		
		// The border is painted only on the initial install. Later restyles reinstall the keyboard
		// actions so the bindings follow the new style.
		context.setBorderPainted(initial);
		if (!initial) {
			uninstallKeyboardActions();
			installKeyboardActions();
		}
	}
	
	@UnclarifiedRequirement
	@Override
	public JList<?> getJComponent() {
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JList<?>> getContext() {
		return this.context;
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
		// Both paint entry points refresh the context and paint only its background, without
		// calling BasicListUI's painting directly.
		getContext().refresh().paintBackground(g, true, false);
	}
	
	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}
	
	@Override
	public void paint(CezanneContext<JList<?>> context, Graphics g) {
		context.setBorderPainted(false);
		// Border painting is switched off, and then BasicListUI.paint draws the rows through
		// paintCell.
		super.paint(g, context.getComponent());
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// The trim flag is refreshed before handlePropertyChange, so any restyle it triggers
		// already sees the current flag.
		if (STRINGS[1].equals(pce.getPropertyName())) {
			refreshTrimFlag();
		}
		if (CezanneUtil.handlePropertyChange(pce, this.context)) {
			updateStyle();
		}
	}
	
	@Override
	public boolean isRollover() {
		return false;
	}
	
	@Override
	public boolean contains(JComponent c, int x, int y) {
		// Hit-testing uses the context's area rather than the component bounds.
		return getContext().isInsideArea(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}
	
	@Override
	public boolean updateStyle() {
		return this.context.updateStyle();
	}
	
	// <list>
	
	protected CezanneContext<JList<?>> context;
	protected boolean stripedRows;
	protected boolean trimCellWidth;
	protected CezanneListService listService;
	
	/**
	 * Holds the row index only while paintCell runs and is -1 after it, so a renderer or the list
	 * service can ask which row is being painted.
	 */
	protected int renderingRow;
	
	protected void refreshTrimFlag() {
		// Only an actual Boolean.TRUE enables trimming. An absent value or a value of another type
		// counts as false.
		this.trimCellWidth = Boolean.TRUE.equals(getJComponent().getClientProperty(STRINGS[2]));
	}
	
	@Override
	protected void paintCell(
			Graphics g, 
			int row, 
			Rectangle rowBounds, 
			ListCellRenderer cellRenderer,
			ListModel dataModel, 
			ListSelectionModel selModel, 
			int leadIndex
	) {
		this.renderingRow = row;
		try {
			JList<?> list = getJComponent();
			Object value = dataModel.getElementAt(row);
			boolean cellHasFocus =  list.hasFocus() && (row == leadIndex);
			boolean isSelected = selModel.isSelectedIndex(row);
			Component rendererComponent = CezanneJavaUtil.getRendererComponent(list, cellRenderer, value, row, isSelected, cellHasFocus);
			// Each renderer component is added to the renderer pane once and reused on later rows.
			if (rendererComponent.getParent() != this.rendererPane) {
				this.rendererPane.add(rendererComponent);
			}
			
			int cx = rowBounds.x;
			int cy = rowBounds.y;
			int cw = rowBounds.width;
			int ch = rowBounds.height;
			
			if (this.trimCellWidth) {
				// Shrink the cell to the renderer's preferred width, aligned to the trailing edge
				int padding = 4;
				// Example: cell width 200 and preferred width 50 give tcw 54. Left to right, cx
				// stays at the left edge; right to left, cx becomes 0 + 200 - 54 = 146. A
				// preferred width of 300 gives min(200, 304) = 200, so the cell is not shrunk.
				int tcw = Math.min(cw, rendererComponent.getPreferredSize().width + padding);
				if (!getJComponent().getComponentOrientation().isLeftToRight()) {
					cx = (cx + cw) - tcw;
				}
				cw = tcw;
			}

			// listService is set in installStyle, so a full style pass must have run before any
			// row is painted.
			this.listService.styleRenderComponent(this, rendererComponent, row);
			this.rendererPane.paintComponent(g, rendererComponent, this.list, cx, cy, cw, ch, true);
		} finally {
			// Reset in finally so that a failing renderer does not leave a stale row behind.
			this.renderingRow = -1;
		}
	}
	
	public int getRenderingRow() {
		return this.renderingRow;
	}
	
	@PrivateAPI
	public boolean isCellFocused(int row) {
		JList<?> list = getJComponent();
		// Unlike paintCell, which uses hasFocus, this asks whether the list itself is the focus
		// owner.
		if (!list.isFocusOwner()) {
			return false;
		}
		int leadIndex = list.getLeadSelectionIndex();
		// A lead index beyond the model counts as no lead. For example, with size 3 and lead 5 the
		// index becomes -1, so no valid row is focused.
		if (leadIndex >= list.getModel().getSize()) {
			leadIndex = -1;
		}
		return leadIndex == row;
	}
	
	public CezanneListService getListService() {
		return this.listService;
	}
	
	// </list>
	
	// <debug>
	
	@Override
	public int getBaseline(JComponent c, int width, int height) {
		try {
			// The enter/leave pair brackets the call so the Cezanne state is restored even if the
			// baseline calculation throws.
			CezanneState.enter(this);
			return super.getBaseline(c, width, height);
		} finally {
			CezanneState.leave(this);
		}
	}
	
	@Override
	public void updateLayoutState() {
		try {
			CezanneState.enter(this);
			super.updateLayoutState();
		} catch (Exception e) {
			// Layout exceptions are swallowed. They are logged unless shouldLogException rejects
			// them.
			if (shouldLogException(e)) {
				LOGGER.error(this, STRINGS[0], e);
			}
		} finally {
			CezanneState.leave(this);
		}
	}
	
	protected boolean shouldLogException(Exception e) {
		// Returns false, which suppresses logging, when the exception matches the pattern in
		// STRINGS[3].
		return !CezanneJavaUtil.matchesException(
				STRINGS[3], 
				null, 
				e, 
				20
		);
	}
	
	// </debug>

}
