package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneComponent;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneContentUI;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneTabUI;
import de.torrito.cezanne.swing.tabbedpane.TabAreaStyle;
import de.torrito.cezanne.swing.tabbedpane.TabComponentPanel;
import de.torrito.cezanne.swing.tabbedpane.TabMouseHandler;
import de.torrito.cezanne.swing.tabbedpane.TabScroller;
import de.torrito.cezanne.swing.tabbedpane.TabbedPaneChangeListener;
import de.torrito.cezanne.swing.tabbedpane.TabbedPaneContainerListener;
import de.torrito.cezanne.swing.tabbedpane.TabbedPaneFocusListener;
import de.torrito.cezanne.swing.tabbedpane.WrapTabbedPaneLayout;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Cezanne UI of {@link JTabbedPane}. The context paints the pane; the tab area, the content area and
 * every tab are sub-regions with their own styles ({@link TabAreaStyle}, {@link CezanneTabbedPaneContentUI},
 * {@link CezanneTabbedPaneTabUI}). With the scroll tab layout the tabs lie in a viewport
 * ({@link TabScroller}) between two control boxes with arrow buttons ({@link CezanneTabbedPaneComponent})
 * and are laid out by a {@link de.torrito.cezanne.swing.tabbedpane.TabbedPaneLayout}; with the wrap tab layout the tabs wrap into runs,
 * laid out by a {@link WrapTabbedPaneLayout}. Tab components lie in a {@link TabComponentPanel}.
 * <p>
 * The layouts replace the ones of {@link BasicTabbedPaneUI}, so the basic UI's own layout code is
 * never reached: its tab geometry fields ({@code rects}, {@code tabRuns}, {@code runCount}, ...) are
 * filled by the layouts through the accessors of this class.
 * </p>
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneUI extends BasicTabbedPaneUI implements CezanneUI<JTabbedPane>,
		CezannePropertiesTabbedPane {

	protected CezanneContext<JTabbedPane> context;

	protected CezanneTabbedPaneTabUI tabUI;

	protected TabAreaStyle tabAreaStyle;

	protected CezanneTabbedPaneContentUI contentUI;

	/** The viewport and view of the scroll tab layout; <code>null</code> with the wrap tab layout. */
	protected TabScroller tabScroller;

	/** Holds the tab components. */
	protected TabComponentPanel tabComponents;

	protected CezanneTabbedPaneComponent scrollBackButton;

	protected CezanneTabbedPaneComponent scrollForwardButton;

	/** Containers an application may fill, before and after the tabs (scroll tab layout only). */
	protected JComponent leadingComponent;

	protected JComponent trailingComponent;

	protected int focusIndex = -1;

	/** The tab whose tab component holds the mouse, shown like a rollover tab; or -1. */
	protected int trackedTabIndex = -1;

	/** Whether the layout computes the minimum instead of the preferred size. */
	protected boolean minimumSizeMode;

	/** Whether the container layout is running. */
	protected boolean layingOut;

	/** Whether the selected tab is scrolled into view after the next layout. */
	protected boolean selectionScrollPending;

	protected MouseAdapter rolloverHandler;

	protected ContainerListener containerListener;

	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneTabbedPaneUI();
	}

	// <install>

	@Override
	public void installUI(JComponent c) {
		// The context must exist before super.installUI, which calls createLayoutManager
		// (isScrollTabLayout reads the component through the context) and installDefaults
		// (updateStyle goes through the context).
		context = CezanneUtil.createContextForComponentUI(this, (JTabbedPane) c);
		super.installUI(c);
	}

	@Override
	public void uninstallUI(JComponent c) {
		// The basic UI uninstalls first because uninstallDefaults still resets the context's
		// layout; the context is disposed only afterwards.
		super.uninstallUI(c);
		context.dispose();
		context = null;
	}

	@Override
	protected LayoutManager createLayoutManager() {
		// The layout manager is picked once, at install time, from the tab layout policy.
		return isScrollTabLayout() ? new de.torrito.cezanne.swing.tabbedpane.TabbedPaneLayout(this)
				: new WrapTabbedPaneLayout(this);
	}

	@Override
	protected void installComponents() {
		tabComponents = new TabComponentPanel(this);
		scrollBackButton = new CezanneTabbedPaneComponent(this);
		scrollForwardButton = new CezanneTabbedPaneComponent(this);
		// The scroll buttons are added with both tab layouts.
		tabPane.add(scrollBackButton);
		tabPane.add(scrollForwardButton);
		if (isScrollTabLayout()) {
			tabScroller = new TabScroller(this);
			tabScroller.addViewport();
			tabScroller.addTabComponent(tabComponents);
			tabScroller.installChangeListener();
			// Side containers asked for before this install join the pane only with the scroll tab
			// layout.
			if (leadingComponent != null) {
				tabPane.add(leadingComponent);
			}
			if (trailingComponent != null) {
				tabPane.add(trailingComponent);
			}
		} else {
			tabPane.add(tabComponents);
		}
		// Tab components set on the pane before this UI was installed move into the panel here.
		for (int i = 0; i < tabPane.getTabCount(); i++) {
			Component tabComponent = tabPane.getTabComponentAt(i);
			if (tabComponent != null) {
				tabComponents.add(tabComponent);
			}
		}
	}

	@Override
	protected void uninstallComponents() {
		// Tab components leave the panel before the panel leaves the viewport or the pane.
		tabComponents.clearTabComponents();
		if (tabScroller != null) {
			tabScroller.uninstallChangeListener();
			tabScroller.removeTabComponent(tabComponents);
			tabScroller.removeViewport();
			tabScroller = null;
		} else {
			tabPane.remove(tabComponents);
		}
		if (leadingComponent != null) {
			tabPane.remove(leadingComponent);
		}
		if (trailingComponent != null) {
			tabPane.remove(trailingComponent);
		}
		tabPane.remove(scrollBackButton);
		tabPane.remove(scrollForwardButton);
		scrollBackButton = null;
		scrollForwardButton = null;
		tabComponents = null;
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		tabUI = new CezanneTabbedPaneTabUI(this);
		tabAreaStyle = new TabAreaStyle(this, tabUI);
		contentUI = new CezanneTabbedPaneContentUI.Creator().create(this);
		updateStyle();
	}

	@Override
	protected void uninstallDefaults() {
		// The layout is reset while the sub-region styles still exist; the basic defaults go last,
		// in reverse order of installDefaults.
		getContext().resetLayout();
		tabUI.dispose();
		tabAreaStyle.dispose();
		contentUI.dispose();
		tabUI = null;
		tabAreaStyle = null;
		contentUI = null;
		super.uninstallDefaults();
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		rolloverHandler = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				updateRolloverTab(e.getX(), e.getY());
			}
		};
		tabPane.addMouseMotionListener(rolloverHandler);
		containerListener = new TabbedPaneContainerListener(this);
		tabPane.addContainerListener(containerListener);
	}

	@Override
	protected void uninstallListeners() {
		// Listeners are removed in reverse order of installListeners.
		tabPane.removeContainerListener(containerListener);
		tabPane.removeMouseMotionListener(rolloverHandler);
		containerListener = null;
		rolloverHandler = null;
		super.uninstallListeners();
	}

	@Override
	protected MouseListener createMouseListener() {
		return new TabMouseHandler(this);
	}

	@Override
	protected FocusListener createFocusListener() {
		return new TabbedPaneFocusListener(this);
	}

	@Override
	protected ChangeListener createChangeListener() {
		return new TabbedPaneChangeListener(this);
	}

	/**
	 * Wraps the listener of the basic UI: tab components go into the {@link TabComponentPanel} of this
	 * UI instead of the container of the basic UI, and style relevant changes update the style.
	 */
	@Override
	protected PropertyChangeListener createPropertyChangeListener() {
		final PropertyChangeListener basicListener = super.createPropertyChangeListener();
		return new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				// The tab component event never reaches the basic listener, so the basic UI never
				// parents tab components in its own container.
				if (TAB_COMPONENT_PROPERTY.equals(e.getPropertyName())) {
					tabComponentChanged(e);
				} else {
					basicListener.propertyChange(e);
				}
				// The viewport only exists with the scroll tab layout.
				if (tabScroller != null) {
					if (ENABLED_PROPERTY.equals(e.getPropertyName())) {
						tabScroller.setEnabledState(true);
					} else if (BACKGROUND_PROPERTY.equals(e.getPropertyName())) {
						tabScroller.setBackgroundColor(tabPane.getBackground());
					}
				}
				// With no context, style handling is skipped.
				if (context != null && CezanneUtil.handlePropertyChange(e, context)) {
					if (tabScroller != null) {
						tabScroller.applyClientProperties(CezanneUtil.getClientPropertiesTag(tabPane));
					}
					updateStyle();
				}
			}
		};
	}

	/** Name of the property {@link JTabbedPane} fires when a tab component changes. */
	protected static final String TAB_COMPONENT_PROPERTY = "indexForTabComponent";

	protected static final String ENABLED_PROPERTY = "enabled";

	protected static final String BACKGROUND_PROPERTY = "background";

	protected void tabComponentChanged(PropertyChangeEvent e) {
		// Components that are no longer tab components are dropped first; the new value is then
		// range-checked, because it may not be a valid tab index.
		tabComponents.removeUnmanagedComponents();
		Object index = e.getNewValue();
		if (index instanceof Integer) {
			int tabIndex = ((Integer) index).intValue();
			if (tabIndex >= 0 && tabIndex < tabPane.getTabCount()) {
				Component tabComponent = tabPane.getTabComponentAt(tabIndex);
				// The parent check keeps a component that is already in the panel from being added
				// twice.
				if (tabComponent != null && tabComponent.getParent() != tabComponents) {
					tabComponents.add(tabComponent);
				}
			}
		}
		tabPane.revalidate();
		tabPane.repaint();
	}

	@Override
	public void installStyle(CezanneContext<JTabbedPane> context, boolean initial, boolean onlyScale) {
		tabUI.update();
		tabAreaStyle.update();
		contentUI.update();
		Insets insets = tabUI.getTabInsets();
		// A null from a style keeps the insets already set.
		if (insets != null) {
			tabInsets = insets;
		}
		insets = tabAreaStyle.getInsets();
		if (insets != null) {
			tabAreaInsets = insets;
		}
		insets = contentUI.getContentInsets();
		if (insets != null) {
			contentBorderInsets = insets;
		}
		// Selected tabs get no pad unless something else set these insets.
		if (selectedTabPadInsets == null) {
			selectedTabPadInsets = new Insets(0, 0, 0, 0);
		}
		if (!initial) {
			// Emptying rects makes ensureLayout and paintTabs see stale geometry whenever there
			// are tabs.
			invalidateCalculatedRuns();
			context.getComponent().revalidate();
			context.getComponent().repaint();
		}
	}

	// </install>

	// <CezanneUI>

	@UnclarifiedRequirement
	@Override
	public JTabbedPane getJComponent() {
		return context.getComponent();
	}

	@Override
	public CezanneContext<JTabbedPane> getContext() {
		return context;
	}

	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection() {
		// Any placement other than LEFT, RIGHT or BOTTOM, including TOP, maps to NORTH.
		switch (getJComponent().getTabPlacement()) {
			case SwingConstants.LEFT:
				return CezanneDirection.WEST;
			case SwingConstants.RIGHT:
				return CezanneDirection.EAST;
			case SwingConstants.BOTTOM:
				return CezanneDirection.SOUTH;
			default:
				return CezanneDirection.NORTH;
		}
	}

	@Override
	public boolean isRollover() {
		// The pane itself never has a rollover state; tab rollover is tracked per tab.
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
		return context.updateStyle();
	}

	// </CezanneUI>

	// <paint>

	@Override
	public void update(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		getContext().refresh().paintBackground(g, false, false);
	}

	@Override
	public void paint(CezanneContext<JTabbedPane> context, Graphics g) {
		// The layout comes first so that the tab area size and rects are current.
		ensureLayout();
		Rectangle tabArea = getTabAreaBounds();
		// The content is the inner pane minus the tab area on the placement side. Example: a
		// 200x100 pane, zero insets, tabs at TOP with a 30 high tab area gives content (0, 30,
		// 200, 70).
		Rectangle content = new Rectangle(tabPane.getSize());
		CezanneJavaUtil.subtractInsets(content, tabPane.getInsets());
		switch (tabPane.getTabPlacement()) {
			case SwingConstants.LEFT:
				content.x += tabArea.width;
				content.width -= tabArea.width;
				break;
			case SwingConstants.RIGHT:
				content.width -= tabArea.width;
				break;
			case SwingConstants.BOTTOM:
				content.height -= tabArea.height;
				break;
			default:
				content.y += tabArea.height;
				content.height -= tabArea.height;
				break;
		}
		contentUI.copyRegionBounds(content);
		contentUI.paintRegion(g);
		tabAreaStyle.copyRegionBounds(tabArea);
		tabAreaStyle.paintRegion(g);
		// With the scroll tab layout this method never paints the tabs.
		if (tabScroller == null) {
			paintTabs(g);
		}
	}

	/**
	 * Paints the tabs into their bounds: the whole pane's with the wrap tab layout, the tab panel's in
	 * the viewport with the scroll tab layout.
	 *
	 * @param g the graphics
	 */
	public void paintTabs(Graphics g) {
		// Painting is skipped while rects doesn't match the tab count or there is no clip; the
		// basic paintTabArea reads both.
		if (rects.length == tabPane.getTabCount() && g.getClipBounds() != null) {
			paintTabArea(g, tabPane.getTabPlacement(), tabPane.getSelectedIndex());
		}
	}

	@Override
	protected void paintTabBackground(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
			boolean isSelected) {
		// A disabled tab is never shown as rollover or focused; selected combines with any other
		// state.
		int state = 0;
		if (!tabPane.isEnabled() || !tabPane.isEnabledAt(tabIndex)) {
			state |= CezanneState.DISABLED;
		} else {
			// The tab under the mouse and the tab whose tab component holds the mouse look the
			// same.
			if (tabIndex == getRolloverTab() || tabIndex == trackedTabIndex) {
				state |= CezanneState.ROLLOVER;
			}
			if (tabIndex == focusIndex && tabPane.hasFocus()) {
				state |= CezanneState.FOCUSED;
			}
		}
		if (isSelected) {
			state |= CezanneState.SELECTED;
		}
		// Run lookup is only needed with several runs; a single run is run 0.
		int run = runCount > 1 ? getRunForTab(tabPane.getTabCount(), tabIndex) : 0;
		tabUI.paintTab(g, tabIndex, run, new Rectangle(x, y, w, h), state);
	}

	@Override
	protected void paintTabBorder(Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h,
			boolean isSelected) {
		// the style of the tab region paints the border with the background
	}

	@Override
	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex,
			Rectangle iconRect, Rectangle textRect, boolean isSelected) {
		// the focused state is a state of the tab region
	}

	@Override
	protected void paintContentBorder(Graphics g, int tabPlacement, int selectedIndex) {
		// the style of the content region paints the border
	}

	/** @return the bounds of the tab area in the pane, as the layouts give it */
	protected Rectangle getTabAreaBounds() {
		Rectangle area = new Rectangle(tabPane.getSize());
		CezanneJavaUtil.subtractInsets(area, tabPane.getInsets());
		switch (tabPane.getTabPlacement()) {
			case SwingConstants.LEFT:
				// The extent across the tabs is never below the style's minimum. Example for
				// RIGHT: an inner width of 300 and a tab area 40 wide put the area at x + 260.
				area.width = Math.max(getMinimumTabAreaExtent(), getPreferredTabAreaWidth());
				break;
			case SwingConstants.RIGHT:
				int width = Math.max(getMinimumTabAreaExtent(), getPreferredTabAreaWidth());
				area.x += area.width - width;
				area.width = width;
				break;
			case SwingConstants.BOTTOM:
				int height = Math.max(getMinimumTabAreaExtent(), getPreferredTabAreaHeight());
				area.y += area.height - height;
				area.height = height;
				break;
			default:
				area.height = Math.max(getMinimumTabAreaExtent(), getPreferredTabAreaHeight());
				break;
		}
		return area;
	}

	// </paint>

	// <geometry>

	/** Lays the pane out if its tab geometry is out of date. */
	protected void ensureLayout() {
		// A valid pane is laid out again if the tab count changed since rects were filled.
		if (!tabPane.isValid() || rects.length != tabPane.getTabCount()) {
			tabPane.doLayout();
		}
	}

	@Override
	public int tabForCoordinate(JTabbedPane pane, int x, int y) {
		ensureLayout();
		Point p = new Point(x, y);
		if (tabScroller != null) {
			// A point outside the viewport hits no tab, even over a tab that is scrolled away
			// under it.
			if (!tabScroller.isInViewport(x, y)) {
				return -1;
			}
			// The point is turned into tab panel coordinates, the ones rects uses.
			tabScroller.convertPoint(x, y, p);
		}
		return getTabIndexAt(p.x, p.y);
	}

	/**
	 * Returns the tab at a point in the coordinates of the tabs (the tab panel's with the scroll tab
	 * layout).
	 *
	 * @return the index of the tab, or -1
	 */
	public int getTabIndexAt(int x, int y) {
		// The bound is the smaller length, so a mismatch between rects and the tab count during
		// changes can't overrun either.
		int tabCount = Math.min(rects.length, tabPane.getTabCount());
		for (int i = 0; i < tabCount; i++) {
			if (rects[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Rectangle getTabBounds(JTabbedPane pane, int index) {
		ensureLayout();
		// The index is not checked; it has to be a valid tab index. The copy is then turned into
		// pane coordinates.
		Rectangle bounds = new Rectangle(rects[index]);
		if (tabScroller != null) {
			tabScroller.convertRectangle(bounds.x, bounds.y, bounds);
		}
		return bounds;
	}

	@Override
	public Rectangle getTabBounds(int tabIndex, Rectangle dest) {
		return super.getTabBounds(tabIndex, dest);
	}

	@Override
	public int getTabRunCount(JTabbedPane pane) {
		ensureLayout();
		return runCount;
	}

	/** @return the bounds of the tabs, filled by the layouts */
	public Rectangle[] getTabRects() {
		return rects;
	}

	/** Makes sure that there is one tab bounds rectangle per tab; called before the tabs are laid out. */
	public void prepareLayout() {
		int tabCount = tabPane.getTabCount();
		// Existing rectangles are kept and only missing ones created. Example: 3 rects and 5 tabs
		// copy 3 and add 2; 5 rects and 3 tabs keep the first 3.
		if (rects.length != tabCount) {
			Rectangle[] newRects = new Rectangle[tabCount];
			System.arraycopy(rects, 0, newRects, 0, Math.min(rects.length, tabCount));
			for (int i = rects.length; i < tabCount; i++) {
				newRects[i] = new Rectangle();
			}
			rects = newRects;
		}
		// Stays true until layoutFinished; while set, the tab component panel doesn't lay out on
		// its own and scrolling to the selection is deferred.
		layingOut = true;
	}

	/** Called after the tabs are laid out. */
	public void finishLayout() {
		// With no tabs, no run is laid out and none is selected.
		if (tabPane.getTabCount() == 0) {
			runCount = 0;
			selectedRun = -1;
		}
	}

	/** Called at the end of the container layout. */
	public void layoutFinished() {
		// Cleared before the deferred scroll, otherwise scrollToSelectedTab would only defer it
		// again.
		layingOut = false;
		if (tabScroller != null) {
			tabScroller.refreshScrollState();
		}
		if (selectionScrollPending) {
			selectionScrollPending = false;
			scrollToSelectedTab();
		}
	}

	/** Marks the tab geometry out of date. */
	public void invalidateCalculatedRuns() {
		rects = new Rectangle[0];
	}

	/** Lays the pane out again after tabs were added or removed. */
	public void tabsChanged() {
		tabPane.revalidate();
		tabPane.repaint();
	}

	/** Marks the layout out of date after a change of the selection. */
	public void updateLayoutState() {
		tabPane.invalidate();
	}

	/** Called when a tab was added. */
	public void onTabAdded(int index) {
		if (index >= 0 && index < tabPane.getTabCount()) {
			Component tabComponent = tabPane.getTabComponentAt(index);
			if (tabComponent != null && tabComponent.getParent() != tabComponents) {
				tabComponents.add(tabComponent);
			}
		}
	}

	/** Called when a tab was removed. */
	public void onTabRemoved(int index) {
		tabComponents.removeUnmanagedComponents();
	}

	/** Called when the selected tab changed. */
	public void onSelectionChanged(JTabbedPane pane) {
		if (tabScroller != null) {
			tabScroller.repaintAndRefresh();
		}
	}

	/** Scrolls the selected tab into view; after the next layout if the pane isn't laid out. */
	public void scrollToSelectedTab() {
		if (tabScroller == null) {
			return;
		}
		// Scrolling needs current geometry, so during a layout or on an invalid pane it waits for
		// layoutFinished.
		if (layingOut || !tabPane.isValid()) {
			selectionScrollPending = true;
		} else {
			tabScroller.ensureSelectedVisible(tabPane);
		}
	}

	/** @return whether the pane uses the scroll tab layout */
	public boolean isScrollTabLayout() {
		return getJComponent().getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT;
	}

	public TabScroller getTabScroller() {
		return tabScroller;
	}

	/** @return the panel of the tab components */
	public TabComponentPanel getTabComponents() {
		return tabComponents;
	}

	/** @return the component over the tab area with the wrap tab layout, else <code>null</code> */
	public Component getTabAreaComponent() {
		// With the scroll tab layout the tab component panel lives in the viewport, not over the
		// tab area.
		return tabScroller == null ? tabComponents : null;
	}

	/** @return whether the tab components are laid out by their panel: not while the pane lays out */
	public boolean isTabComponentLayoutEnabled() {
		return !layingOut;
	}

	/** Lays the tab components out, by laying out the pane. */
	public void layoutTabComponents() {
		tabPane.doLayout();
	}

	/** @return whether the tab components may be painted without regard to overlaps: with one run */
	public boolean isTabOptimizedDrawingEnabled() {
		return runCount <= 1;
	}

	public CezanneTabbedPaneComponent getScrollBackButton() {
		return scrollBackButton;
	}

	public CezanneTabbedPaneComponent getScrollForwardButton() {
		return scrollForwardButton;
	}

	public List<CezanneTabbedPaneComponent> getScrollButtons() {
		return Arrays.asList(scrollBackButton, scrollForwardButton);
	}

	/** @return the container before the tabs, or <code>null</code> if none was asked for */
	public JComponent getLeadingComponent() {
		return leadingComponent;
	}

	/** @return the container after the tabs, or <code>null</code> if none was asked for */
	public JComponent getTrailingComponent() {
		return trailingComponent;
	}

	/** @return the container before the tabs, created on the first call */
	public JComponent getLeadingCustomizer() {
		if (leadingComponent == null) {
			leadingComponent = createCustomizer();
		}
		return leadingComponent;
	}

	/** @return the container after the tabs, created on the first call */
	public JComponent getTrailingCustomizer() {
		if (trailingComponent == null) {
			trailingComponent = createCustomizer();
		}
		return trailingComponent;
	}

	protected JComponent createCustomizer() {
		JComponent customizer = new CustomizerPanel();
		// With the wrap tab layout the container is created but not added to the pane;
		// installComponents adds it on a later install with the scroll tab layout.
		if (tabScroller != null) {
			tabPane.add(customizer);
			tabPane.revalidate();
		}
		return customizer;
	}

	/** A container an application fills with components shown beside the tabs. */
	protected static class CustomizerPanel extends JPanel implements UIResource {
		private static final long serialVersionUID = 1L;

		protected CustomizerPanel() {
			super(new BorderLayout());
			setOpaque(false);
		}
	}

	/** @return whether the side containers sit next to the scroll buttons instead of the area's edges */
	public boolean isSideComponentsAttached() {
		return false;
	}

	public boolean isMinimumSizeMode() {
		return minimumSizeMode;
	}

	public void setMinimumSizeMode(boolean minimumSizeMode) {
		this.minimumSizeMode = minimumSizeMode;
	}

	/** @return whether the scroll buttons scroll a viewport length instead of one tab */
	public boolean isPageScrolling() {
		return false;
	}

	/** @return whether a change of the selection by the layout may not move the focus to the pane */
	public boolean isFocusTransferSuppressed() {
		return !tabPane.isRequestFocusEnabled();
	}

	/** @return the gap between tabs of the scroll tab layout */
	public int getTabGap() {
		return 0;
	}

	/** @return the gap between tabs of the wrap tab layout */
	public int getTabSpacing() {
		return 0;
	}

	/** @return the gap between tabs of the wrap tab layout when they don't fit into one run */
	public int getOverflowTabSpacing() {
		return getTabSpacing();
	}

	/** @return where the tabs lie when the tab area is longer than they are: LEADING */
	public int getTabAlignment() {
		return SwingConstants.LEADING;
	}

	/** @return the insets a tab component keeps from the edges of its tab */
	public Insets getFocusInsets() {
		return tabInsets;
	}

	public Insets getContentBorderInsets() {
		return getContentBorderInsets(tabPane.getTabPlacement());
	}

	public Insets getTabAreaInsets() {
		return getTabAreaInsets(tabPane.getTabPlacement());
	}

	public Insets getSelectedTabPadInsets() {
		return getSelectedTabPadInsets(tabPane.getTabPlacement());
	}

	public int getTabRunOverlay() {
		return getTabRunOverlay(tabPane.getTabPlacement());
	}

	@Override
	public Component getVisibleComponent() {
		return super.getVisibleComponent();
	}

	@Override
	public void setVisibleComponent(Component component) {
		super.setVisibleComponent(component);
	}

	public int calculateTabWidth(int tabIndex) {
		return calculateTabWidth(tabPane.getTabPlacement(), tabIndex, getFontMetrics());
	}

	public int calculateTabHeight(int tabIndex) {
		return calculateTabHeight(tabPane.getTabPlacement(), tabIndex, getFontMetrics().getHeight());
	}

	public int calculateMaxTabWidth() {
		return calculateMaxTabWidth(tabPane.getTabPlacement());
	}

	public int calculateMaxTabHeight() {
		return calculateMaxTabHeight(tabPane.getTabPlacement());
	}

	public int calculateTabAreaHeight(int horizRunCount, int maxTabHeight) {
		return calculateTabAreaHeight(tabPane.getTabPlacement(), horizRunCount, maxTabHeight);
	}

	public int calculateTabAreaWidth(int vertRunCount, int maxTabWidth) {
		return calculateTabAreaWidth(tabPane.getTabPlacement(), vertRunCount, maxTabWidth);
	}

	/**
	 * Returns the width of the tab area: across the tabs for tabs at the left or right, else along the
	 * tabs (in minimum size mode the widest tab, else all tabs).
	 */
	public int getTabAreaWidth() {
		if (isHorizontalPlacement()) {
			return getTabsExtent(true);
		}
		// Across the tabs the extent covers one run of the widest tab, clamped by the style.
		return tabAreaStyle.clampWidth(calculateTabAreaWidth(1, calculateMaxTabWidth()));
	}

	/**
	 * Returns the height of the tab area: across the tabs for tabs at the top or bottom, else along the
	 * tabs (in minimum size mode the highest tab, else all tabs).
	 */
	public int getTabAreaHeight() {
		if (isHorizontalPlacement()) {
			return tabAreaStyle.clampHeight(calculateTabAreaHeight(1, calculateMaxTabHeight()));
		}
		return getTabsExtent(false);
	}

	protected int getTabsExtent(boolean horizontal) {
		int tabCount = tabPane.getTabCount();
		if (tabCount == 0) {
			return 0;
		}
		// In minimum size mode only the largest tab counts.
		if (minimumSizeMode) {
			return horizontal ? calculateMaxTabWidth() : calculateMaxTabHeight();
		}
		// Gaps sit only between tabs. Example: widths 50, 60 and 70 with a gap of 4 give 8 + 180 =
		// 188.
		int extent = (tabCount - 1) * getTabGap();
		for (int i = 0; i < tabCount; i++) {
			extent += horizontal ? calculateTabWidth(i) : calculateTabHeight(i);
		}
		return extent;
	}

	/** @return the smallest extent of the tab area across the tabs the style allows */
	public int getMinimumTabAreaExtent() {
		// Clamping zero yields the style's minimum extent.
		return isHorizontalPlacement() ? tabAreaStyle.clampHeight(0) : tabAreaStyle.clampWidth(0);
	}

	/** @return the height of the tab area with the laid out runs, for tabs at the top or bottom */
	public int getPreferredTabAreaHeight() {
		// At least one run is counted, so a pane with no runs laid out still gets a one-run area.
		return tabAreaStyle.clampHeight(calculateTabAreaHeight(Math.max(1, runCount), maxTabHeight));
	}

	/** @return the width of the tab area with the laid out runs, for tabs at the left or right */
	public int getPreferredTabAreaWidth() {
		return tabAreaStyle.clampWidth(calculateTabAreaWidth(Math.max(1, runCount), maxTabWidth));
	}

	protected boolean isHorizontalPlacement() {
		int placement = tabPane.getTabPlacement();
		return placement == SwingConstants.TOP || placement == SwingConstants.BOTTOM;
	}

	public int getMaxTabWidth() {
		return maxTabWidth;
	}

	public void setMaxTabWidth(int maxTabWidth) {
		this.maxTabWidth = maxTabWidth;
	}

	public int getMaxTabHeight() {
		return maxTabHeight;
	}

	public void setMaxTabHeight(int maxTabHeight) {
		this.maxTabHeight = maxTabHeight;
	}

	public int getRunCount() {
		return runCount;
	}

	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}

	public int getSelectedRun() {
		return selectedRun;
	}

	public void setSelectedRun(int selectedRun) {
		this.selectedRun = selectedRun;
	}

	/** @return the index of the first tab of each run */
	public int[] getTabRuns() {
		return tabRuns;
	}

	/**
	 * The basic methods below are widened to public so the layouts, in another package, can call
	 * them while filling the tab geometry.
	 */
	@Override
	public void expandTabRunsArray() {
		super.expandTabRunsArray();
	}

	@Override
	public int getRunForTab(int tabCount, int tabIndex) {
		return super.getRunForTab(tabCount, tabIndex);
	}

	@Override
	public int lastTabInRun(int tabCount, int run) {
		return super.lastTabInRun(tabCount, run);
	}

	@Override
	public boolean shouldRotateTabRuns(int tabPlacement) {
		return super.shouldRotateTabRuns(tabPlacement);
	}

	@Override
	public boolean shouldPadTabRun(int tabPlacement, int run) {
		return super.shouldPadTabRun(tabPlacement, run);
	}

	@Override
	public int getTabRunIndent(int tabPlacement, int run) {
		return super.getTabRunIndent(tabPlacement, run);
	}

	// </geometry>

	// <state>

	@Override
	public void setRolloverTab(int index) {
		// The old value is read before super replaces it; both tabs are repainted only when the
		// rollover tab changed.
		int old = getRolloverTab();
		super.setRolloverTab(index);
		if (old != index) {
			repaintTab(old);
			repaintTab(index);
		}
	}

	/** Makes the tab at a point of the pane the rollover tab. */
	public void updateRolloverTab(int x, int y) {
		setRolloverTab(tabForCoordinate(tabPane, x, y));
	}

	/** Sets the tab whose tab component holds the mouse. */
	public void setTrackedTabIndex(int index) {
		// A tab index of -1 means no tab component holds the mouse.
		if (trackedTabIndex == index) {
			return;
		}
		int old = trackedTabIndex;
		trackedTabIndex = index;
		repaintTab(old);
		repaintTab(index);
	}

	@Override
	protected int getFocusIndex() {
		return focusIndex;
	}

	/**
	 * Sets the tab that shows the focus.
	 *
	 * @param index the tab index
	 * @param repaint whether the old and the new focused tab are repainted
	 */
	public void setFocusIndex(int index, boolean repaint) {
		int old = focusIndex;
		focusIndex = index;
		// Callers pass false when a repaint follows anyway.
		if (repaint && old != index) {
			repaintTab(old);
			repaintTab(index);
		}
	}

	/** Keeps the focused tab within the tabs after a tab was removed. */
	public void validateFocusIndex() {
		// Only an index past the last tab is moved; it goes to the selected tab, which is -1 on an
		// empty pane.
		if (focusIndex >= tabPane.getTabCount()) {
			setFocusIndex(tabPane.getSelectedIndex(), false);
		}
	}

	/** Repaints the focused tab when the pane lost the focus. */
	public void onFocusLost() {
		repaintTab(focusIndex);
	}

	protected void repaintTab(int index) {
		// Indexes like -1, or ones past rects or the tab count, are ignored, so callers may pass
		// an old index that no longer exists.
		if (index >= 0 && index < rects.length && index < tabPane.getTabCount()) {
			tabPane.repaint(getTabBounds(tabPane, index));
		}
	}

	// </state>
}
