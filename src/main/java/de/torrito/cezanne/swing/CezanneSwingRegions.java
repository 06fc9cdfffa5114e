/*
 * Builds each region once, as a static constant, when the class is first initialized: top-level
 * regions from a name and the package prefix, and part regions derived from their parent region.
 * Static fields are set in textual order, so PREFIX and every parent region already hold their
 * values when the lines that use them run.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.util.integrated.CodeGroup;

/**
 * The regions of the Swing components, one per Swing UI class id (the region name is the class id
 * without its "UI" suffix, and the Cezanne UI class is named "Cezanne" + name + "UI" in this package),
 * and the regions of their parts. The look and feel adds every region declared here to its region store.
 */
@CodeGroup("cezanne-core")
public class CezanneSwingRegions {
	
	/**
	 * Taken from this class's own package, so it follows a package rename; here it is
	 * "de.torrito.cezanne.swing.Cezanne", the start of UI class names such as
	 * de.torrito.cezanne.swing.CezanneFileChooserUI.
	 */
	protected static final String PREFIX = CezanneSwingRegions.class.getPackage().getName() + ".Cezanne";
	
	/**
	 * JButton reports the UI class id "ButtonUI", so its region is named "Button".
	 */
	public static final CezanneRegion BUTTON = CezanneRegion.create("Button", PREFIX);
	public static final CezanneRegion CHECK_BOX = CezanneRegion.create("CheckBox", PREFIX);
	public static final CezanneRegion CHECK_BOX_MENU_ITEM = CezanneRegion.create("CheckBoxMenuItem", PREFIX);
	public static final CezanneRegion COLOR_CHOOSER = CezanneRegion.create("ColorChooser", PREFIX);
	public static final CezanneRegion COMBO_BOX = CezanneRegion.create("ComboBox", PREFIX);
	public static final CezanneRegion DESKTOP_PANE = CezanneRegion.create("DesktopPane", PREFIX);
	public static final CezanneRegion EDITOR_PANE = CezanneRegion.create("EditorPane", PREFIX);
	/**
	 * JFileChooser reports "FileChooserUI", which gives the region "FileChooser" and, with the
	 * prefix, the UI class CezanneFileChooserUI of this package.
	 */
	public static final CezanneRegion FILE_CHOOSER = CezanneRegion.create("FileChooser", PREFIX);
	public static final CezanneRegion FORMATTED_TEXT_FIELD = CezanneRegion.create("FormattedTextField", PREFIX);
	public static final CezanneRegion INTERNAL_FRAME = CezanneRegion.create("InternalFrame", PREFIX);
	public static final CezanneRegion LABEL = CezanneRegion.create("Label", PREFIX);
	public static final CezanneRegion LIST = CezanneRegion.create("List", PREFIX);
	public static final CezanneRegion MENU_BAR = CezanneRegion.create("MenuBar", PREFIX);
	public static final CezanneRegion MENU_ITEM = CezanneRegion.create("MenuItem", PREFIX);
	public static final CezanneRegion MENU = CezanneRegion.create("Menu", PREFIX);
	public static final CezanneRegion OPTION_PANE = CezanneRegion.create("OptionPane", PREFIX);
	public static final CezanneRegion PANEL = CezanneRegion.create("Panel", PREFIX);
	public static final CezanneRegion PASSWORD_FIELD = CezanneRegion.create("PasswordField", PREFIX);
	public static final CezanneRegion POPUP_MENU = CezanneRegion.create("PopupMenu", PREFIX);
	/**
	 * Popup menu separators are the nested class JPopupMenu.Separator, with their own class id
	 * "PopupMenuSeparatorUI", so they get a region apart from SEPARATOR.
	 */
	public static final CezanneRegion POPUP_MENU_SEPARATOR = CezanneRegion.create("PopupMenuSeparator", PREFIX);
	public static final CezanneRegion PROGRESS_BAR = CezanneRegion.create("ProgressBar", PREFIX);
	public static final CezanneRegion RADIO_BUTTON = CezanneRegion.create("RadioButton", PREFIX);
	public static final CezanneRegion RADIO_BUTTON_MENU_ITEM = CezanneRegion.create("RadioButtonMenuItem", PREFIX);
	public static final CezanneRegion ROOT_PANE = CezanneRegion.create("RootPane", PREFIX);
	public static final CezanneRegion SCROLL_BAR = CezanneRegion.create("ScrollBar", PREFIX);
	public static final CezanneRegion SCROLL_PANE = CezanneRegion.create("ScrollPane", PREFIX);
	public static final CezanneRegion SEPARATOR = CezanneRegion.create("Separator", PREFIX);
	public static final CezanneRegion SLIDER = CezanneRegion.create("Slider", PREFIX);
	public static final CezanneRegion SPINNER = CezanneRegion.create("Spinner", PREFIX);
	public static final CezanneRegion SPLIT_PANE = CezanneRegion.create("SplitPane", PREFIX);
	public static final CezanneRegion TABBED_PANE = CezanneRegion.create("TabbedPane", PREFIX);
	public static final CezanneRegion TABLE_HEADER = CezanneRegion.create("TableHeader", PREFIX);
	public static final CezanneRegion TABLE = CezanneRegion.create("Table", PREFIX);
	public static final CezanneRegion TEXT_AREA = CezanneRegion.create("TextArea", PREFIX);
	public static final CezanneRegion TEXT_FIELD = CezanneRegion.create("TextField", PREFIX);
	public static final CezanneRegion TEXT_PANE = CezanneRegion.create("TextPane", PREFIX);
	public static final CezanneRegion TOGGLE_BUTTON = CezanneRegion.create("ToggleButton", PREFIX);
	public static final CezanneRegion TOOL_BAR = CezanneRegion.create("ToolBar", PREFIX);
	/**
	 * The same holds for JToolBar.Separator, whose class id is "ToolBarSeparatorUI".
	 */
	public static final CezanneRegion TOOL_BAR_SEPARATOR = CezanneRegion.create("ToolBarSeparator", PREFIX);
	public static final CezanneRegion TOOL_TIP = CezanneRegion.create("ToolTip", PREFIX);
	public static final CezanneRegion TREE = CezanneRegion.create("Tree", PREFIX);
	public static final CezanneRegion VIEWPORT = CezanneRegion.create("Viewport", PREFIX);
	
	// parts of components and regions without a Swing UI
	public static final CezanneRegion ARROW_BUTTON = CezanneRegion.createKeyed("ArrowButton", PREFIX);
	/**
	 * Sub-regions must stay below the region they derive from: a static initializer that names a
	 * later static field by its simple name does not compile, and a qualified forward reference
	 * would read null.
	 */
	public static final CezanneRegion TABBED_PANE_TAB_AREA = TABBED_PANE.subRegion("TabArea");
	public static final CezanneRegion TABBED_PANE_CONTENT = TABBED_PANE.subRegion("Content");
	public static final CezanneRegion TABLE_HEADER_CELL = TABLE_HEADER.subRegion("Cell");
	/**
	 * The divider is a part of a split pane and has no Swing UI class id of its own, so it is a
	 * sub-region of SPLIT_PANE.
	 */
	public static final CezanneRegion SPLIT_PANE_DIVIDER = SPLIT_PANE.subRegion("Divider");
	public static final CezanneRegion POPUP_MENU_ICON_COLUMN = POPUP_MENU.subRegion("IconColumn");
	public static final CezanneRegion MENU_ITEM_ACCELERATOR = MENU_ITEM.subRegion("Accelerator");
	public static final CezanneRegion TOOL_TIP_ACCELERATOR = TOOL_TIP.subRegion("Accelerator");
	public static final CezanneRegion TITLED_BORDER = CezanneRegion.createKeyed("TitledBorder", PREFIX);
	public static final CezanneRegion CEZANNE = CezanneRegion.createKeyed("Cezanne", PREFIX);
	
}
