package de.torrito.cezanne.jide;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.pane.FloorTabbedPane;

import de.torrito.cezanne.jide.ui.BannerPanelUI;
import de.torrito.cezanne.jide.ui.BreadcrumbBarUI;
import de.torrito.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI;
import de.torrito.cezanne.jide.ui.CezanneJideDockableFrameAUI;
import de.torrito.cezanne.jide.ui.CollapsiblePaneBodyUI;
import de.torrito.cezanne.jide.ui.CollapsiblePanesUI;
import de.torrito.cezanne.jide.ui.ComboBoxPanelUI;
import de.torrito.cezanne.jide.ui.DockingPanelUI;
import de.torrito.cezanne.jide.ui.FloorTabbedPaneUI;
import de.torrito.cezanne.jide.ui.SplitPaneDividerUI;
import de.torrito.cezanne.jide.ui.SplitPaneUI;
import de.torrito.cezanne.jide.ui.StatusBarItemUI;
import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;

/**
 * The UI factory of the panels while the JIDE extension is installed: JIDE builds many of its components on
 * {@link javax.swing.JPanel}, so they share the panel's UI key. This factory gives each of them the UI of the JIDE
 * support, and every other panel the UI that was installed for panels before.
 */
@ReflectionTarget
@CodeGroup("cezanne-jide")
public class CezanneJideUiFactoryPanel {

	/** The UI key of the panels. */
	public static final String UI_CLASS_ID = "PanelUI";

	/** The value of the panels' UI key before the JIDE extension put this factory there. */
	private static volatile Object previousUI;

	/**
	 * @param value
	 *            The value of the panels' UI key before this factory was put there.
	 */
	public static void setPreviousUI(Object value) {
		// Written when the extension installs and read by createUI on the thread that builds a UI;
		// volatile makes the new value visible there.
		previousUI = value;
	}

	/**
	 * @return The value of the panels' UI key before this factory was put there.
	 */
	public static Object getPreviousUI() {
		return previousUI;
	}

	/**
	 * Creates the UI of a panel.
	 * 
	 * @param c
	 *            The panel.
	 * @return Its UI.
	 */
	@ReflectionTarget
	public static ComponentUI createUI(JComponent c) {
		// The specific parts are tested before isJideComponent, so each gets its own UI class here
		// and not the previous UI.
		if (CezanneCoreJideUtil.isSplitPane(c)) {
			return new SplitPaneUI();
		}
		if (CezanneCoreJideUtil.isSplitPaneDivider(c)) {
			return new SplitPaneDividerUI();
		}
		if (CezanneCoreJideUtil.isHolder(c)) {
			return new BannerPanelUI();
		}
		if (CezanneCoreJideUtil.isLabelStatusBarItem(c) || CezanneCoreJideUtil.isMemoryStatusBarItem(c)
				|| CezanneCoreJideUtil.isResizeStatusBarItem(c)) {
			return new StatusBarItemUI();
		}
		if (CezanneCoreJideUtil.isGroup(c)) {
			return new CollapsiblePanesUI();
		}
		if (CezanneCoreJideUtil.isSurfacePart(c)) {
			return new CollapsiblePaneBodyUI();
		}
		// JIDE panels matched by none of the tests above.
		if (CezanneCoreJideUtil.isJideComponent(c)) {
			return createJideUI(c);
		}
		return createPreviousUI(c);
	}

	/**
	 * Creates the UI of a JIDE panel whose support is an attached UI, or that has a class of its own.
	 */
	protected static ComponentUI createJideUI(JComponent c) {
		if (CezanneCoreJideUtil.isBreadcrumbBar(c)) {
			return new BreadcrumbBarUI();
		}
		if (CezanneCoreJideUtil.isComboBoxEditorPanel(c)) {
			return new ComboBoxPanelUI();
		}
		if (CezanneCoreJideUtil.isDockingPanel(c)) {
			return new DockingPanelUI();
		}
		if (CezanneCoreJideUtil.isDockableFrame(c)) {
			// The casts rely on these checks matching only these classes. These components keep
			// the previous panel UI and get the attached UI beside it.
			DockableFrame frame = (DockableFrame) c;
			CezanneUtil.attachUIExact(frame, new CezanneJideDockableFrameAUI(frame));
		} else if (CezanneCoreJideUtil.isSurface(c)) {
			CollapsiblePane pane = (CollapsiblePane) c;
			CezanneUtil.attachUIExact(pane, new CezanneJideCollapsiblePaneAUI(pane));
		} else if (CezanneCoreJideUtil.isTabbedPane(c)) {
			FloorTabbedPane pane = (FloorTabbedPane) c;
			CezanneUtil.attachUIExact(pane, new FloorTabbedPaneUI(pane));
		}
		// Reached after attaching and for JIDE panels that no test matches.
		return createPreviousUI(c);
	}

	/**
	 * Creates the UI that was installed for panels before.
	 */
	protected static ComponentUI createPreviousUI(JComponent c) {
		Object previous = previousUI;
		// Where nothing was recorded, the engine's own panel UI is used.
		if (previous == null) {
			return CezannePanelUI.createUI(c);
		}
		// A fresh UIDefaults resolves the stored class name or class without changing the
		// installed defaults.
		UIDefaults defaults = new UIDefaults();
		defaults.put(UI_CLASS_ID, previous);
		return defaults.getUI(c);
	}
}
