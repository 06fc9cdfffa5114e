package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.image.CezanneImageFilter;
import de.torrito.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import sun.swing.FilePane;

/**
 * The UI of {@link JFileChooser}. It is built on the Metal file chooser, whose components it
 * rearranges into a {@link FileChooserToolBar} on top and a {@link CezanneFileChooserDialogBar}
 * at the bottom, and whose file list and details table it fits with its own renderers, icons and
 * click handling.
 * <p>
 * The view is given by a view mode and a view type. The view mode is also the index of the icon
 * size: 0 shows small icons beside the names, 1 medium and 2 large icons above the names, in rows.
 * With view mode 0 the view type selects the list (0), the details table (1) or the small icons
 * in rows (2).
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneFileChooserUI extends MetalFileChooserUI implements CezanneUI<JFileChooser>, CezannePropertiesFileChooser, PropertyChangeListener {

	/**
	 * Created in installUI and set to null after uninstallUI. getJComponent, getContext and
	 * updateStyle need the UI to be installed.
	 */
	protected CezanneContext<JFileChooser> context;

	/**
	 * 0 to 2, also the icon size index. The view type only counts with view mode 0.
	 */
	protected int viewMode;
	protected int viewType;

	protected FileIconView iconView;
	protected FileChooserClickFilter clickFilter;
	protected FileChooserToolBar toolBar;
	protected CezanneFileChooserDialogBar dialogBar;
	protected CezanneFileChooserPropertyListener filePaneListener;
	protected JList<?> fileList;
	protected JTable detailsTable;
	/**
	 * The last enablement seen. propertyChange compares against it to notice when the chooser is
	 * enabled or disabled.
	 */
	protected boolean enabledState;

	/**
	 * A factory method that creates the {@code ComponentUI}
	 * for the specified {@link JFileChooser} component.
	 *
	 * @param c the {@link JFileChooser} component
	 * @return the {@code ComponentUI} object for {@code c}
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		return new CezanneFileChooserUI((JFileChooser) c);
	}

	/**
	 * Creates the UI for a file chooser.
	 *
	 * @param chooser the file chooser
	 */
	public CezanneFileChooserUI(JFileChooser chooser) {
		super(chooser);
		iconView = new FileIconView(this);
		clickFilter = new FileChooserClickFilter(this);
	}

	/**
	 * @see javax.swing.plaf.ComponentUI#installUI(javax.swing.JComponent)
	 */
	@Override
	public void installUI(JComponent c) {
		// Must come before super.installUI, which installs the components and listeners that read
		// the context and the component through it.
		context = CezanneUtil.createContextForComponentUI(this, (JFileChooser) c);
		enabledState = c.isEnabled();
		super.installUI(c);
	}

	/**
	 * @see javax.swing.plaf.ComponentUI#uninstallUI(javax.swing.JComponent)
	 */
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// Disposed only after super.uninstallUI, so the context stays set while the components and
		// listeners are removed.
		context.dispose();
		context = null;
	}

	/**
	 * Installs the components of the Metal file chooser and moves them into the tool bar and
	 * the dialog bar.
	 */
	@Override
	public void installComponents(JFileChooser fc) {
		super.installComponents(fc);

		// the dialog bar takes the control buttons from the bottom panel
		if (!fc.getControlButtonsAreShown()) {
			// Metal leaves the control buttons out when they are not shown. They are added here so
			// the bottom panel holds them before the dialog bar is created.
			super.addControlButtons();
		}
		toolBar = new FileChooserToolBar(this);
		dialogBar = new CezanneFileChooserDialogBar(this);

		// Relies on the chooser's first child being the Metal top panel, a JPanel. Any other first
		// child makes the cast fail.
		JPanel topPanel = (JPanel) fc.getComponent(0);
		topPanel.removeAll();
		topPanel.add(toolBar, BorderLayout.CENTER);

		JPanel bottomPanel = getBottomPanel();
		bottomPanel.removeAll();
		bottomPanel.add(dialogBar);

		FilePane filePane = getFilePane();
		filePaneListener = new CezanneFileChooserPropertyListener(this, filePane);
		// This UI listens on the file pane itself too. propertyChange tells these events apart by
		// their source.
		filePane.addPropertyChangeListener(this);

		// Metal starts with the list or the details view. Only details maps to view type 1, and
		// the view mode is left unchanged.
		viewType = (filePane.getViewType() == FilePane.VIEWTYPE_DETAILS) ? 1 : 0;
		toolBar.selectCurrentView();
	}

	/**
	 * Releases the tool bar, the dialog bar and the listeners before the components are removed.
	 */
	@Override
	public void uninstallComponents(JFileChooser fc) {
		// Cancelled first, so no delayed click fires once the lists and panes are gone.
		clickFilter.cancelPendingClicks();
		FilePane filePane = getFilePane();
		if (filePane != null) {
			filePane.removePropertyChangeListener(this);
		}
		if (filePaneListener != null) {
			filePaneListener.uninstall();
			filePaneListener = null;
		}
		if (toolBar != null) {
			toolBar.dispose();
			toolBar = null;
		}
		if (dialogBar != null) {
			dialogBar.dispose();
			dialogBar = null;
		}
		fileList = null;
		detailsTable = null;
		// Own parts are released before Metal removes the components they were built on.
		super.uninstallComponents(fc);
	}

	/**
	 * The dialog bar shows and hides the control buttons itself.
	 */
	@Override
	protected void addControlButtons() {
		// Before the dialog bar exists, during Metal's installComponents, the buttons are handled
		// as in Metal. After that, Metal's calls are ignored.
		if (dialogBar == null) {
			super.addControlButtons();
		}
	}

	/**
	 * The dialog bar shows and hides the control buttons itself.
	 */
	@Override
	protected void removeControlButtons() {
		if (dialogBar == null) {
			super.removeControlButtons();
		}
	}

	/**
	 * Attaches listeners to the component.
	 */
	@Override
	protected void installListeners(JFileChooser fc) {
		super.installListeners(fc);
		fc.addPropertyChangeListener(this);
	}

	/**
	 * Detaches listeners from the component.
	 */
	@Override
	protected void uninstallListeners(JFileChooser fc) {
		fc.removePropertyChangeListener(this);
		super.uninstallListeners(fc);
	}

	/**
	 * Creates the list view and fits its list with the file renderer and the click filter.
	 */
	@Override
	protected JPanel createList(JFileChooser fc) {
		JPanel panel = super.createList(fc);
		// Searched depth-first in the Metal panel. If no list is found, nothing is fitted and
		// fileList stays null.
		JList<?> list = findChild(panel, JList.class);
		if (list != null) {
			fileList = list;
			list.setCellRenderer(new FileListCellRenderer(this));
			clickFilter.replaceMouseListeners(list);
			list.addListSelectionListener(clickFilter);
		}
		return panel;
	}

	/**
	 * Creates the details view and fits its table with the file renderer and the click filter.
	 */
	@Override
	protected JPanel createDetailsView(JFileChooser fc) {
		JPanel panel = super.createDetailsView(fc);
		JTable table = findChild(panel, JTable.class);
		if (table != null) {
			detailsTable = table;
			TableCellRenderer renderer = table.getDefaultRenderer(Object.class);
			// Only a DefaultTableCellRenderer is wrapped, since the new renderer is built around
			// one. Otherwise Metal's renderer stays in place.
			if (renderer instanceof DefaultTableCellRenderer) {
				table.setDefaultRenderer(Object.class, new CezanneFileTableCellRenderer(this, (DefaultTableCellRenderer) renderer));
			}
			clickFilter.replaceMouseListeners(table);
		}
		return panel;
	}

	/**
	 * Depth-first in component order: returns the first match, including nested ones, or null if
	 * there is none.
	 */
	protected static <T> T findChild(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = findChild((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the file pane of the Metal file chooser, <code>null</code> if not installed.
	 *
	 * @return the file pane
	 */
	protected FilePane getFilePane() {
		JFileChooser fc = getFileChooser();
		if (fc == null) {
			return null;
		}
		return findChild(fc, FilePane.class);
	}

	/**
	 * Returns the view mode, which is also the index of the icon size: 0 small, 1 medium, 2 large.
	 *
	 * @return the view mode
	 */
	public int getViewMode() {
		return viewMode;
	}

	/**
	 * Returns the view type: 0 list, 1 details, 2 small icons in rows.
	 *
	 * @return the view type
	 */
	public int getViewType() {
		return viewType;
	}

	/**
	 * Switches the view.
	 *
	 * @param viewMode the view mode, also the index of the icon size (see {@link #getViewMode()})
	 * @param viewType the view type (see {@link #getViewType()}), used with view mode 0
	 */
	public void setViewMode(int viewMode, int viewType) {
		// Read before the field is overwritten.
		boolean modeChanged = (viewMode != this.viewMode);
		this.viewMode = viewMode;
		this.viewType = viewType;

		// Needs installed components, because the file pane is used without a null check.
		FilePane filePane = getFilePane();
		// Only view mode 0 with view type 1 shows the details table. Every other view uses the
		// file pane's list with a wrap orientation.
		boolean details = (viewMode == 0) && (viewType == 1);
		filePane.setViewType(details ? FilePane.VIEWTYPE_DETAILS : FilePane.VIEWTYPE_LIST);
		if (!details && (fileList != null)) {
			boolean rows = (viewMode != 0) || (viewType == 2);
			// HORIZONTAL_WRAP fills rows for the icon views. VERTICAL_WRAP fills columns for the
			// plain list.
			fileList.setLayoutOrientation(rows ? JList.HORIZONTAL_WRAP : JList.VERTICAL_WRAP);
			if (modeChanged) {
				// a new renderer makes the list measure its cells again
				fileList.setCellRenderer(new FileListCellRenderer(this));
			}
		}
		if (toolBar != null) {
			toolBar.selectCurrentView();
		}
	}

	/**
	 * Prepares an action for a tool bar button: the button gets the icon found in the defaults
	 * under the given key and shows the action's name as its tool tip.
	 *
	 * @param iconKey the defaults key of the icon
	 * @param action the action, may be <code>null</code>
	 * @return the action for the button, <code>null</code> if the action is <code>null</code>
	 */
	public Action prepareAction(String iconKey, Action action) {
		if (action == null) {
			return null;
		}
		DelegatingAction prepared = new DelegatingAction(action);
		// The icon is looked up for the chooser's locale.
		prepared.putValue(Action.SMALL_ICON, UIManager.getIcon(iconKey, getFileChooser().getLocale()));
		prepared.putValue(Action.SHORT_DESCRIPTION, action.getValue(Action.NAME));
		return prepared;
	}

	/**
	 * Creates a new folder in the current directory through the new folder action of the file pane.
	 */
	public void createNewFolder() {
		Action action = getFilePane().getNewFolderAction();
		if ((action != null) && action.isEnabled()) {
			action.actionPerformed(new ActionEvent(getFileChooser(), ActionEvent.ACTION_PERFORMED, FilePane.ACTION_NEW_FOLDER));
		}
	}

	/**
	 * Returns the list of the list view, <code>null</code> until it is created.
	 *
	 * @return the file list
	 */
	public JList<?> getFileList() {
		return fileList;
	}

	/**
	 * Returns the table of the details view, <code>null</code> until it is created.
	 *
	 * @return the details table
	 */
	public JTable getDetailsTable() {
		return detailsTable;
	}

	/**
	 * Returns the widest a cell of the file list may be: the visible width of the list.
	 *
	 * @return the maximum cell width
	 */
	public int getMaxCellWidth() {
		if (fileList == null) {
			return 0;
		}
		// 0 before the list exists, otherwise the visible width of the list.
		return fileList.getVisibleRect().width;
	}

	/**
	 * Returns the tool tip of a file: its description.
	 *
	 * @param file the file
	 * @return the tool tip text
	 */
	public String getFileToolTip(File file) {
		return getFileChooser().getDescription(file);
	}

	/**
	 * Returns the file view that gives the icons of the files.
	 *
	 * @return the icon view
	 */
	public FileIconView getIconView() {
		return iconView;
	}

	/**
	 * The icon view gives the file icons; names and descriptions come from the default file view.
	 */
	@Override
	public FileView getFileView(JFileChooser fc) {
		return iconView;
	}

	/**
	 * Returns the file view of the Metal file chooser.
	 *
	 * @return the default file view
	 */
	public FileView getDefaultFileView() {
		return super.getFileView(getFileChooser());
	}

	/**
	 * Returns the context the platform needs to load file icons: the default file view.
	 *
	 * @return the icon context
	 */
	public Object getPlatformIconContext() {
		return getDefaultFileView();
	}

	/**
	 * Returns whether the loaded file icons are shown: always while the chooser is enabled, and
	 * when disabled only if there is a filter for them. Otherwise the default icons are shown.
	 *
	 * @return true to show the loaded file icons
	 */
	public boolean isIconFilterEnabled() {
		// While enabled, the loaded icons are always shown. While disabled, they are shown only
		// through a configured filter.
		return getJComponent().isEnabled() || (getIconFilter() != null);
	}

	/**
	 * Returns the filter for the loaded file icons: the configured disabled icon filter while the
	 * chooser is disabled, else <code>null</code>.
	 *
	 * @return the filter, may be <code>null</code>
	 */
	public CezanneImageFilter getIconFilter() {
		if (getJComponent().isEnabled()) {
			return null;
		}
		CezanneConfig config = getContext().getConfig();
		if (config == null) {
			return null;
		}
		// The setting is expected to hold a CezanneImageFilter. Any other value fails the cast.
		return (CezanneImageFilter) config.getDisabledIconFilterSetting().getValue();
	}

	/**
	 * Clears the cached icons, so that they follow a new style or enablement.
	 */
	@Override
	public void installStyle(CezanneContext<JFileChooser> context, boolean initial, boolean onlyScale) {
		if (iconView != null) {
			// The parameters are ignored, and every call empties the cache. This includes the
			// enablement changes handled in propertyChange.
			iconView.iconCache.clear();
		}
	}

	/**
	 * Return the component of the associated context.
	 *
	 * @return The component.
	 */
	@Override
	@UnclarifiedRequirement
	public JFileChooser getJComponent() {
		return context.getComponent();
	}

	/**
	 * Return the associated context.
	 *
	 * @return The associated context.
	 */
	@Override
	public CezanneContext<JFileChooser> getContext() {
		return context;
	}

	/**
	 * Return the associated region state.
	 *
	 * @return The associated region state.
	 */
	@Override
	public int getRegionState() {
		return CezanneState.getComponentState(this);
	}

	/**
	 * Return the associated region direction.
	 *
	 * @return The associated region direction.
	 */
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

	/**
	 * {@inheritDoc}<br/><br/>
	 *
	 * Descendants must override this to do custom painting.
	 */
	@Override
	public void paint(CezanneContext<JFileChooser> context, Graphics g) {

	}

	/**
	 * Handles changes of the chooser and of the file pane's view.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (pce.getSource() instanceof FilePane) {
			// the view was switched in the file pane itself, e.g. through its menu
			FilePane filePane = (FilePane) pce.getSource();
			// Acts only when the pane's details state disagrees with the stored view. For example,
			// list after medium icons agrees and is kept.
			if ((filePane.getViewType() == FilePane.VIEWTYPE_DETAILS) != ((viewMode == 0) && (viewType == 1))) {
				viewMode = 0;
				viewType = (filePane.getViewType() == FilePane.VIEWTYPE_DETAILS) ? 1 : 0;
				if (toolBar != null) {
					toolBar.selectCurrentView();
				}
			}
			return;
		}
		if (CezanneUtil.handlePropertyChange(pce, context)) {
			updateStyle();
		}
		// Enablement is checked on every chooser property event. A change clears the icon cache
		// and repaints, so the icons follow it.
		boolean enabled = getJComponent().isEnabled();
		if (enabled != enabledState) {
			enabledState = enabled;
			installStyle(context, false, false);
			getJComponent().repaint();
		}
	}

	/**
	 * Returns true if the UI is a rollover UI.
	 *
	 * @return True to enable rollover.
	 */
	@Override
	public boolean isRollover() {
		return false;
	}

	/**{@inheritDoc}*/
	@Override
	public boolean contains(JComponent c, int x, int y) {
		return getContext().isInsideArea(x, y);
	}

	/**
	 * {@inheritDoc}<br/><br/>
	 * This class returns <code>null</code>.
	 *
	 * @return <code>null</code> for this component.
	 */
	@Override
	public String getCustomStyleBindingValue() {
		return null;
	}

	/**
	 * Call this method to notify the UI, that the associated context's style
	 * has/may be changed.
	 *
	 * @return True, if the style object was changed, false otherwise.
	 */
	@Override
	public boolean updateStyle() {
		return context.updateStyle();
	}
}
