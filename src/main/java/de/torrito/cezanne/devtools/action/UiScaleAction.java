/*
 * Action that moves the global Cezanne UI scale one step up a fixed preset table and announces the
 * change. actionPerformed reads the current scale and lets nextScale pick the target. It then
 * applies the target through CezanneScaling and logs and toasts a message with both values at two
 * decimals. Overriding nextScale changes the direction.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ToastManager;
import de.torrito.cezanne.util.ToastMessage;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@CodeGroup("cezanne-devtools")
public class UiScaleAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    protected static final CezanneLogger logger = CezanneLogger.getLogger( UiScaleAction.class ); 
    /**
     * Must stay in ascending order, since stepScale treats index + 1 as the next larger scale.
     */
    protected static final float[] scalePresets = new float[] { 0.5f, 0.6f, 0.75f, 1f, 1.1f, 1.25f, 1.5f, 1.75f, 2f, 2.5f, 3f, 4f, 5f, 6f, 8f, 10f, 12f, 15f, 20f };

    private static final String[] messages = 
    {
		"",
		""
    }; 
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        CezanneLookAndFeel laF = CezanneUtil.getCezanneLookAndFeel( null );
        if ( laF == null )
        {
            return;
        }
        
        float oldScale = CezanneScaling.getGlobalScale( laF, 0 );
        // -1 means that no scale is set.
        if ( oldScale == -1.0f )
        {
            oldScale = 1.0f;
        }
        float newScale = nextScale( oldScale );
        // At either end of the table stepScale returns the input unchanged, so nothing is applied
        // or shown.
        if ( newScale == oldScale )
        {
            return;
        }

        ToastManager.reset();
        CezanneScaling.setGlobalScale( laF, newScale, 0 );

		StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append( messages[0] );
        CezanneJavaUtil.appendDecimal( stringBuilder, oldScale, 2, false );
        stringBuilder.append( messages[1] );
        CezanneJavaUtil.appendDecimal( stringBuilder, newScale, 2, false );
        stringBuilder.append( "" );
        String message = stringBuilder.toString();

        logger.debug( this, message );
		// The message toast stays for 1000 milliseconds.
		ToastManager.show( new ToastMessage( null, message, 1000 ) );
    }

    protected float nextScale( float scale )
    {
        return stepScale( scale, +1 );
    }

    /**
     * Snaps to the nearest preset and then moves one index in the given direction; e.g. 1.3 is
     * nearest to 1.25 at index 5, so +1 gives 1.5 and -1 gives 1.1. Only a strictly smaller
     * difference replaces a match, so ties keep the lower index.
     */
    protected float stepScale( float scale, int direction )
    {
		if ( direction == 0 )
		{
			return scale;
		}
        
        // Find the preset nearest to the given scale, then step to its neighbour.
        int foundCellIndex = -1;
        float leastDifference = Float.MAX_VALUE;
		for ( int i = 0;  i < scalePresets.length;  i++ )
		{
			float difference = Math.abs( scalePresets[ i ] - scale );
			if ( difference < leastDifference )
			{
				leastDifference = difference;
				foundCellIndex = i;
			}
		}
		foundCellIndex = direction > 0 ? foundCellIndex + 1 : foundCellIndex - 1;
		// Stepping past either end returns scale unchanged, e.g. 20 with +1 or 0.5 with -1.
		return foundCellIndex >= 0 && foundCellIndex < scalePresets.length ? scalePresets[ foundCellIndex ] : scale;
    }
}
