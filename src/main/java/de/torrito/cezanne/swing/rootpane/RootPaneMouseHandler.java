package de.torrito.cezanne.swing.rootpane;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesRootPane;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Handles mouse events on the window of the root pane for moving the window
 * by its title bar and resizing it at its borders.
 */
@CodeGroup("cezanne-core")
public class RootPaneMouseHandler implements MouseInputListener {
	/** Logger for this class */
	protected static final CezanneLogger logger = CezanneLogger.getLogger( RootPaneMouseHandler.class );
	
	/** Default minimal window size */
	protected static final Dimension defaultMinimumSize = new Dimension( 50, 20 );
	
	/** Root pane UI affiliated with this object */
	protected CezanneRootPaneUI rootPaneUI;
	
	/** Encapsulate cursor manipulation on main window */
	protected CursorManager cursorManager;
	
	/** Current dragging state: 1 = none, 2 = moving, 3 = resizing */
	protected int dragState;
	
	/** Mouse coordinates, relative to the window, where the drag started */
	protected Point dragOrigin;
	
	/** Window size at beginning of window resize */
	protected Dimension initialSize;
	
	/** Current resizing direction */
	protected CezanneDirection resizeDirection;
	
	/** Last time for logging */
	protected long lastLogTime;	
	
	/** Strings used by this class, stored encoded */
	private static final String[] strings = new String[] {
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" ),
		decode( "" ), decode( "" ), decode( "" ), decode( "" ), decode( "" )
	};
	
	/** Decode an encoded string of this class */
	private static String decode( String s ) {
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			int key;
			switch( i % 5 ) {
			case 0: key = 6; break;
			case 1: key = 102; break;
			case 2: key = 74; break;
			case 3: key = 53; break;
			default: key = 47; break;
			}
			chars[i] = (char)( chars[i] ^ key );
		}
		return new String( chars ).intern();
	}
	
	public RootPaneMouseHandler( CezanneRootPaneUI rootPaneUI ) {
		this.rootPaneUI = rootPaneUI;
		cursorManager = new CursorManager();
		dragState = 1; // none
		dragOrigin = new Point(); 
		initialSize = new Dimension();
	}
	
	/**
	 * Obtain the rootpane to handle. The rootpane may not be
	 * <code>null</code>.
	 * 
	 * @return The rootpane
	 */
	protected JRootPane getRootPane() {		
		return rootPaneUI.getJComponent();
	}
	
	/**
	 * Obtain the title bar to handle
	 * 
	 * @return The title bar, <code>null</code> for none.
	 */
	protected JComponent getTitleBar() {		
		return rootPaneUI.getTitlePane();
	}
	
	/** {@inheritDoc} */
	@Override
    public void mousePressed( MouseEvent e ) {
    	logEvent( strings[9] );
    	
    	if( ! hasWindowDecorations() ) {
    		return;
    	}
    	
    	final Point p = e.getPoint();
    	final Window w = (Window)e.getSource();
        if( w == null ) return;
        
        // Raise window, if possible
        w.toFront();
        
        // Check resize corners
        if( isWindowResizable( w ) ) {
            CezanneDirection resizeDirection = getResizeDirection( w, p.x, p.y );
            if( resizeDirection != null ) {
            	dragState = 3; // resizing
            	this.resizeDirection = resizeDirection;
            	this.dragOrigin.x = p.x;
            	this.dragOrigin.y = p.y;
            	this.initialSize.width = w.getWidth();
            	this.initialSize.height = w.getHeight();
                
                // user has started resizing the window
                // -> now all the drag events
            	return;            	
            }
        }
        
        // Check movable
        if( isWindowMovable( w ) ) {        	
            // TODO Maybe use the root pane instead?
            final JComponent titleBar = getTitleBar();
            final Point titleBarPoint = SwingUtilities.convertPoint( w, p, titleBar );
            
            if( titleBar != null && titleBar.contains( titleBarPoint ) ) {
	            dragState = 2; // moving
	            this.dragOrigin.x = p.x;
	            this.dragOrigin.y = p.y;
                return;
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseReleased( MouseEvent e ) {
        logEvent( strings[4] );
        
        if( ! hasWindowDecorations() ) return;
        
        final Window w = (Window)e.getSource();
        
        if( dragState == 3 ) { // resizing
            if( w != null && ! w.isValid() ) {
                w.validate();
                getRootPane().repaint();
            }
        }
        
        dragState = 1; // none
         
        updateCursor( e );
    }
    
	/** {@inheritDoc} */
	@Override
    public void mouseMoved( MouseEvent e ) {
        logEvent( strings[6] );
        if( ! hasWindowDecorations() ) return;
        updateCursor( e );
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseDragged( MouseEvent e ) {
        logEvent( strings[7] );
        
        if( ! hasWindowDecorations() )
        	return;
        
        if( dragState == 2 ) { // moving
            moveWindow( e );
        }
        else if( dragState == 3 ) { // resizing
            resizeWindow( e );
        }
    }    
    
    /**
     * Moves the window to the current mouse location, keeping the point where
     * the drag started under the mouse.
     * 
     * @param e
     *            The mouse event, obtained during mouse
     *            dragging-movement, which initiates the window move operation
     */
    protected void moveWindow( MouseEvent e ) {
        logEvent( strings[8] );
        
        final int newX = e.getXOnScreen() - dragOrigin.x;
        final int newY = e.getYOnScreen() - dragOrigin.y;
        
        final Window w = (Window)e.getSource();
        w.setLocation( newX, newY );
    }
    
    /**
     * Resizes the window based on the current mouse position.
     * 
     * @param e
     *            The mouse event, obtained during mouse
     *            dragging-movement, which initiates the window resize operation
     */
    protected void resizeWindow( MouseEvent e ) {
        logEvent( strings[5] );
        
        final Window w = (Window)e.getSource();
        final Point p = e.getPoint();
        
        // Modify bounds of window so it matches new desired bounds
        final Rectangle bounds = w.getBounds();
        final Rectangle initialBounds = new Rectangle( bounds );

        // Force minimum size
        Dimension minimumSize = null;
        if( rootPaneUI.isBorderPainted() ) {
            minimumSize = w.getMinimumSize();
        }
        else {
            final JComponent titleBar = rootPaneUI.getTitlePane();
            if( titleBar != null ) minimumSize = titleBar.getMinimumSize();
            else                   minimumSize = (Dimension)defaultMinimumSize.clone();
            
            Insets windowBorderInsets = getRootPane().getInsets();
            minimumSize.height += windowBorderInsets.bottom;    // prevent cut off
            if( ! rootPaneUI.isDecorationsEnabled() ) {
            	minimumSize.height += windowBorderInsets.top;
            	minimumSize.width += windowBorderInsets.left + windowBorderInsets.right;
            }
        }
        
        Dimension maxOverlaySize = rootPaneUI.getDecorationSize();
        if( maxOverlaySize != null ) {
        	// Extrude so that overlays always fit
	        minimumSize.width = Math.max( minimumSize.width, maxOverlaySize.width );
	        minimumSize.height = Math.max( minimumSize.height, maxOverlaySize.height );
        }
        
        final int dx = p.x - dragOrigin.x;
        final int dy = p.y - dragOrigin.y;
        final int w2 = bounds.width - initialSize.width;
        final int h2 = bounds.height - initialSize.height;
        
        if( resizeDirection == CezanneDirection.NORTH ) {
            applyResize( bounds, minimumSize, 0, dy, 0, -dy );            
        }
        else if( resizeDirection == CezanneDirection.SOUTH ) {
            applyResize( bounds, minimumSize, 0, 0, 0, (dy - h2) );
        }
        else if( resizeDirection == CezanneDirection.WEST ) {
            applyResize( bounds, minimumSize, dx, 0, -dx, 0 );
        }
        else if( resizeDirection == CezanneDirection.EAST ) {
            applyResize( bounds, minimumSize, 0, 0, dx - w2, 0 );
        }
        else if( resizeDirection == CezanneDirection.NORTH_WEST ) {
            applyResize( bounds, minimumSize, dx, dy, -dx, -dy );
        }
        else if( resizeDirection == CezanneDirection.NORTH_EAST ) {
            applyResize( bounds, minimumSize, 0, dy, (dx - w2), -dy );
        }
        else if( resizeDirection == CezanneDirection.SOUTH_WEST ) {
            applyResize( bounds, minimumSize, dx, 0, -dx, (dy - h2) );
        }
        else if( resizeDirection == CezanneDirection.SOUTH_EAST ) {
            applyResize( bounds, minimumSize, 0, 0, dx - w2, dy - h2 );
        }

        // Apply potentially new bounds
        if( ! bounds.equals( initialBounds ) ) {
            setWindowBounds( w, bounds );
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseEntered( MouseEvent e ) {
        logEvent( strings[1] );
        if( ! SwingUtilities.isLeftMouseButton( e ) ) {
            updateCursor( e );
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseExited( MouseEvent e ) {
        logEvent( strings[3] );
        if( ! SwingUtilities.isLeftMouseButton( e ) ) {
        	final Window w = (Window)e.getSource();
        	cursorManager.restoreCursor( w );
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public void mouseClicked( MouseEvent ev ) {
    	logEvent( strings[2] );
    	
        final Window w = (Window)ev.getSource();
        if( ! (w instanceof Frame) ) return;
        
        final Frame f = (Frame)w;
        
        // Check whether event lies on title bar
        final JComponent titleBar = getTitleBar();
        if( titleBar == null ) return;
        
        final Point eventOnWindow = ev.getPoint();
        final Point eventOnTitleBar = SwingUtilities.convertPoint( w, eventOnWindow, titleBar );
        if( ! titleBar.contains( eventOnTitleBar ) ) return;
        
		// Check for maximize / minimize events
		if( f.isResizable() &&  ev.getClickCount() % 2 == 0 ) {
		    if( SwingUtilities.isLeftMouseButton( ev ) ) {
		        int newState = f.getExtendedState();
		        if( ( newState & Frame.MAXIMIZED_BOTH ) == 0 ) {
		        	// Maximize the window
		            f.setExtendedState( newState | Frame.MAXIMIZED_BOTH );
		        }
		        else {
		        	// Restore the window
		            f.setExtendedState( newState & ~Frame.MAXIMIZED_BOTH );
		        }
		    }
		}        
    }
    
    /**
     * Update the cursor based on the current mouse event 
     * 
     * @param e The mouse event
     */
    protected void updateCursor( MouseEvent e ) {
    	final Window w = (Window)e.getSource();
        final CezanneDirection resizeDirection = getResizeDirection( w, e.getX(), e.getY() );
        
        if( resizeDirection != null && isWindowResizable( w ) ) {
        	int cursorType = getCursorType( resizeDirection );
    		Cursor cursor = Cursor.getPredefinedCursor( cursorType );
    		cursorManager.applyCursor( w, cursor );
            // TODO restore cursor when state changes?
        }
        else { // reset cursor to previous
        	cursorManager.restoreCursor( w );
        }
    }
    
    /**
     * Set bounds of the given window to the specified bounds. If dynamic layout
     * is enabled, the window is validated to update components. Otherwise, the
     * root pane is updated by setting the size rectangle directly.
     * 
     * @param w The window
     * @param bounds The new bounds
     */
    protected void setWindowBounds( Window w, Rectangle bounds ) 
    {  
    	w.setBounds( bounds );
    	
    	if( Toolkit.getDefaultToolkit().isDynamicLayoutActive() ) {    		
    		w.validate();
            getRootPane().repaint();
    	}
    	else {            
            // Update size of root pane manually
            final JRootPane r = getRootPane();
            r.setSize( bounds.width, bounds.height );            
            r.doLayout();            
            JComponent tp = rootPaneUI.getTitlePane();
            if(tp != null) {
            	tp.doLayout();
            }
        }
    }
    
    /**
     * Check whether the window is resizable and not maximized. If all check
     * out, <code>true</code> is returned, otherwise <code>false</code> is
     * returned.
     * 
     * @param w The window to check
     * @return If the window is resizable or not
     */
    protected boolean isWindowResizable(Window w) {
		if(w instanceof Frame) {
			Frame f = (Frame)w;
			return (f.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0 && f.isResizable();
		} 
		else if(w instanceof Dialog) {
			Dialog d = (Dialog)w;
			return d.isResizable();
		}
		else {
			return false;
		}
	}
    
	/**
	 * This method indicate a window is movable
	 * 
	 * @param w The window to check
	 * @return <code>true</code> for dialogs and frames that are not maximized
	 */
	protected boolean isWindowMovable(Window w) {
		if(w instanceof Frame) {
			Frame f = (Frame)w;
			return (f.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0;
		}
		else if(w instanceof Dialog) {
			return true;
		}
		else {
			return false;
		}
	}
    
	/**
	 * Check whether the root pane has window decorations enabled.
	 * 
	 * @return <code>true</code> if the root pane has a window decoration style
	 */
	protected boolean hasWindowDecorations() {	
	    JRootPane rootPane = getRootPane();
		return rootPane.getWindowDecorationStyle() != JRootPane.NONE;
	}
	
	/**
     * Move and/or resize a given rectangle
     * 
     * @param rect Rectangle to modify
     * @param minSize Minimum size
     * @param dx Translation in x direction
     * @param dy Translation in y direction
     * @param dw Translation of width
     * @param dh Translation of height
     */
    protected void applyResize( Rectangle rect, Dimension minSize, int dx, int dy, int dw, int dh ) {
        rect.x += dx;
        rect.y += dy;
        rect.width += dw;
        rect.height += dh;
        
        // Force account for minimal size
        if( minSize != null ) {
        	enforceMinimumSize( rect, minSize, dx, dy );
        }
        
        // Force number into valid range (union of all screens)
        final Rectangle maxBounds = new Rectangle();        
        for( GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices() ) {
            Rectangle desktopBounds = gd.getDefaultConfiguration().getBounds();
            SwingUtilities.computeUnion(
                    desktopBounds.x, desktopBounds.y,
                    desktopBounds.width, desktopBounds.height,
                    maxBounds );
        }
        clampToBounds( rect, maxBounds, dx, dy );
    }
    
    /**
     * Enforces the minimum size to the given rectangle
     * @param rect Rectangle
     * @param minSize Minimum size
     */
    protected void enforceMinimumSize( Rectangle rect, Dimension minSize, int dx, int dy ) {    	
        if( rect.width < minSize.width ) {
        	int diff = minSize.width - rect.width;
        	if( dx != 0 ) rect.x -= diff;
            rect.width = minSize.width;
        }
        if( rect.height < minSize.height ) {
        	int diff = minSize.height - rect.height;
        	if( dy != 0 ) rect.y -= diff;
            rect.height = minSize.height;
        }
    }

    /**
     * Limit given rectangle to bounds given
     * @param rect Rectangle to limit
     * @param bounds Bounds to limit size
     */
    protected void clampToBounds( Rectangle rect, Rectangle bounds, int dx, int dy ) {
        if( rect.width > bounds.width ) {
        	int diff = rect.width - bounds.width;
        	if( dx != 0 ) rect.x += diff;
            rect.width = bounds.width;
        }
        if( rect.height > bounds.height ) {
        	int diff = rect.height - bounds.height;
        	if( dy != 0 ) rect.y += diff;
            rect.height = bounds.height;
        }
    }
    
    /**
     * Return corner and edge constant based on mouse location.
     * 
     * @param x The x-position of the mouse event
     * @param y The y-position of the mouse event
     * @return The corner or edge the location lies on.
     */
    protected CezanneDirection getResizeDirection( Window w, int x, int y ) {

    	final Insets borderWidth = CezannePropertiesRootPane.RESIZE_BORDER.get( rootPaneUI.getContext() );    	
    	
    	final Insets windowInsets = w.getInsets();
    	final int areaX = x + windowInsets.left;
    	final int areaY = y + windowInsets.top;
    	final int areaW = w.getWidth() -windowInsets.left - windowInsets.right;
    	final int areaH = w.getHeight() -windowInsets.top - windowInsets.bottom;
    	final Rectangle area = new Rectangle( 0, 0, areaW, areaH );
    	
    	return CezanneUtil.getDirectionAt( area, borderWidth, areaX, areaY, false );     		
    }
	
	/**
	 * Return the default cursor for a given resize direction.
	 * 
	 * @param resizeDir The resize direction
	 * @return The cursor type, -1 for an unknown direction
	 */
	protected int getCursorType( CezanneDirection resizeDir ) {

	    if(resizeDir == CezanneDirection.NORTH) {
			return Cursor.N_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.SOUTH) {
			return Cursor.S_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.WEST) {
			return Cursor.W_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.EAST) {
			return Cursor.E_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.NORTH_WEST) {
			return Cursor.NW_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.NORTH_EAST) {
			return Cursor.NE_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.SOUTH_WEST) {
			return Cursor.SW_RESIZE_CURSOR;
		}
		else if(resizeDir == CezanneDirection.SOUTH_EAST) {
			return Cursor.SE_RESIZE_CURSOR;
		}
		else {			
			return -1;
		}
	}
    
    /** Log the given message on debug level if the logger allows it */
    protected void logEvent( String msg ) {
        if( ! logger.isDebugEnabled( this ) ) return;
        
    	long curTime = System.currentTimeMillis();
    	if( curTime - lastLogTime > 1000 ) // check whether silence > 1 s
    	    logger.debug( this, strings[0] );
    	logger.debug( this, msg );
    	lastLogTime = curTime;    	
    }

    
    /**
     * Simple class that is used to remember cursors appropriately.
     */
    protected static class CursorManager {
    	protected Cursor originalCursor;
    	protected Cursor currentCursor;
    	
		/**
		 * Apply a cursor to the given window. The old cursor is stored if it it
		 * different from the last cursor stored.
		 * 
		 * @param w
		 *            The window
		 * @param cursor
		 *            The cursor to apply
		 */
    	public void applyCursor( Window w, Cursor cursor ) {
    		Cursor oldCursor = w.getCursor();
    		
    		// Invariant: no active resize has a nulled cursor.
    		logger.assertTrue( this, oldCursor != null );
    		
    		if( originalCursor == null ) {
    		    // First time, we remember the original cursor    		    
    		    originalCursor = oldCursor;
    		}
    		else if( ! CezanneJavaUtil.equals( currentCursor, oldCursor ) ) {
    			// Update current cursor, since cursor manually changed in between
    			currentCursor = oldCursor;
    		}
    		w.setCursor( cursor );
    		currentCursor = cursor;
    	}
    	
    	/**
    	 * Restore the cursor on the given window to the stored original cursor.
    	 * If no stored cursor is present, nothing happens.
    	 * 
    	 * @param w The window
    	 */
    	public void restoreCursor( Window w ) {
    		if( originalCursor == null ) return;
    		w.setCursor( originalCursor );
    		originalCursor = null;
    		currentCursor = null;
    	}
    }
}
