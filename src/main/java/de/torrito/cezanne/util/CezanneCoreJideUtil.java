package de.torrito.cezanne.util;

import com.jidesoft.action.Chevron;
import com.jidesoft.action.CommandBar;
import com.jidesoft.chart.Chart;
import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.CategorizedTable;
import com.jidesoft.grid.ContextSensitiveTable;
import com.jidesoft.navigation.BreadcrumbBar;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.pane.FloorTabbedPane;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;
import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.status.LabelStatusBarItem;
import com.jidesoft.status.MemoryStatusBarItem;
import com.jidesoft.status.ResizeStatusBarItem;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SidePane;

import de.torrito.cezanne.PaintableIcon;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

/**
 * Engine-side helpers for the JIDE support (package <code>de.torrito.cezanne.jide</code>): tells which JIDE
 * component a component is, and what the dispatching code of the JIDE UIs needs to know of it.
 * <p>
 * The engine calls some of these methods for every component, whether JIDE is there or not. So each JIDE type is
 * resolved once, lazily, and counts as absent when its class cannot be loaded (JIDE's commercial classes are
 * optional, jide-oss may be missing altogether): every test for an absent type is <code>false</code>.
 * </p>
 */
@PrivateAPI
@CodeGroup("cezanne-jide")
public final class CezanneCoreJideUtil {

	/**
	 * A JIDE type, resolved on first use; absent if its class cannot be loaded.
	 */
	static final class JideType {

		private final Supplier<Class<?>> supplier;
		private volatile Class<?> type;
		/**
		 * Written after type, so a thread that reads resolved as true also reads the type stored
		 * with it.
		 */
		private volatile boolean resolved;

		JideType(Supplier<Class<?>> supplier) {
			this.supplier = supplier;
		}

		Class<?> get() {
			// Without a lock two threads may both resolve; that only repeats the same lookup.
			if (!resolved) {
				try {
					// The class literal inside the supplier is linked only now, so a missing JIDE
					// class fails here instead of when this class loads.
					type = supplier.get();
				} catch (LinkageError e) {
					type = null;
				}
				// An absent type is remembered too, so the load is tried only once.
				resolved = true;
			}
			return type;
		}

		boolean isInstance(Object o) {
			// A null object never resolves the type.
			if (o == null) {
				return false;
			}
			Class<?> t = get();
			return t != null && t.isInstance(o);
		}
	}

	/**
	 * Each JIDE class is named only inside a lambda, so this class loads and answers false even
	 * without JIDE.
	 */
	static final JideType JIDE_BUTTON = new JideType(() -> JideButton.class);
	static final JideType JIDE_SPLIT_BUTTON = new JideType(() -> JideSplitButton.class);
	static final JideType JIDE_TABBED_PANE = new JideType(() -> JideTabbedPane.class);
	static final JideType TAB_BUTTON = new JideType(() -> BasicJideTabbedPaneUI.TabCloseButton.class);
	static final JideType JIDE_SPLIT_PANE = new JideType(() -> JideSplitPane.class);
	static final JideType JIDE_SPLIT_PANE_DIVIDER = new JideType(() -> JideSplitPaneDivider.class);
	static final JideType JIDE_POPUP = new JideType(() -> JidePopup.class);
	static final JideType GRIPPER = new JideType(() -> Gripper.class);
	static final JideType SIDE_PANE = new JideType(() -> SidePane.class);
	static final JideType BANNER_PANEL = new JideType(() -> BannerPanel.class);
	static final JideType ABSTRACT_COMBO_BOX = new JideType(() -> AbstractComboBox.class);
	static final JideType COMBO_BOX_EDITOR = new JideType(() -> AbstractComboBox.EditorComponent.class);
	static final JideType EX_COMBO_BOX = new JideType(() -> ExComboBox.class);
	static final JideType COMMAND_BAR = new JideType(() -> CommandBar.class);
	static final JideType CHEVRON = new JideType(() -> Chevron.class);
	static final JideType CHART = new JideType(() -> Chart.class);
	static final JideType DOCKABLE_FRAME = new JideType(() -> DockableFrame.class);
	static final JideType DOCKING_MAIN_PANEL = new JideType(() -> DefaultDockingManager.MainPanel.class);
	static final JideType FRAME_TITLE_BUTTON = new JideType(() -> BasicDockableFrameTitlePane.NoFocusButton.class);
	static final JideType FRAME_TITLE_PANE = new JideType(() -> BasicDockableFrameTitlePane.class);
	static final JideType CONTEXT_SENSITIVE_TABLE = new JideType(() -> ContextSensitiveTable.class);
	static final JideType CATEGORIZED_TABLE = new JideType(() -> CategorizedTable.class);
	static final JideType BREADCRUMB_BAR = new JideType(() -> BreadcrumbBar.class);
	static final JideType COLLAPSIBLE_PANE = new JideType(() -> CollapsiblePane.class);
	static final JideType COLLAPSIBLE_PANES = new JideType(() -> CollapsiblePanes.class);
	static final JideType FLOOR_TABBED_PANE = new JideType(() -> FloorTabbedPane.class);
	static final JideType LABEL_STATUS_BAR_ITEM = new JideType(() -> LabelStatusBarItem.class);
	static final JideType MEMORY_STATUS_BAR_ITEM = new JideType(() -> MemoryStatusBarItem.class);
	static final JideType RESIZE_STATUS_BAR_ITEM = new JideType(() -> ResizeStatusBarItem.class);

	/** The package all of JIDE's classes are in. */
	private static final String JIDE_PACKAGE = "com.jidesoft.";

	private CezanneCoreJideUtil() {
	}

	/**
	 * Tells whether the component's class, or one of its superclasses, is one of JIDE's.
	 */
	public static boolean isJideComponent(final Component component) {
		// Goes by class names, so no JIDE class is loaded. Walking superclasses makes subclasses
		// outside JIDE's packages count too. A null component is no JIDE component.
		for (Class<?> c = component == null ? null : component.getClass(); c != null; c = c.getSuperclass()) {
			if (c.getName().startsWith(JIDE_PACKAGE)) {
				return true;
			}
		}
		return false;
	}

	// ---- regions (JideRegionResolver) ------------------------------------------------------------------------

	/** A combo box of JIDE's built from panels ({@code AbstractComboBox}). */
	public static boolean isAbstractJideComboBox(final Component component) {
		return ABSTRACT_COMBO_BOX.isInstance(component);
	}

	/** A JIDE combo box with a panel as popup ({@code ExComboBox}). */
	public static boolean isComboBoxVariant(final Component component) {
		return EX_COMBO_BOX.isInstance(component);
	}

	/** Either kind of JIDE combo box: a popup menu shown for it is at least as wide as the combo box. */
	public static boolean isJideComboBox(final Component component) {
		return isAbstractJideComboBox(component) || isComboBoxVariant(component);
	}

	/** A {@code JideButton} that is not a split button. */
	public static boolean isNested(final Component component) {
		// A split button also passes the JideButton test, so it is excluded here.
		return JIDE_BUTTON.isInstance(component) && !JIDE_SPLIT_BUTTON.isInstance(component);
	}

	/** A {@code JideSplitButton}: the button variant with a menu. */
	public static boolean isNestedVariant(final Component component) {
		return JIDE_SPLIT_BUTTON.isInstance(component);
	}

	/** A command bar that holds menus: the menu bar of a JIDE window. */
	public static boolean isMenuBar(final Component component) {
		if (!COMMAND_BAR.isInstance(component)) {
			return false;
		}
		// Only direct children are looked at; a menu nested in a panel does not make the bar a
		// menu bar.
		for (Component child : ((Container) component).getComponents()) {
			if (child instanceof JMenu) {
				return true;
			}
		}
		return false;
	}

	/** A command bar that holds no menus: a tool bar. */
	public static boolean isToolBar(final Component component) {
		// A command bar is either a menu bar or a tool bar, never both.
		return COMMAND_BAR.isInstance(component) && !isMenuBar(component);
	}

	/** The chevron of a command bar. */
	public static boolean isArrowButton(final Component component) {
		return CHEVRON.isInstance(component);
	}

	/** A button of a dockable frame's title bar. */
	public static boolean isArrowButtonVariant(final Component component) {
		return FRAME_TITLE_BUTTON.isInstance(component);
	}

	/** A button of a {@code JideTabbedPane}'s tab area (scroll, list and close buttons). */
	public static boolean isArrowComponent(final Component component) {
		return TAB_BUTTON.isInstance(component);
	}

	/** The button that opens the popup of a JIDE combo box. */
	public static boolean isArrowControl(final Component component) {
		Container parent = component == null ? null : component.getParent();
		// The test is false for a null parent, so the cast only runs on an AbstractComboBox.
		return isAbstractJideComboBox(parent) && ((AbstractComboBox) parent).getPopupButton() == component;
	}

	/** A {@code JideTabbedPane}. */
	public static boolean isKeyed(final Component component) {
		return JIDE_TABBED_PANE.isInstance(component);
	}

	/** A {@code JidePopup}. */
	public static boolean isKeyedVariant(final Component component) {
		return JIDE_POPUP.isInstance(component);
	}

	/** A {@code Gripper}, the handle of a tool bar or a split pane. */
	public static boolean isKeyedPart(final Component component) {
		return GRIPPER.isInstance(component);
	}

	/** A {@code Chart}. */
	public static boolean isPairedExtension(final Component component) {
		return CHART.isInstance(component);
	}

	/** A column of collapsible panes. */
	public static boolean isGroup(final Component component) {
		return COLLAPSIBLE_PANES.isInstance(component);
	}

	/** A {@code FloorTabbedPane}. */
	public static boolean isTabbedPane(final Component component) {
		return FLOOR_TABBED_PANE.isInstance(component);
	}

	/** A {@code BannerPanel}, holding a title, a subtitle and an icon. */
	public static boolean isHolder(final Component component) {
		return BANNER_PANEL.isInstance(component);
	}

	/** A {@code CollapsiblePane}. */
	public static boolean isSurface(final Component component) {
		return COLLAPSIBLE_PANE.isInstance(component);
	}

	/** The body of a {@code CollapsiblePane}: the component that holds its content. */
	public static boolean isSurfacePart(final Component component) {
		Container parent = component == null ? null : component.getParent();
		// The test is false for a null parent, so the cast only runs on a CollapsiblePane.
		return isSurface(parent) && ((CollapsiblePane) parent).getActualComponent() == component;
	}

	/** A {@code JideSplitPane}. */
	public static boolean isSplitPane(final Component component) {
		return JIDE_SPLIT_PANE.isInstance(component);
	}

	/** A divider of a {@code JideSplitPane}. */
	public static boolean isSplitPaneDivider(final Component component) {
		return JIDE_SPLIT_PANE_DIVIDER.isInstance(component);
	}

	// ---- what the JIDE UIs dispatch on -----------------------------------------------------------------------

	/** A JIDE button whose child components (labels, arrow) take styles of their own. */
	public static boolean hasStyledChildren(final Container button) {
		// A JIDE button without child components paints everything itself and is not treated as
		// having styled children.
		return JIDE_BUTTON.isInstance(button) && button.getComponentCount() > 0;
	}

	/** A JIDE button on the title bar of a dockable frame. */
	public static boolean isTitleBarButton(final Component component) {
		// A null parent fails the instance test, so a detached button returns false.
		return JIDE_BUTTON.isInstance(component)
				&& FRAME_TITLE_PANE.isInstance(component.getParent());
	}

	/**
	 * A JIDE button that controls a window from the menu bar (as the buttons of a maximized internal frame do): a
	 * button without text on a menu bar of a root pane.
	 */
	public static boolean isFrameControlButton(final Component component) {
		if (!JIDE_BUTTON.isInstance(component)) {
			return false;
		}
		Container parent = component.getParent();
		// Takes a Swing menu bar as well as a JIDE command bar that holds menus; a null parent is
		// neither, and the && below then skips the ancestor lookup.
		boolean onMenuBar = parent instanceof JMenuBar || isMenuBar(parent);
		String text = ((AbstractButton) component).getText();
		// A button with an empty text counts as having none.
		return onMenuBar && (text == null || text.isEmpty())
				&& SwingUtilities.getAncestorOfClass(JRootPane.class, parent) != null;
	}

	/** The first of the frame control buttons: the one that minimizes. */
	public static boolean isMinimizeButton(final Component component) {
		if (!isFrameControlButton(component)) {
			return false;
		}
		// The parent is not null here, since a frame control button lies on a menu bar. The first
		// frame control button in the parent's order wins: with minimize, restore and close only
		// minimize matches.
		for (Component sibling : component.getParent().getComponents()) {
			if (isFrameControlButton(sibling)) {
				return sibling == component;
			}
		}
		return false;
	}

	/** A JIDE button on a command bar. */
	public static boolean isButtonBarButton(final Component component) {
		return JIDE_BUTTON.isInstance(component) && isAttachableBar(component.getParent());
	}

	/** A bar that gets an attached UI when a JIDE button is put on it: a command bar. */
	public static boolean isAttachableBar(final Component component) {
		return COMMAND_BAR.isInstance(component);
	}

	/** A JIDE button inside a panel of a menu bar. */
	public static boolean isMenuButton(final Component component) {
		if (!JIDE_BUTTON.isInstance(component) || component.getParent() == null) {
			return false;
		}
		// Checks the grandparent: the button lies in a panel that is itself on the menu bar.
		return component.getParent().getParent() instanceof JMenuBar;
	}

	/** A JIDE button of a breadcrumb bar that shows a step of the path. */
	public static boolean isBreadcrumbButton(final Component component) {
		// Every JIDE button on a breadcrumb bar is either a step button or a drop down button,
		// never both.
		return JIDE_BUTTON.isInstance(component) && BREADCRUMB_BAR.isInstance(component.getParent())
				&& !isBreadcrumbDropDownButton(component);
	}

	/** A JIDE button of a breadcrumb bar that drops down the siblings of a step: it shows the bar's drop down icon. */
	public static boolean isBreadcrumbDropDownButton(final Component component) {
		if (!JIDE_BUTTON.isInstance(component) || !BREADCRUMB_BAR.isInstance(component.getParent())) {
			return false;
		}
		Icon dropDownIcon = ((BreadcrumbBar) component.getParent()).getDropDownIcon();
		// Compared by identity. Without a drop down icon no button matches, and every JIDE button
		// of the bar counts as a step button.
		return dropDownIcon != null && ((AbstractButton) component).getIcon() == dropDownIcon;
	}

	/** A JIDE button on a tool bar. */
	public static boolean isToolBarButton(final Component component) {
		return JIDE_BUTTON.isInstance(component) && component.getParent() instanceof JToolBar;
	}

	/** An icon painted by the engine's styles. */
	public static boolean isStyledIcon(final Icon icon) {
		return icon instanceof PaintableIcon;
	}

	/** A button of a split pane divider (the one-touch expand buttons). */
	public static boolean isDividerButton(final Component component) {
		return component instanceof JButton && isSplitPaneDivider(component.getParent());
	}

	/** A one-touch expand button of a split pane divider. */
	public static boolean isOneTouchButton(final Component component) {
		// Same test as isDividerButton.
		return isDividerButton(component);
	}

	/** A split pane of the docking layout, whose region has a fixed name. */
	public static boolean usesFixedRegionName(final Component component) {
		return isSplitPane(component) && isInDockingPanel(component);
	}

	/** A tabbed pane of the docking layout (the tabs of frames docked together), which has a border of its own. */
	public static boolean isBorderTabbedPane(final Component component) {
		return isKeyed(component) && isInDockingPanel(component);
	}

	/** A component inside the main panel of a docking manager. */
	static boolean isInDockingPanel(final Component component) {
		// Starts at the parent, so the main panel itself is not inside; all ancestors up to the
		// root are searched.
		for (Container p = component.getParent(); p != null; p = p.getParent()) {
			if (DOCKING_MAIN_PANEL.isInstance(p)) {
				return true;
			}
		}
		return false;
	}

	/** A scroll pane that scrolls a side pane. */
	public static boolean isSidePaneScrollPane(final JScrollPane scrollPane) {
		JViewport viewport = scrollPane == null ? null : scrollPane.getViewport();
		// A viewport without a view is no side pane's.
		return viewport != null && SIDE_PANE.isInstance(viewport.getView());
	}

	/** A table whose cells are rendered by renderers chosen per cell ({@code ContextSensitiveTable}). */
	public static boolean isCellRendererTable(final Component component) {
		return CONTEXT_SENSITIVE_TABLE.isInstance(component);
	}

	/** A JIDE table shown as the row header of a scroll pane. */
	public static boolean isHeaderTable(final Component component) {
		// The cheap instanceof test runs before the walk over the class names.
		if (!(component instanceof JTable) || !isJideComponent(component)) {
			return false;
		}
		Container parent = component.getParent();
		Container scrollPane = parent == null ? null : parent.getParent();
		// Only the row header's viewport counts; a JIDE table in the main viewport is not a header
		// table.
		return parent instanceof JViewport && scrollPane instanceof JScrollPane
				&& ((JScrollPane) scrollPane).getRowHeader() == parent;
	}

	/** A {@code BreadcrumbBar}. */
	public static boolean isBreadcrumbBar(final Component component) {
		return BREADCRUMB_BAR.isInstance(component);
	}

	/** The editor panel of a JIDE combo box built from panels. */
	public static boolean isComboBoxEditorPanel(final Component component) {
		return COMBO_BOX_EDITOR.isInstance(component);
	}

	/** The main panel of a docking manager. */
	public static boolean isDockingPanel(final Component component) {
		return DOCKING_MAIN_PANEL.isInstance(component);
	}

	/** A {@code DockableFrame}. */
	public static boolean isDockableFrame(final Component component) {
		return DOCKABLE_FRAME.isInstance(component);
	}

	/** A status bar item showing an icon in a label. */
	public static boolean isLabelStatusBarItem(final Component component) {
		return LABEL_STATUS_BAR_ITEM.isInstance(component);
	}

	/** A status bar item showing the memory use. */
	public static boolean isMemoryStatusBarItem(final Component component) {
		return MEMORY_STATUS_BAR_ITEM.isInstance(component);
	}

	/** The status bar item that resizes the window. */
	public static boolean isResizeStatusBarItem(final Component component) {
		return RESIZE_STATUS_BAR_ITEM.isInstance(component);
	}

	/**
	 * A JIDE component whose colours must not be {@link UIResource}s: JIDE takes a {@link UIResource} colour for one
	 * it may replace.
	 */
	public static boolean needsPlainColor(final JComponent component) {
		// Applies to every JIDE component, not only those holding colours.
		return isJideComponent(component);
	}

	/** A container whose background this engine paints, so JIDE must not paint its content background. */
	public static boolean isCezanneContainer(final Container container) {
		if (!(container instanceof JComponent)) {
			return false;
		}
		JComponent c = (JComponent) container;
		// A component counts if it has this engine's UI or an attached UI.
		return CezanneUtil.getCezanneUI(c) != null || CezanneUtil.getAttachedUI(c) != null;
	}

	/**
	 * Clears the look and feel's values ({@link UIResource}s) that the JIDE UIs put into properties of a JIDE
	 * component, so that the next look and feel installs its own.
	 */
	public static void resetJideProperties(final JComponent component) {
		// Returns early, so no JIDE type is resolved for other components.
		if (!isJideComponent(component)) {
			return;
		}
		// Each component takes at most one branch. Only values that are UIResources are cleared;
		// values the application set stay.
		if (BREADCRUMB_BAR.isInstance(component)) {
			BreadcrumbBar bar = (BreadcrumbBar) component;
			if (bar.getNextIcon() instanceof UIResource) {
				bar.setNextIcon(null);
			}
			if (bar.getDropDownIcon() instanceof UIResource) {
				bar.setDropDownIcon(null);
			}
		} else if (CATEGORIZED_TABLE.isInstance(component)) {
			CategorizedTable table = (CategorizedTable) component;
			if (table.getAscendingIcon() instanceof UIResource) {
				table.setAscendingIcon(null);
			}
			if (table.getDescendingIcon() instanceof UIResource) {
				table.setDescendingIcon(null);
			}
		} else if (COLLAPSIBLE_PANE.isInstance(component)) {
			CollapsiblePane pane = (CollapsiblePane) component;
			if (pane.getCollapsedIcon() instanceof UIResource) {
				pane.setCollapsedIcon(null);
			}
			if (pane.getExpandedIcon() instanceof UIResource) {
				pane.setExpandedIcon(null);
			}
		} else if (JIDE_TABBED_PANE.isInstance(component)) {
			JideTabbedPane tabbedPane = (JideTabbedPane) component;
			Insets insets = tabbedPane.getContentBorderInsets();
			if (insets instanceof UIResource) {
				// The content border insets are the only property of a JideTabbedPane cleared
				// here.
				tabbedPane.setContentBorderInsets(null);
			}
		}
	}
}
