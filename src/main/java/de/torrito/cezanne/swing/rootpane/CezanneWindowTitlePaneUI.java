/*
 * Drives the title bar of a decorated Frame or Dialog. On install it builds a system popup menu, a
 * menu button, two named side panels, two slots, a title label and minimize, maximize and close
 * buttons, and binds the buttons and menu items to four actions that are recreated on each style
 * refresh. The window is found as the direct parent of the enclosing JRootPane; when that changes,
 * the listeners move to the new window and the title, icon and buttons are refreshed. Window
 * property events, activation events and a check before each paint feed updateWindowState, which
 * refreshes contents only when the frame's extended state or the dialog's resizable flag changed.
 * Button enablement and visibility combine style flags with what the toolkit and the window allow.
 */
package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.BaseCezanneUI;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.scaling.icon.MultiSizeImageIcon;
import de.torrito.cezanne.swing.CezanneMenuBarHost;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.ConditionalAction;
import de.torrito.cezanne.swing.ConditionalSizedAction;
import de.torrito.cezanne.swing.ConditionalToggleAction;
import de.torrito.cezanne.swing.properties.CezannePropertiesWindowTitlePane;
import de.torrito.cezanne.util.CellLayout;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.NamedPanel;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.UIResource;

/**
 * UI delegate for the title pane of decorated windows. It provides the system
 * menu, the title label and the minimize, maximize and close buttons for
 * {@link Frame} and {@link Dialog} windows.
 */
@CodeGroup("cezanne-core")
@PrivateAPI
public class CezanneWindowTitlePaneUI extends BaseCezanneUI<CezanneWindowTitlePane>
		implements CezannePropertiesWindowTitlePane, CezanneMenuBarHost {
	protected static final CezanneLogger LOGGER = CezanneLogger.getLogger(CezanneWindowTitlePaneUI.class);
	/** Label for the title text */
	protected JLabel titleLabel;
	/** Button to open system menu */
	protected AbstractButton menuButton;
	/** Slot component added before the title label */
	protected JComponent leadingSlot;
	/** Slot component added after the title label */
	protected JComponent trailingSlot;
	/** Component receiving the styled minimum size */
	protected JComponent minimumSizeComponent;
	/**
	 * To keep track of the last {@link Frame} state.
	 * A value of -1 indicates that there is no frame state.
	 */
	protected int lastWindowState = -1;
	/** To keep track of the last {@link Dialog} resizable state */
	protected boolean dialogResizable;
	/**
	 * Four actions built by createActions on each style refresh and nulled by destroyActions after
	 * the context is released; buttons and system menu items run them, and updateButtonStates
	 * dereferences them without a null check, so they must exist whenever it runs.
	 */
	protected Action closeAction;
	protected Action minimizeAction;
	protected Action maximizeAction;
	protected Action restoreAction;
	/**
	 * Window buttons created in onInstalling; onUninstalled detaches their actions and nulls them,
	 * which is why later code null-checks them before use.
	 */
	protected AbstractButton closeButton;
	protected AbstractButton minimizeButton;
	protected AbstractButton maximizeButton;
	/**
	 * Both window listeners are created lazily on the first install and then reused, so
	 * uninstallWindowListeners removes the very instances that were added to the window.
	 */
	protected PropertyChangeListener propertyListener;
	protected WindowListener windowListener;
	/** The actual system menu */
	protected JPopupMenu systemMenu;
	/** The timestamp when the system menu was last closed */
	protected long lastMenuClosedTime;
	/** Actual window being controlled by this title pane */
	protected Window window;
	/** Whether the menu bar is active in this title pane */
	protected boolean menuBarActive;
	/** Menu bar attached to this title pane */
	protected JMenuBar menuBar;
	/**
	 * Supplied by the platform helper and possibly null, in which case no mouse handling is
	 * attached to the pane and nothing is removed later.
	 */
	protected MouseInputListener mouseListener;
	/** Whether to show dimmed buttons instead of hiding them */
	protected boolean dimmedButtons;
	/** Panel returned as the content component */
	protected JComponent leftPanel;
	/** Panel returned as the parent component */
	protected JComponent rightPanel;
	/** Whether the window is iconifiable */
	protected boolean iconifiable;
	/** Whether the window is maximizable */
	protected boolean maximizable;
	/** Whether the window is closable */
	protected boolean closable;
	/**
	 * Filled once by the static block below; entries are looked up by index as log messages,
	 * property names, UIManager keys, button types, accessible names and panel names.
	 */
	private static final String[] STRINGS;

	// decodes the XOR-encoded string constants
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];

		// Each character is XORed with one of five keys picked by its position modulo 5, so the
		// key sequence repeats every five characters; each result is interned.
		for(int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;

			while(position < chars.length) {
				int key;

				switch(position % 5) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 107;
						break;
					case 2:
						key = 14;
						break;
					case 3:
						key = 58;
						break;
					default:
						key = 49;
						break;
				}

				chars[position] = (char)(chars[position] ^ key);
				position++;
			}

			decoded[index] = new String(chars).intern();
		}

		STRINGS = decoded;
	}

	/**
	 * Swing calls this static method to build the delegate; creation is handed to CezanneFactory
	 * with this class as the requested type.
	 */
	public static ComponentUI createUI(JComponent component) {
		return CezanneFactory.get().create(component, CezanneWindowTitlePaneUI.class);
	}

	@Override
	public void installUI(JComponent component) {
		super.installUI(component);
		// The window can only be found once the pane is installed, because it is located through
		// the enclosing JRootPane; this also attaches the window listeners and fills title, icon
		// and buttons.
		updateWindowReference();
	}

	@Override
	protected void refreshStyle() {
		LOGGER.debug(this, STRINGS[15]);
		createActions();
		// The layout is replaced on every refresh, right after the actions are recreated and
		// before the base refresh runs.
		getJComponent().setLayout(createLayout());

		super.refreshStyle();
	}

	@Override
	protected void releaseContext() {
		LOGGER.debug(this, STRINGS[33]);

		// Only a layout that is a UIResource is removed, so a layout set by application code
		// survives; the actions are dropped only after the base release.
		if(getJComponent().getLayout() instanceof UIResource) {
			getJComponent().setLayout(null);
		}

		super.releaseContext();
		destroyActions();
	}

	@Override
	protected void addPropertyListener() {
		LOGGER.debug(this, STRINGS[7]);

		super.addPropertyListener();

		mouseListener = PlatformUtil.get().createTitlePaneListener(getJComponent());

		if(mouseListener != null) {
			CezanneWindowTitlePane titlePane = getJComponent();
			titlePane.addMouseListener(mouseListener);
			titlePane.addMouseMotionListener(mouseListener);
		}
	}

	@Override
	protected void removePropertyListener() {
		LOGGER.debug(this, STRINGS[20]);

		super.removePropertyListener();
		// Window listeners are removed together with the pane's own listeners, so an uninstalled
		// pane stops reacting to window events; the window field itself is kept.
		uninstallWindowListeners();

		if(mouseListener != null) {
			CezanneWindowTitlePane titlePane = getJComponent();
			titlePane.removeMouseListener(mouseListener);
			titlePane.removeMouseMotionListener(mouseListener);
			mouseListener = null;
		}
	}

	@Override
	public void installStyle(CezanneContext<CezanneWindowTitlePane> context,
			boolean initial, boolean onlyScale) {

		LOGGER.debug(this, STRINGS[36]);

		// A scale-only change skips reading the behaviour flags and the base install; the minimum
		// size and the menu icon below are refreshed in every case.
		if(!onlyScale) {
			menuBarActive = menuBarActiveStyle.get(context);
			dimmedButtons = dimmedButtonsStyle.get(context);

			iconifiable = iconifiableStyle.get(context);
			maximizable = maximizableStyle.get(context);
			closable = closableStyle.get(context);

			super.installStyle(context, initial, onlyScale);

			// After the first install, a style change revalidates and re-lays out the pane and
			// recomputes the button states with the new flags.
			if(!initial) {
				updateStyleInsets();
				updateMinimumSize();

				getJComponent().doLayout();
				updateButtonStates();
			}
		}

		updateMinimumSize();
		updateMenuButtonIcon();
	}

	@Override
	public int getRegionState() {
		// RootPaneUI takes control if present
		CezanneRootPaneUI rootPaneUI = getRootPaneUI();

		// A CezanneRootPaneUI above the pane supplies the whole state, so the SELECTED flag below
		// is added only when the pane sits outside such a root pane.
		if(rootPaneUI != null) {
			return rootPaneUI.getRegionState();
		}

		int state = super.getRegionState();

		// SELECTED is ORed in only while the controlled window is active, so the painted state
		// follows window activation.
		if((window != null) && window.isActive()) {
			// flag for an active window
			state |= CezanneState.SELECTED;
		}

		return state;
	}

	@Override
	public void update(Graphics g, JComponent jComponent) {
		// refresh the window state before painting
		updateWindowState();

		super.update(g, jComponent);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		String name = event.getPropertyName();

		// Both checks run independently, so one event can trigger both updates; the second one
		// looks the window up again and moves the listeners if it changed.
		if(CezanneStrings.equals(STRINGS[4], name)) {
			updateClientProperties();
		}
		if(CezanneStrings.equals(event.getPropertyName(), STRINGS[5])) {
			updateWindowReference();
		}
	}
	
	/**
	 * Handles property changes of the controlled window: the first two names refresh state and
	 * buttons, the next updates the title text and the last the menu icon; any other name is
	 * ignored.
	 */
	protected void handlePropertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();

		if (STRINGS[11].equals(property) || STRINGS[13].equals(property)) {
			updateWindowState();
		} else if (STRINGS[14].equals(property)) {
			updateTitleText();
		} else if (STRINGS[12].equals(property)) {
			updateMenuButtonIcon();
		}
	}

	protected void handleWindowActivation(WindowEvent event) {
		// Both activation and deactivation arrive here; whether the pane repaints is decided by a
		// style flag.
		boolean repaint = repaintOnActivationStyle.get(getContext());

		if(repaint) {
			CezanneWindowTitlePane titlePane = getJComponent();

			if(titlePane != null) {
				titlePane.repaint();
			}
		}
	}

	/**
	 * Updates the client properties tag on the title pane.
	 */
	protected void updateClientProperties() {
		// Runs after all children are added in onInstalling, so the tag derived from the pane's
		// client properties reaches every child.
		CezanneUtil.setTagRecursively(getJComponent(), CezanneUtil.getClientPropertiesTag(getJComponent()));
	}

	/**
	 * Determines if this title pane has an active menu bar.
	 *
	 * @return true if this title pane has a menu bar
	 */
	@Override
	public boolean isMenuBarActive() {
		return menuBarActive;
	}

	/**
	 * Returns the menu bar added to this title pane.
	 */
	@Override
	public JMenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * Sets a new menu bar to this title pane.
	 */
	@Override
	public void setMenuBar(JMenuBar bar) {
		// The old bar is removed before the new one is added, so at most one menu bar is a child;
		// passing null only removes. The field survives onUninstalled, so onInstalling adds the
		// bar back.
		CezanneWindowTitlePane titlePane = getJComponent();

		if(this.menuBar != null) {
			titlePane.remove(this.menuBar);
		}

		this.menuBar = bar;

		if(this.menuBar != null) {
			titlePane.add(this.menuBar);
		}
	}

	protected LayoutManager createLayout() {
		return new CellLayout("", STRINGS[21], STRINGS[22]);
	}

	protected void installWindowListeners() {
		// Without a window there is nothing to listen to; listeners are attached when
		// updateWindowReference later finds one.
		if(window == null) {
			return;
		}

		LOGGER.debug(this, STRINGS[37], window);

		if(windowListener == null) {
			windowListener = createWindowListener();
		}

		window.addWindowListener(windowListener);

		if(propertyListener == null) {
			propertyListener = createPropertyChangeListener();
		}

		window.addPropertyChangeListener(propertyListener);
	}

	protected void uninstallWindowListeners() {
		// Removes the same instances added by installWindowListeners; with no window this does
		// nothing.
		if(window != null) {
			LOGGER.debug(this, STRINGS[19], window);

			window.removeWindowListener(windowListener);
			window.removePropertyChangeListener(propertyListener);
		}
	}

	protected void createActions() {
		closeAction = createCloseAction();
		minimizeAction = createMinimizeAction();
		maximizeAction = createMaximizeAction();
		restoreAction = createRestoreAction();
	}

	/**
	 * Factory methods that subclasses can override to supply other actions; createActions calls
	 * all four.
	 */
	protected Action createCloseAction() {
		return new CloseAction();
	}

	protected Action createMinimizeAction() {
		return new MinimizeAction();
	}

	protected Action createMaximizeAction() {
		return new MaximizeAction();
	}

	protected Action createRestoreAction() {
		return new RestoreAction();
	}

	/**
	 * Only the references are dropped; buttons and menu items still bound to the actions are
	 * detached separately in onUninstalled.
	 */
	protected void destroyActions() {
		closeAction = null;
		minimizeAction = null;
		maximizeAction = null;
		restoreAction = null;
	}

	@Override
	protected void onInstalling() {
		LOGGER.debug(this, STRINGS[23]);
		super.onInstalling();
		CezanneContext context = getContext();

		CezanneWindowTitlePane titlePane = getJComponent();

		// menu button
		this.systemMenu = new JPopupMenu();
		populateSystemMenu(this.systemMenu);
		this.systemMenu.addPropertyChangeListener(new PopupHideListener(this));
		this.lastMenuClosedTime = -1;

		// A single press on the button toggles the system menu and a left double click triggers
		// the close button, both through TitlePaneMouseListener.
		this.menuButton = createMenuButton();
		this.menuButton.addMouseListener(new TitlePaneMouseListener(this));
		titlePane.add(menuButton);
		this.menuButton.setVisible(menuButtonVisibleStyle.get(context));

		this.leftPanel = new NamedPanel(STRINGS[27], new FlowLayout(FlowLayout.LEADING, 0, 0));
		titlePane.add(leftPanel);

		this.leadingSlot = createSlotPanel(STRINGS[24]);
		titlePane.add(leadingSlot);

		this.titleLabel = createTitleLabel();
		titlePane.add(titleLabel);

		this.trailingSlot = createSlotPanel(STRINGS[25]);
		titlePane.add(trailingSlot);

		this.rightPanel = new NamedPanel(STRINGS[26], new FlowLayout(FlowLayout.LEADING, 0, 0));
		titlePane.add(rightPanel);

		this.minimizeButton = createMinimizeButton();
		this.minimizeButton.setAction(minimizeAction);
		titlePane.add(minimizeButton);

		// maximize button
		this.maximizeButton = createMaximizeButton();
		this.maximizeButton.setAction(maximizeAction);
		titlePane.add(maximizeButton);

		// close button
		this.closeButton = createCloseButton();
		this.closeButton.setAction(closeAction);
		titlePane.add(closeButton);

		this.minimumSizeComponent = createButtonArea();
		titlePane.add(minimumSizeComponent);

		// A menu bar set earlier or kept from a previous install is added back here, since
		// onUninstalled removes all children.
		if(menuBar != null) {
			titlePane.add(menuBar);
		}

		updateClientProperties();

		// Sets the title and the button states; this needs the actions, because updateButtonStates
		// enables them.
		refreshContents();
	}

	@Override
	protected void onUninstalled() {
		LOGGER.debug(this, STRINGS[18]);

		super.onUninstalled();

		// remove menu bar with title pane
		getJComponent().removeAll();

		// Child references are cleared after removeAll; menuBar is deliberately kept so a later
		// install can add it again.
		this.menuButton = null;
		this.titleLabel = null;

		this.leadingSlot = null;
		this.trailingSlot = null;
		this.minimumSizeComponent = null;

		// close button
		if(closeButton != null) {
			// Detaching the action makes the button stop listening to it, so the old action no
			// longer drives the button.
			closeButton.setAction(null);
			closeButton = null;
		}

		// minimize button
		if(minimizeButton != null) {
			minimizeButton.setAction(null);
			minimizeButton = null;
		}

		// maximize button
		if(maximizeButton != null) {
			maximizeButton.setAction(null);
			maximizeButton = null;
		}

		// Menu items were created from the actions by menu.add(Action), so they are detached the
		// same way; the popup itself is kept.
		if(systemMenu != null) {
			for(Component component : systemMenu.getComponents()) {
				if(component instanceof AbstractButton) {
					((AbstractButton)component).setAction(null);
				}
			}
		}
	}

	protected void hideSystemMenu() {
		if(systemMenu != null) {
			systemMenu.setVisible(false);
		}
	}

	protected void showSystemMenu() {
		Point offset = systemMenuOffsetStyle.get(getContext());

		int x = offset.x;
		// The menu opens just below the button, shifted by the styled offset.
		int y = menuButton.getHeight() + offset.y;

		if(!systemMenu.getComponentOrientation().isLeftToRight()) {
			// For right-to-left menus x is mirrored so the menu's right edge sits offset.x inside
			// the button's right edge; a button 20 wide, a menu 150 wide and offset.x 2 give x =
			// 20 - 150 - 2 = -132, putting the right edge at 18.
			x = menuButton.getWidth() - systemMenu.getPreferredSize().width - x;
		}

		systemMenu.show(menuButton, x, y);
	}

	protected boolean isSystemMenuShowing() {
		if(systemMenu == null) {
			return false;
		}

		if(!systemMenu.isShowing()) {
			return false;
		}

		return true;
	}

	protected void toggleSystemMenu() {
		// A press within 200 ms of the last menu close is ignored, so the press that closed the
		// popup by landing on the button does not reopen it at once; lastMenuClosedTime starts at
		// -1, so the first press always passes.
		if((System.currentTimeMillis() - this.lastMenuClosedTime) < 200) {
			return;
		}

		if(isSystemMenuShowing()) {
			hideSystemMenu();
		} else {
			showSystemMenu();
		}
	}

	protected void populateSystemMenu(JPopupMenu menu) {
		int mnemonic;

		// restore
		JMenuItem menuItem = menu.add(restoreAction);

		// An item gets a mnemonic only when the UIManager entry yields a number; -1 means none.
		mnemonic = lookupMnemonic(STRINGS[2]);

		if(mnemonic != -1) {
			menuItem.setMnemonic(mnemonic);
		}

		// minimize
		menuItem = menu.add(minimizeAction);

		mnemonic = lookupMnemonic(STRINGS[0]);

		if(mnemonic != -1) {
			menuItem.setMnemonic(mnemonic);
		}

		// The maximize item exists only when the toolkit supports MAXIMIZED_BOTH, the same check
		// isMaximizable applies.
		if(Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH)) {
			menuItem = menu.add(maximizeAction);

			mnemonic = lookupMnemonic(STRINGS[3]);

			if(mnemonic != -1) {
				menuItem.setMnemonic(mnemonic);
			}
		}

		menu.addSeparator();

		// close
		menuItem = menu.add(closeAction);

		mnemonic = lookupMnemonic(STRINGS[1]);

		if(mnemonic != -1) {
			menuItem.setMnemonic(mnemonic);
		}
	}

	protected int lookupMnemonic(String mnemonicKey) {
		// Looks the key up for the root pane's locale and accepts an Integer or a numeric String:
		// "77" yields 77, while a non-numeric String or any other type yields -1.
		Object mnemonicObj = UIManager.get(mnemonicKey, getLocale());

		if(mnemonicObj instanceof Integer) {
			return ((Integer)mnemonicObj).intValue();
		}

		if(mnemonicObj instanceof String) {
			try {
				return Integer.parseInt((String)mnemonicObj);
			} catch(NumberFormatException nfe) {
				// ignore
			}
		}

		return -1;
	}

	protected AbstractButton createMenuButton() {
		AbstractButton menuButton = createButton(STRINGS[31]);
		menuButton.getAccessibleContext().setAccessibleName(STRINGS[30]);

		return menuButton;
	}

	protected JLabel createTitleLabel() {
		return new ConditionalSizedAction(this, STRINGS[32], null);
	}

	protected JComponent createSlotPanel(String stylePath) {
		return new ConditionalAction(this, stylePath);
	}

	protected JComponent createButtonArea() {
		return new ConditionalToggleAction(this, STRINGS[6]);
	}

	protected AbstractButton createCloseButton() {
		AbstractButton result = createButton(STRINGS[9]);
		result.getAccessibleContext().setAccessibleName(STRINGS[8]);

		return result;
	}

	protected AbstractButton createMinimizeButton() {
		AbstractButton minimizeButton = createButton(STRINGS[29]);
		minimizeButton.getAccessibleContext().setAccessibleName(STRINGS[28]);

		return minimizeButton;
	}

	protected AbstractButton createMaximizeButton() {
		AbstractButton maximizeButton = createButton(STRINGS[16]);
		maximizeButton.getAccessibleContext().setAccessibleName(STRINGS[17]);

		return maximizeButton;
	}

	/**
	 * The menu button and all window buttons are ActionArrowButton instances that differ only in
	 * the type string passed here.
	 */
	protected JButton createButton(String type) {
		return new ActionArrowButton(type);
	}

	protected WindowListener createWindowListener() {
		return new WindowActivationListener(this);
	}

	protected PropertyChangeListener createPropertyChangeListener() {
		return new TitlePanePropertyListener(this);
	}

	/**
	 * Determines if the window is resizable.
	 */
	public boolean isWindowResizable() {
		// Only Frame and Dialog report resizability; any other window, or none, counts as not
		// resizable.
		boolean result = false;

		if(window instanceof Frame) {
			result = ((Frame)window).isResizable();
		} else if(window instanceof Dialog) {
			result = ((Dialog)window).isResizable();
		}

		return result;
	}

	/**
	 * Handle the release of a double click that the native frame reports at a
	 * point of the title pane: on the menu button it closes the window (as a
	 * double click on the menu button does), elsewhere it maximizes or
	 * restores a resizable frame (as a double click on the title bar does).
	 *
	 * @param x the x coordinate in the title pane
	 * @param y the y coordinate in the title pane
	 */
	public void handleRelease(int x, int y) {
		// The release point is converted into menu button coordinates before the hit test, so the
		// button's own bounds decide; a hit hides the menu and closes through the close button.
		if(menuButton != null && menuButton.isShowing()
				&& menuButton.contains(SwingUtilities.convertPoint(getJComponent(), x, y, menuButton))) {
			if(closeButton != null) {
				hideSystemMenu();
				closeButton.doClick();
			}
		} else if(window instanceof Frame && isWindowResizable()) {
			Frame frame = (Frame)window;
			int state = frame.getExtendedState();
			// Toggles both maximized bits: state 0 becomes 6 (MAXIMIZED_BOTH), while 6, or a
			// half-maximized 2, counts as maximized and becomes 0; the ICONIFIED bit is left as it
			// was.
			frame.setExtendedState(isWindowMaximized() ? state & ~Frame.MAXIMIZED_BOTH : state | Frame.MAXIMIZED_BOTH);
		}
	}

	/**
	 * Determines if the window is maximized.
	 */
	public boolean isWindowMaximized() {
		if(!(window instanceof Frame)) {
			return false;
		}

		Frame frame = (Frame)window;
		int frameState = frame.getExtendedState();
		// Either maximized bit is enough: horizontal-only (2) and vertical-only (4) both count as
		// maximized.
		int maximizeMask = frameState & (Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);

		return (maximizeMask != 0);
	}

	/**
	 * Determines if the window is closable.
	 */
	public boolean isClosable() {
		// Unlike the two checks below it does not require a Frame, so a dialog can keep an enabled
		// close button.
		return closable;
	}

	/**
	 * Determines if the window is maximizable.
	 */
	public boolean isMaximizable() {
		if(!(window instanceof Frame)) {
			return false;
		}

		boolean maximizable = this.maximizable;

		// All three must hold: the style flag, toolkit support for MAXIMIZED_BOTH and a resizable
		// frame; a dialog always yields false.
		maximizable = maximizable && Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.MAXIMIZED_BOTH);
		maximizable = maximizable && isWindowResizable();

		return maximizable;
	}

	/**
	 * Determines if the window is iconifiable.
	 */
	public boolean isIconifiable() {
		if(!(window instanceof Frame)) {
			return false;
		}

		boolean iconifiable = this.iconifiable;

		// Needs the style flag and toolkit support for ICONIFIED; resizability does not matter
		// here.
		iconifiable = iconifiable && Toolkit.getDefaultToolkit().isFrameStateSupported(Frame.ICONIFIED);

		return iconifiable;
	}

	/**
	 * Whether the menubar should be visible for this component.
	 */
	@Override
	public boolean isMenuBarVisible() {
		// The root pane UI's view of activity wins when present; otherwise the window's own active
		// state decides, and with no window the result is false.
		CezanneRootPaneUI ui = getRootPaneUI();
		if(ui != null)
			return ui.isWindowActive();

		if(window == null)
			return false;

		return window.isActive();
	}

	@PrivateAPI
	protected Icon getMenuButtonIcon() {
		Window closestWindow = window;
		List icons = null;

		// Walks from the window through its parents until one has icon images; a parent that is
		// not a Window is replaced by its window ancestor, and the walk stops when no parent
		// remains.
		while(closestWindow != null) {
			icons = closestWindow.getIconImages();

			if((icons != null) && !icons.isEmpty()) {
				break;
			}

			Container next = closestWindow.getParent();

			if(next == null) {
				break;
			} else if(next instanceof Window) {
				closestWindow = (Window)next;
			} else {
				closestWindow = SwingUtilities.getWindowAncestor(next);
			}
		}

		// With no icons anywhere up the chain, the menu button gets no icon.
		if((icons == null) || icons.isEmpty()) {
			return null;
		}

		CezanneContext context = getContext();

		Dimension frameIconSize = menuIconSizeStyle.get(context);
		// The styled icon size is scaled by the context scaling before the multi-size icon is
		// built around the images found.
		frameIconSize = context.getScaling().scale(frameIconSize, 0, true);

		return new MultiSizeImageIcon(menuButton, icons, frameIconSize.width, frameIconSize.height);
	}

	@Override
	public JComponent getContentComponent() {
		return leftPanel;
	}

	@Override
	public JComponent getParentComponent() {
		return rightPanel;
	}

	protected String getWindowTitle() {
		if(window instanceof Frame) {
			return ((Frame)window).getTitle();
		} else if(window instanceof Dialog) {
			return ((Dialog)window).getTitle();
		}

		return null;
	}

	protected JRootPane getRootPane() {
		// The nearest JRootPane ancestor is used; null means the pane is not inside one yet.
		return (JRootPane)SwingUtilities.getAncestorOfClass(JRootPane.class, getJComponent());
	}
	
	/**
	 * Try to get RootPaneUI for root pane that contains this title pane.
	 *
	 * @return CezanneRootPaneUI if this title is placed in root pane UI
	 * that is CezanneRootPaneUI
	 */
	protected CezanneRootPaneUI getRootPaneUI() {
		JRootPane rootPane = getRootPane();
		if(rootPane == null)
			return null;

		RootPaneUI ui = rootPane.getUI();
		if(!(ui instanceof CezanneRootPaneUI))
			return null;

		return (CezanneRootPaneUI)ui;
	}

	protected Locale getLocale() {
		JRootPane rootPane = getRootPane();

		if(rootPane != null) {
			return rootPane.getLocale();
		}

		return getJComponent().getLocale();
	}

	/**
	 * Display the system menu.
	 */
	public void popupSystemMenuAt(int x, int y) {
		// Does nothing while the style disables the system menu.
		if(!systemMenuEnabledStyle.get(getContext())) {
			return;
		}

		if(!isWindowMaximized()) {
			// ignore positions near the window border while decorations are enabled
			CezanneRootPaneUI rootPaneUI = getRootPaneUI();
			if((rootPaneUI != null) && rootPaneUI.isDecorationsEnabled()) {
				// Unless maximized, points within 8 pixels of the left, right or top edge are
				// ignored while decorations are on; for a pane 400 wide, x from 8 to 391 with y of
				// at least 8 opens the menu, and x = 395 does not.
				int interactionZone = 8;

				if((x < interactionZone) || (x >= (getJComponent().getWidth() - interactionZone)) || (y < interactionZone)) {
					return;
				}
			}
		}

		systemMenu.show(getJComponent(), x, y);
	}

	protected void updateWindowReference() {
		Window newWindow = null;

		JRootPane rootPane = getRootPane();

		if(rootPane != null) {
			// Only a Window that directly parents the root pane counts; a root pane placed
			// anywhere else gives null.
			Container parent = rootPane.getParent();

			if(parent instanceof Window) {
				newWindow = (Window)parent;
			}
		}

		if(this.window == newWindow) {
			return;
		}

		// Listeners leave the old window before the field changes and then attach to the new one,
		// after which state, icon and title are refreshed for it.
		uninstallWindowListeners();

		this.window = newWindow;

		installWindowListeners();
		updateWindowState();
		updateMenuButtonIcon();
		updateTitleText();
	}

	protected void updateWindowState() {
		boolean requiresRefresh = false;

		// check frame state
		int newFrameState = -1;

		// A non-Frame window keeps -1, matching the initial lastWindowState, so a dialog never
		// triggers a refresh through this check; a frame going from 0 to 6 does.
		if(window instanceof Frame) {
			newFrameState = ((Frame)window).getExtendedState();
		}

		if(newFrameState != lastWindowState) {
			lastWindowState = newFrameState;
			requiresRefresh = true;
		}

		// check dialog state
		boolean newDialogResizable = false;

		// Dialog resizability is tracked the same way, and a change to it also triggers a refresh.
		if(window instanceof Dialog) {
			newDialogResizable = ((Dialog)window).isResizable();
		}

		if(newDialogResizable != dialogResizable) {
			dialogResizable = newDialogResizable;
			requiresRefresh = true;
		}

		if(!requiresRefresh) {
			return;
		}

		// The platform helper is told about the window before title and buttons are refreshed;
		// with no window only the contents are refreshed.
		if(window != null) {
			PlatformUtil.get().updateWindow(window);
		}
		refreshContents();
	}

	/**
	 * Lays the title pane out again after a change of the style, whose border gives its insets.
	 */
	protected void updateStyleInsets() {
		getJComponent().revalidate();
	}

	protected void updateMinimumSize() {
		LOGGER.debug(this, STRINGS[10]);

		CezanneContext context = getContext();

		if(minimumSizeComponent != null) {
			// Only the button area receives the styled minimum size; before install or after
			// uninstall the field is null and nothing happens.
			minimumSizeComponent.setMinimumSize(minimumSizeStyle.get(context));
		}
	}

	protected void refreshContents() {
		updateTitleText();
		updateButtonStates();
	}

	protected void updateTitleText() {
		if(titleLabel != null) {
			titleLabel.setText(getWindowTitle());
		}
	}

	protected void updateButtonStates() {
		// initial state
		boolean maximizable = isMaximizable();
		// A window that cannot be maximized never counts as maximized here, so its maximize button
		// stays bound to maximizeAction.
		boolean maximized = maximizable && isWindowMaximized();

		if(maximizeButton != null) {
			String buttonStyle;
			Action targetAction;

			if(maximized) {
				buttonStyle = STRINGS[34];
				targetAction = restoreAction;
			} else {
				buttonStyle = STRINGS[35];
				targetAction = maximizeAction;
			}

			// The name selects the style for the button's current role, and setAction rebinds it
			// so its enabled state follows the chosen action.
			maximizeButton.setName(buttonStyle);
			maximizeButton.setAction(targetAction);
		}

		// update action states
		maximizeAction.setEnabled(maximizable && !maximized);
		restoreAction.setEnabled(maximized);
		minimizeAction.setEnabled(isIconifiable());
		closeAction.setEnabled(isClosable());

		// apply states
		if(closeButton != null) {
			// With dimmedButtons every button stays visible and disabled ones show dimmed;
			// otherwise a button is shown only while enabled, which it takes from its action.
			closeButton.setVisible(dimmedButtons ? true : closeButton.isEnabled());
		}

		if(maximizeButton != null) {
			maximizeButton.setVisible(dimmedButtons ? true : maximizeButton.isEnabled());
		}

		if(minimizeButton != null) {
			minimizeButton.setVisible(dimmedButtons ? true : minimizeButton.isEnabled());
		}
	}

	@PrivateAPI
	protected void updateMenuButtonIcon() {
		// Recomputed on window changes, icon property changes and style installs;
		// getMenuButtonIcon may return null.
		if(menuButton != null) {
			menuButton.setIcon(getMenuButtonIcon());
		}
	}

	/**
	 * Clears both maximized bits and ICONIFIED on a Frame, so state 7 becomes 0; any other window
	 * is ignored. updateWindowState then refreshes the buttons before the frame is laid out again.
	 */
	protected class RestoreAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private static final String[] ACTION_STRINGS;

		// decodes the XOR-encoded string constants
		static {
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];

			for(int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				int position = 0;

				// Same scheme as the outer table, with this class's own five keys.
				while(position < chars.length) {
					int key;

					switch(position % 5) {
						case 0:
							key = 24;
							break;
						case 1:
							key = 32;
							break;
						case 2:
							key = 115;
							break;
						case 3:
							key = 82;
							break;
						default:
							key = 61;
							break;
					}

					chars[position] = (char)(chars[position] ^ key);
					position++;
				}

				decoded[index] = new String(chars).intern();
			}

			ACTION_STRINGS = decoded;
		}

		public RestoreAction() {
			// The name is read from UIManager under the first table entry; getLocale here resolves
			// to the enclosing UI, so the root pane's locale is used.
			super(UIManager.getString(ACTION_STRINGS[0], getLocale()));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, ACTION_STRINGS[1]);

			if(!(window instanceof Frame)) {
				return;
			}

			Frame frame = (Frame)window;
			int frameState = frame.getExtendedState();

			frameState &= ~(Frame.MAXIMIZED_BOTH | Frame.ICONIFIED);

			frame.setExtendedState(frameState);
			updateWindowState();

			frame.doLayout();
		}
	}

	/**
	 * Sets both maximized bits on a resizable Frame while other bits stay, so state 1 becomes 7;
	 * non-Frame or non-resizable windows are left alone.
	 */
	protected class MaximizeAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private static final String[] ACTION_STRINGS;

		// decodes the XOR-encoded string constants
		static {
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];

			for(int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				int position = 0;

				// Same scheme as the outer table, with this class's own five keys.
				while(position < chars.length) {
					int key;

					switch(position % 5) {
						case 0:
							key = 20;
							break;
						case 1:
							key = 71;
							break;
						case 2:
							key = 19;
							break;
						case 3:
							key = 102;
							break;
						default:
							key = 30;
							break;
					}

					chars[position] = (char)(chars[position] ^ key);
					position++;
				}

				decoded[index] = new String(chars).intern();
			}

			ACTION_STRINGS = decoded;
		}

		public MaximizeAction() {
			super(UIManager.getString(ACTION_STRINGS[0], getLocale()));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, ACTION_STRINGS[1]);

			if(!(window instanceof Frame)) {
				return;
			}

			Frame frame = (Frame)window;

			if(!frame.isResizable()) {
				return;
			}
			int frameState = frame.getExtendedState();

			frameState |= (Frame.MAXIMIZED_BOTH);

			frame.setExtendedState(frameState);
			updateWindowState();
			frame.doLayout();
		}
	}

	/**
	 * Adds ICONIFIED while keeping any maximized bits, so state 6 becomes 7, and RestoreAction
	 * later clears all of them; non-Frame windows are ignored.
	 */
	protected class MinimizeAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private static final String[] ACTION_STRINGS;

		// decodes the XOR-encoded string constants
		static {
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];

			for(int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				int position = 0;

				// Same scheme as the outer table, with this class's own five keys.
				while(position < chars.length) {
					int key;

					switch(position % 5) {
						case 0:
							key = 113;
							break;
						case 1:
							key = 14;
							break;
						case 2:
							key = 51;
							break;
						case 3:
							key = 77;
							break;
						default:
							key = 23;
							break;
					}

					chars[position] = (char)(chars[position] ^ key);
					position++;
				}

				decoded[index] = new String(chars).intern();
			}

			ACTION_STRINGS = decoded;
		}

		public MinimizeAction() {
			super(UIManager.getString(ACTION_STRINGS[0], getLocale()));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, ACTION_STRINGS[1]);

			if(!(window instanceof Frame)) {
				return;
			}

			Frame frame = (Frame)window;
			int frameState = frame.getExtendedState();

			frameState |= Frame.ICONIFIED;
			frame.setExtendedState(frameState);
			updateWindowState();
		}
	}

	/**
	 * Sends WINDOW_CLOSING rather than disposing, so the window's listeners and, for JFrame or
	 * JDialog, its default close operation decide what happens; without a window it does nothing.
	 */
	protected class CloseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		private static final String[] ACTION_STRINGS;

		// decodes the XOR-encoded string constants
		static {
			String[] encoded = { "", "" };
			String[] decoded = new String[encoded.length];

			for(int index = 0; index < encoded.length; index++) {
				char[] chars = encoded[index].toCharArray();
				int position = 0;

				// Same scheme as the outer table, with this class's own five keys.
				while(position < chars.length) {
					int key;

					switch(position % 5) {
						case 0:
							key = 120;
							break;
						case 1:
							key = 68;
							break;
						case 2:
							key = 87;
							break;
						case 3:
							key = 42;
							break;
						default:
							key = 22;
							break;
					}

					chars[position] = (char)(chars[position] ^ key);
					position++;
				}

				decoded[index] = new String(chars).intern();
			}

			ACTION_STRINGS = decoded;
		}

		public CloseAction() {
			super(UIManager.getString(ACTION_STRINGS[0], getLocale()));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			LOGGER.debug(CezanneWindowTitlePaneUI.this, ACTION_STRINGS[1]);

			if(window == null) {
				return;
			}

			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		}
	}
}
