package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.ColorUsage;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JRootPane;
import javax.swing.plaf.UIResource;

/**
 * This class manages painting background for the window belonging to the root
 * pane.
 */
@CodeGroup("cezanne-core")
public class WindowBackgroundManager {

	/** The root pane UI */
	protected CezanneRootPaneUI rootPaneUI;
	
	/** The window the root pane belongs to */
	protected Window targetWindow;
	
	/**
	 * The background color manually set on the window. Required to track manual
	 * background changes.
	 */
	protected Color appliedBackground;
	
	/** The original window background */
    protected Color originalBackground;
	
	/**
     * Ctor
     * 
     * @param rootPaneUI the Cezanne root pane UI
     */
    public WindowBackgroundManager( CezanneRootPaneUI rootPaneUI ) {
        this.rootPaneUI = rootPaneUI;
    }
    
    /**
     * Tries to find the window that is the parent of the rootpane. If found, it 
     * returns this window, otherwise it will just return <code>null</code>.
     * 
     * @return The window that is the parent of the rootpane or
     *         <code>null</code>, if no such window exists.
     */
    protected Window findWindow() {
        JRootPane rootPane = rootPaneUI.getJComponent();
        if(rootPane == null) {
            return null;            
        }
        
        Container parent = rootPane.getParent();
        if(parent instanceof Window) {
            return (Window)parent;
        }
        else {
            return null;
        }
    }
    
    /**
     * Update the window which store informations used for restoring changes
     * to the background.
     */
    public void updateWindow() {
    	Window w = findWindow();
    	if( w != targetWindow ) { // remember new window
    		
    		// Unset old window's background properties
    		restoreWindow();
    		
    		// Reassign to remove old window
    		targetWindow = w;
    		
    		if( targetWindow != null ) {
    			Color bg = targetWindow.getBackground();
    			if( bg == null || (bg instanceof UIResource) ) {
    				// don't override manual settings.
    				originalBackground = bg;
    				applyBackground();
    			}
    			applyMinimumSize();
    		}
    	}
    	else if( targetWindow != null && targetWindow.getBackground() == appliedBackground ) {
    		// background not changed manually, so apply it again
    		applyBackground();
    	}
    }
	
	/**
     * Apply the background color of the root pane UI's context to the window.
     */
    protected void applyBackground() {
    	Color bgc = rootPaneUI.getContext().getColor( ColorUsage.BACKGROUND );
    	targetWindow.setBackground( bgc );
    	appliedBackground = bgc;
    }
    
    /**
     * Remove any modifications of the window that were made by this
     * <code>WindowBackgroundManager</code>.
     */
    public void restoreWindow() {
        if( targetWindow != null) {
            if( targetWindow.getBackground() == appliedBackground ) {
                targetWindow.setBackground( originalBackground );
            }
        }
        targetWindow = null;
        appliedBackground = null;
        originalBackground = null;
    }
    
    /**
     * Refresh the window settings. Applies the minimum size to the window if
     * none is set yet.
     */
    public void refresh() {
    	applyMinimumSize();
    }
    
    /** Change notification; does nothing. */
    public void onChange() {
    }
    
    /**
     * Set the minimal size to the target window if it is not already set.
     */
    protected void applyMinimumSize() {
    	if( targetWindow != null && rootPaneUI != null
    			&& ! targetWindow.isMinimumSizeSet() )
    		targetWindow.setMinimumSize( rootPaneUI.computeTitleBarSize() );
    }
}
