/*
 * Toggles a repaint-cost heatmap over the focused window. On a first call it splits the root pane
 * into a grid of cells and times how long painting each cell's clip into an offscreen volatile
 * image takes. It shows the results on a translucent overlay installed as glass pane, and a call
 * while that overlay is installed puts the original glass pane back. Timing runs sampleCount
 * rounds in shuffled order, and after each round every cell gets a trimmed average minus a
 * baseline measured without painting, then the overlay is repainted. All of this runs inside
 * actionPerformed, so the calling thread is held until the rounds end or timeoutMillis has passed.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.util.integrated.CodeGroup;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.VolatileImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JRootPane;

@CodeGroup("cezanne-devtools")
public class RepaintHeatmapAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    /**
     * Time budget in milliseconds, checked only after a full round, so the round that crosses it
     * still completes.
     */
    protected int timeoutMillis = 20000;
    /**
     * Number of timed rounds, and also the length of every Cell's samples array.
     */
    protected int sampleCount = 50;
    /**
     * Cell size in pixels; edge cells can reach past the root pane, e.g. a width of 100 gives
     * cells at x = 0, 32, 64 and 96.
     */
    protected int cellWidth = 32;
    protected int cellHeight = 32;
    /**
     * When true, each cell gets a grid outline and its cost as a percentage of the overall
     * average.
     */
    protected boolean showLabels = true;
    /**
     * When true, colours use the spread between lowest, average and highest cost instead of the
     * plain ratio cost / average.
     */
    protected boolean stretchContrast = false;

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Get the active window.
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        if ( window == null )
        {
            return;
        }

        // The root pane is a child of the window. Get the root pane.
		JRootPane rootPane = null;
        // Only the window's direct children are checked; if more than one is a root pane, the last
        // one found is used.
        for ( Component component : window.getComponents() )
        {
            if ( component instanceof JRootPane )
            {
            	rootPane = ( JRootPane )component;
            }
        }
        if ( rootPane == null )
        {
            return;
        }

        // If the overlay is already installed, remove it again.
        Component glassPane = rootPane.getGlassPane();
        // The overlay installs itself as the glass pane, so finding it there means a heatmap is
        // showing and this call acts as the off switch.
        if ( glassPane instanceof HeatmapOverlay )
        {
        	( ( HeatmapOverlay )glassPane ).restoreGlassPane();
            return;
        }

        // Offscreen image the window is painted into while measuring.
        int windowWidth = rootPane.getWidth();
        int windowHeight = rootPane.getHeight();
        // The image has the root pane's size so that painting the root pane under a cell clip uses
        // the same coordinates as on screen; it is only a paint target and is never displayed.
        VolatileImage windowImg = rootPane.getGraphicsConfiguration().createCompatibleVolatileImage( windowWidth, windowHeight );
        
        Graphics2D g2 = windowImg.createGraphics();

        // Create and install a new glass pane that shows the heatmap.
        HeatmapOverlay overlay = new HeatmapOverlay( this, rootPane );
        try
        {
            // Collect the cells to be measured.
            List<Cell> cells = new ArrayList<Cell>();
            for ( int y = 0; y < windowHeight; y += cellHeight )
            {
                for ( int x = 0; x < windowWidth; x += cellWidth )
                {
                    Cell cell = new Cell( x, y, sampleCount );
                    cells.add( cell );
                    overlay.addCell( cell );
                }
            }

            // Get the base cost value without painting. Several warm-up runs are made,
            // only the values of the last run are used.
            double baseCost = 0;
            double baseCostCount = 0;
            // Four passes, i = 3 down to 0, with only the last one summed; the earlier passes are
            // warm-up. Because calibrationRun is true nothing is painted, so this times only the
            // timer and Toolkit sync overhead that is later subtracted.
            for ( int i =  3;  i >= 0;  i-- )
            {
                for ( int y = 0; y < windowHeight; y += cellHeight )
                {
                    for ( int x = 0; x < windowWidth; x += cellWidth )
                    {
                    	long cost = measurePaintCost( rootPane, g2, x, y, cellWidth, cellHeight, true );
                        if ( i == 0 )
                        {
                            baseCost += ( double )cost;
                            baseCostCount++;
                        }
                    }
                }
            }
            // Baseline overhead per cell in nanoseconds, averaged over every cell of the last
            // pass.
            baseCost /= baseCostCount;

            // Determine the actual cost of the single cells.
            long startTime = System.currentTimeMillis();
            for ( int i = 0;  i < sampleCount;  i++ )
            {
                // A new random order each round keeps order effects from being tied to fixed cell
                // positions.
                Collections.shuffle( cells );
                for ( Cell cell : cells )
                {
                	long cost = measurePaintCost( rootPane, g2, cell.x, cell.y, cellWidth, cellHeight, false );
                    // Round i fills slot i of each cell, so after round i the slots 0 to i hold
                    // data.
                    cell.samples[i] = cost;
                }

                // Only the i + 1 filled samples are averaged, so the heatmap is refined after
                // every round instead of once at the end.
                long[] samples = new long[i + 1];
                for ( Cell cell : cells )
                {
                    System.arraycopy( cell.samples, 0, samples, 0, samples.length );
                    Arrays.sort( samples );

                    // Trimmed average: the lowest and highest quarter are left out.
                    int clip = samples.length / 4;
                    double sumAvg = 0;
                    double sumAvgCount = 0;
                    for ( int j = clip;  j < samples.length - clip;  j++ )
                    {
                        sumAvg += samples[ j ];
                        sumAvgCount++;
                    }
                    
                    // Subtracting the baseline leaves the painting cost alone, and clamping at 0
                    // keeps cells cheaper than the baseline from going negative.
                    cell.averageCost = Math.max( 0, ( sumAvg / sumAvgCount ) - baseCost );
                }
                
                try
                {
                    // paintImmediately paints the overlay synchronously, so progress shows while
                    // this method still holds the thread.
                    overlay.paintImmediately( 0, 0, overlay.getWidth(), overlay.getHeight() );
                    // The check follows the repaint, so the round that crosses the limit is still
                    // shown; returning leaves the overlay installed for viewing.
                    if ( System.currentTimeMillis() - startTime > timeoutMillis )
                    {
                        return;
                    }
                }
                catch ( Exception ex )
                {
                    throw ex;
                }
            }
        }
        catch ( Exception ex )
        {
            // A failure is only printed; the overlay stays installed and the finally block still
            // runs.
            ex.printStackTrace();
        }
        finally
        {
            // Runs on every exit, including the timeout return, releasing the graphics context and
            // the volatile image's resources.
            g2.dispose();
            windowImg.flush();
        }
    }

    /**
     * Returns the nanoseconds spent painting the root pane clipped to one cell into g2, plus
     * Toolkit.sync to flush queued rendering before the clock stops. The clip is set before timing
     * starts, so it is not counted. A calibration run times the sync alone, giving the baseline
     * that actionPerformed subtracts.
     */
    protected long measurePaintCost( JRootPane rootPane, Graphics g2, int x, int y, int width, int height, boolean calibrationRun ) throws Exception
    {
        g2.setClip( x, y, width, height );
        
        long startTime = System.nanoTime();
        if ( !calibrationRun )
        {
        	// Paint the root pane including all its children.
        	rootPane.paint( g2 );
        }
        // Wait until the graphics has been rendered.
        Toolkit.getDefaultToolkit().sync();
        long endTime = System.nanoTime();
        
        return endTime - startTime;
    }

    /**
     * One grid cell: its top-left corner, one nanosecond sample per round, and the trimmed average
     * above the baseline that the overlay colours.
     */
    protected static class Cell
    {
        public long[] samples;
        public double averageCost;
        public int x;
        public int y;

        public Cell( int x, int y, int sampleCount )
        {
            samples = new long[ sampleCount ];
            this.x = x;
            this.y = y;
        }
    }
    
    /**
     * Non-opaque panel used as glass pane. It draws each cell within the clip half-transparent,
     * going from green for cheap, through blue at the average, to red for expensive. It keeps the
     * glass pane it replaced for restoreGlassPane.
     */
    protected static class HeatmapOverlay extends JPanel
    {
   	    private static final long serialVersionUID = 1L;
        
		private static final String LABEL_FONT_FAMILY = "";
        
        protected static final Color gridColor = new Color( 0x000000 );
        protected static final Color labelColor = new Color( 0xffffff ); 
        protected static final Font labelFont = new Font( LABEL_FONT_FAMILY, Font.PLAIN, 10 );
        protected RepaintHeatmapAction owner;
        protected Component originalGlassPane;
        protected List<Cell> cells;
        protected Dimension size;
        
        public HeatmapOverlay( RepaintHeatmapAction owner, JRootPane rootPane )
        {
        	this.owner = owner;
        	
            // Saved before the swap below so restoreGlassPane can reinstate it.
            originalGlassPane = rootPane.getGlassPane();
            cells = new ArrayList<Cell>();
            
            setOpaque( false );
            
            rootPane.setGlassPane( this );
            setVisible( true );
            // Laying out the root pane sizes the new glass pane, so getSize reflects the laid-out
            // size.
            rootPane.invalidate();
            rootPane.validate();
            size = getSize();
        }

        public void restoreGlassPane()
        {
        	// JRootPane.setGlassPane gives the incoming pane the outgoing pane's visibility, which
        	// would make the original visible because the overlay is; the saved flag is reapplied
        	// after the swap.
        	boolean wasVisible = originalGlassPane.isVisible();
        	
           	getRootPane().setGlassPane( originalGlassPane );
        	originalGlassPane.setVisible( wasVisible );	
        }

        public void addCell( Cell cell )
        {
            cells.add( cell );
        }
        
        @Override
        protected void paintComponent( Graphics g )
        {
            if ( g instanceof Graphics2D )
            {
                Graphics2D g2 = ( ( Graphics2D )g );
                // Half alpha applies to both the white base and the colour, so the window stays
                // visible underneath.
                AlphaComposite ac = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, .5f );
                g2.setComposite( ac );
            }
            
            // The statistics cover all cells, not just those in the clip, so colours stay
            // consistent across partial repaints.
            double lowestCost = Double.MAX_VALUE;
            double highestCost = 0.0;
            double averageCost = 0.0;
            double averageCount = 0.0;
            for ( Cell cell : cells )
            {
                double sampleCost = cell.averageCost;
                lowestCost = Math.min( lowestCost, sampleCost );
                highestCost = Math.max( highestCost, sampleCost );
                averageCost += sampleCost;
                averageCount++;
            }
            averageCost /= averageCount;

            g.setFont( labelFont );
            
            Rectangle clipBounds = g.getClipBounds();
            
            for ( Cell cell : cells )
            {
                double cost = 0;
                double costRatio = 0;
                int green = 0;
                int red = 0;
                int blue = 0;
                int x = cell.x;
                int y = cell.y;
                
                // Cells outside the clip are skipped entirely.
                if ( clipBounds.intersects( x, y, owner.cellWidth, owner.cellHeight ) )
                {
                	
                	cost = cell.averageCost;
                	if ( owner.stretchContrast )
                	{
                		if ( cost > averageCost )
                		{
                			// E.g. lowest 0, average 10, highest 50: cost 30 gives 1 + sqrt(20 /
                			// 40) ≈ 1.71, and the square root widens differences among
                			// above-average cells.
                			costRatio = 1.0 + Math.pow( ( cost - averageCost ) / ( highestCost - averageCost ), 0.5 );
                		}
                		else
                		{
                			// Below average the range from lowest to average maps linearly onto 0
                			// to 1, e.g. cost 5 gives 0.5 in the example above.
                			costRatio = ( cost - lowestCost ) / ( averageCost - lowestCost );
                		}
                	}
                	else
                	{
                		// E.g. cost 15 with average 10 gives 1.5.
                		costRatio = cost / averageCost;
                	}
                	
                	if ( costRatio < 1 )
                	{
                		// Under average: green fades out while blue rises.
                		blue = ( int )Math.round( 255 * Math.max( 0, costRatio ) );
                		green = 255 - blue;
                	}
                	else
                	{
                		// Over average: blue fades out while red rises.
                		red = ( int )Math.round( 255 * ( Math.min( 2.0, costRatio ) - 1 ) );
                		blue = 255 - red;
                	}
                	// Packs the channels as 0xRRGGBB; Color's int constructor treats the colour as
                	// opaque, so only the composite adds transparency.
                	int color = ( red << 16 ) | ( green << 8 ) | blue;
                	
                	// A white layer under the colour lightens the window content before the colour
                	// is laid over it.
                	g.setColor( Color.WHITE );
                	g.fillRect( x, y, owner.cellWidth, owner.cellHeight );
                	
                	g.setColor( new Color( color ) );
                	g.fillRect( x, y, owner.cellWidth, owner.cellHeight );

                	if ( owner.showLabels )
                	{
                		g.setColor( gridColor );
                		// Width and height minus one keep the outline inside the cell, so
                		// neighbouring outlines do not overlap.
                		g.drawRect( x, y, owner.cellWidth - 1, owner.cellHeight - 1 );
                		
                		g.setColor( labelColor );
                		// Shows cost as a percentage of the average, e.g. 15 over 10 prints 150,
                		// using the plain ratio even when stretchContrast is on.
                		g.drawString( String.valueOf( Math.round( 100 * cost / averageCost ) ), x + 3, y + 12 );
                	}
                }
            }
        }
    }
}
