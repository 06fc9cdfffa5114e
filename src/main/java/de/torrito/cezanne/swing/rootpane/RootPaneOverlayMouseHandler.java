package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JRootPane;

@CodeGroup("cezanne-core")
public class RootPaneOverlayMouseHandler extends RootPaneMouseHandler
{
	protected boolean overlayShown;
	protected boolean overlayEnabled = true;
	
	/**
	 * Ctor.
	 * @param rootPaneUI
	 */
	public RootPaneOverlayMouseHandler( CezanneRootPaneUI rootPaneUI ) {
		super( rootPaneUI );
	}
	
	/** {@inheritDoc} */
	@Override
	protected void resizeWindow( MouseEvent me ) {
		if( ! overlayShown ) {
			showOverlay();
			overlayShown = true;
		}
		super.resizeWindow( me );
	}
	
	/** {@inheritDoc} */
	@Override
    public void mouseReleased( MouseEvent me ) {
    	if( overlayShown ) {
    		hideOverlay();
    		overlayShown = false;
    	}    	
    	super.mouseReleased( me );
    }
    
    /**
     * Get the layered pane.
     * 
     * @return The layered pane.
     */
    protected JLayeredPane getLayeredPane() {
    	final JRootPane r = getRootPane();
    	if( r == null ) return null;
    	
    	return r.getLayeredPane();
    }
    
    /**
     * Show the overlay. Do nothing if {@link #overlayEnabled} is disabled. This
     * is meant to be called when the user starts resizing the window.
     */
    protected void showOverlay() {
    	if( ! overlayEnabled ) return;
    	if( Toolkit.getDefaultToolkit().isDynamicLayoutActive() ) return;
    	
    	final JLayeredPane layer = getLayeredPane();
    	if( layer == null ) return;

		final int w = layer.getWidth();
		final int h = layer.getHeight();
		if( w <= 0 || h <= 0 ) return;
		
    	// Draw a "snapshot" of the rootpane
		new RootPaneSnapshot( getRootPane() );
    }
    
    /**
     * Hide the overlay. Do nothing if {@link #overlayEnabled} is disabled.
     * This is meant be called whenever the user stops resizing the window.
     */
    protected void hideOverlay() {
    	if( ! overlayEnabled ) return;
    	
    	JLayeredPane layer = getLayeredPane();
    	if( layer == null ) return;
    	
    	RootPaneSnapshot.removeOverlays( getRootPane() );
    }
}
