/*
 * Swing action that asks CezanneFactory for a SwingExplorerControl created for this action and
 * opens it. When the factory returns null, it logs a warning joined from the two message entries
 * and stops there.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.SwingExplorerControl;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@CodeGroup("cezanne-devtools")
public class OpenSwingExplorerAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    protected static final CezanneLogger logger = CezanneLogger.getLogger( OpenSwingExplorerAction.class );

    private static final String[] messages = 
    {
		"",
		""
    }; 
    
    @Override
    public void actionPerformed( ActionEvent e )
    {
        SwingExplorerControl swingExplorer = CezanneFactory.get().create( this, SwingExplorerControl.class );
        // A null result is the only failure handled here; an exception from the factory or from
        // open() propagates to the caller of actionPerformed.
        if ( swingExplorer == null )
        {
        	String head = messages[ 0 ];
        	String message = head + messages[ 1 ];
        	logger.warn( this, message );
        	return;
        }
        
        swingExplorer.open();
    }
}
