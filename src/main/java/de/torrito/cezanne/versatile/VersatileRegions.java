/*
 * Declares the shared regions as public static constants, created once when the class is
 * initialized. Top-level regions are created with a name and the common PREFIX, and some are built
 * as sub-regions of another constant here. Because static fields are initialized in textual order,
 * each constant must follow everything it is built from.
 */
package de.torrito.cezanne.versatile;

import de.torrito.cezanne.CezanneRegion;
import de.torrito.util.integrated.CodeGroup;

/**
 * Regions shared by the component libraries (docking, side panes, collapsible and task panes,
 * renderers, ...): each library maps its components to these regions, so one style fits all of them.
 */
@CodeGroup("cezanne-core")
public class VersatileRegions {
	
	/**
	 * Computed at run time from the package name, e.g. de.torrito.cezanne.versatile.Cezanne, so it
	 * is not a compile-time constant and must stay above the regions that use it, or they would
	 * receive null.
	 */
	protected static final String PREFIX = VersatileRegions.class.getPackage().getName() + ".Cezanne";
	
	public static final CezanneRegion ROOT_WINDOW = CezanneRegion.createKeyed("RootWindow", PREFIX);
	public static final CezanneRegion DOCKING_PANEL = CezanneRegion.createKeyed("DockingPanel", PREFIX);
	public static final CezanneRegion DOCKING_VIEW = CezanneRegion.createKeyed("DockingView", PREFIX);
	/**
	 * Built from DOCKING_VIEW, which must be declared above; the same holds for the side pane item
	 * and the surface part.
	 */
	public static final CezanneRegion DOCKING_VIEW_TITLE_PANE = DOCKING_VIEW.subRegion("TitlePane");
	public static final CezanneRegion DOCKING_FAST_VIEW = DOCKING_VIEW.subRegion("FastView");
	public static final CezanneRegion SIDE_PANE = CezanneRegion.createKeyed("SidePane", PREFIX);
	public static final CezanneRegion SIDE_PANE_ITEM = SIDE_PANE.subRegion("Item");
	public static final CezanneRegion COLLAPSIBLE_PANE_CONTAINER = CezanneRegion.createKeyed("CollapsiblePaneContainer", PREFIX);
	public static final CezanneRegion COLLAPSIBLE_PANE_TITLE = CezanneRegion.createKeyed("CollapsiblePaneTitle", PREFIX);
	public static final CezanneRegion TASK_PANE_TITLE = CezanneRegion.createKeyed("TaskPaneTitle", PREFIX);
	public static final CezanneRegion TASK_PANE_CONTENT = CezanneRegion.createKeyed("TaskPaneContent", PREFIX);
	public static final CezanneRegion TAB_BORDER = CezanneRegion.createKeyed("TabBorder", PREFIX);
	public static final CezanneRegion SURFACE = CezanneRegion.createKeyed("Surface", PREFIX);
	public static final CezanneRegion SURFACE_PART = SURFACE.subRegion("Part");
	public static final CezanneRegion GROUP = CezanneRegion.createKeyed("Group", PREFIX);
	public static final CezanneRegion HOLDER = CezanneRegion.createKeyed("Holder", PREFIX);
	public static final CezanneRegion MAPPED = CezanneRegion.createKeyed("Mapped", PREFIX);
	public static final CezanneRegion rendererRegion = CezanneRegion.createKeyed("Renderer", PREFIX);
	public static final CezanneRegion secondaryRendererRegion = CezanneRegion.createKeyed("SecondaryRenderer", PREFIX);
	
}
