/*
 * A Swing-based PlatformUtil that adds Cezanne-specific handling for root panes whose UI is a
 * CezanneRootPaneUI. applyConfig decides whether a RootPaneScaleListener exists.
 * installComponentUI and uninstallComponentUI then register it with, or remove it from, each
 * CezanneRootPaneUI, so applyConfig must run before the UIs are installed. Root-pane mouse
 * handling and window shapes are also taken from the CezanneRootPaneUI. Other root panes fall back
 * to the base behavior or are left unshaped.
 */
package de.torrito.cezanne.platform;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.ProductProperties;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.painter.CezanneShape;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesRootPane;
import de.torrito.cezanne.swing.rootpane.RootPaneOverlayMouseHandler;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.RootPaneUI;

/** {@link PlatformUtil} based on Swing, using the {@link CezanneRootPaneUI} for root pane listeners and window shapes. */
@CodeGroup("cezanne-core")
public class SwingPlatformUtil extends PlatformUtil {
	///////////////////////
	//Initialization
	public void applyConfig(CezanneConfig config) {
		// Each call creates a new listener when per-screen scaling is on and drops it otherwise.
		if (config.getPerScreenScaling().isValue()) {
			this.rootPaneListener = new RootPaneScaleListener();
		} else {
			this.rootPaneListener = null;
		}
	}
	
	@Override
	protected String buildIdentifier() {
		// The version is read from the product properties loaded for CezanneLookAndFeel; the
		// result has the form version, a hyphen, then codeName.
		ProductProperties properties = new ProductProperties(null).load(CezanneLookAndFeel.class);
		return properties.getVersion().toString() + "-" + this.codeName;
	}
	
	/////////////////////////////
	///Decorations
	protected CezanneRootPaneUI getRootPaneUI(JRootPane rootPane) {
		// Returns null both for a null root pane and for one whose UI is not a CezanneRootPaneUI.
		if (rootPane == null)
			return null;
		
		RootPaneUI ui = rootPane.getUI();
		if (!(ui instanceof CezanneRootPaneUI))
			return null;
		
		return (CezanneRootPaneUI) ui;
	}
	
	/////////////////////////////
	///Root Pane
	@Override
	public MouseInputListener createRootPaneListener(JRootPane rootPane) {
		CezanneRootPaneUI rootPaneUI = this.getRootPaneUI(rootPane);
		// Only Cezanne root panes get the overlay mouse handler; others keep the base listener.
		if(rootPaneUI != null)
			return new RootPaneOverlayMouseHandler(rootPaneUI);
		return super.createRootPaneListener(rootPane);
	}
	
	/////////////////////////////
	///Window
	@Override
	public void updateWindowShape(JRootPane rootPane) {
		CezanneRootPaneUI ui = this.getRootPaneUI(rootPane);
		if(ui == null)
			return;
		
		Window w = ui.getWindow();
		if(w == null)
			return;
		
		// Returns without changes when the window has no UI, no window or no shape support.
		if(!CezanneJavaUtil.isShapeSupported(w))
			return;
		
		// Bounds start at 0,0, because the shape is in the window's own coordinates.
		Rectangle bounds = new Rectangle(0, 0, w.getWidth(), w.getHeight());
		Shape shape = null;
		// When shaping is suppressed, or no WINDOW_SHAPE painter is set, shape stays null and that
		// null is still compared and applied.
		if(!CezanneJavaUtil.isShapeSuppressed(w)) {
			CezanneContext context = ui.getContext();
			CezanneShape cmp = CezannePropertiesRootPane.WINDOW_SHAPE.get(context);
			if(cmp != null)
				shape = cmp.getShape(context, bounds.x, bounds.y, bounds.width, bounds.height, 0.0F);
		}
		Shape current = getWindowShape(w);
		// Sets the shape only when it differs from the current one, which avoids redundant calls
		// on each update.
		if(!CezanneJavaUtil.equals(current, shape))
			setWindowShape(w, shape);
	}
	
	///////////////////////////////
	///Window Decorations
	@Override
	public <T extends JComponent> void installComponentUI(JComponent c, ComponentUI ui) {
		// The base install runs first, then the scale listener is hooked to Cezanne root pane UIs.
		super.installComponentUI(c, ui);
		
		//window decoration
		if(this.rootPaneListener != null && ui instanceof CezanneRootPaneUI)
			this.rootPaneListener.register((CezanneRootPaneUI)ui);
	}
	
	@Override
	public <T extends JComponent> void uninstallComponentUI(JComponent c, ComponentUI ui) {
		super.uninstallComponentUI(c, ui);
		
		//window decoration
		if(this.rootPaneListener != null && ui instanceof CezanneRootPaneUI)
			this.rootPaneListener.unregister((CezanneRootPaneUI)ui);
	}
	
	/**
	 * Null when per-screen scaling is off, which skips registration in the install and uninstall
	 * methods.
	 */
	protected RootPaneScaleListener rootPaneListener;
}
