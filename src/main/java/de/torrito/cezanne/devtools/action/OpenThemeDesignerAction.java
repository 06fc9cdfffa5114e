/*
 * Swing action that starts the theme designer through the developer tools of the current Cezanne
 * look and feel. Each failure is shown as a toast lasting 3000 ms rather than thrown. The first
 * message covers a missing look and feel or missing developer tools, and the second covers
 * startThemeDesigner returning false.
 */
package de.torrito.cezanne.devtools.action;

import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.devtools.CezanneDeveloperTools;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.ToastManager;
import de.torrito.cezanne.util.ToastMessage;
import de.torrito.util.integrated.CodeGroup;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@CodeGroup("cezanne-devtools")
public class OpenThemeDesignerAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private static final String[] messages = 
    {
		"",
		""
    }; 
    
    @Override
    public void actionPerformed( ActionEvent event )
    {
        CezanneLookAndFeel laF = CezanneUtil.getCezanneLookAndFeel( null );
        // Testing laF for null first means getDeveloperTools is never called without a Cezanne
        // look and feel, so that case and missing tools both end in the first message.
        final CezanneDeveloperTools developerTools = ( laF == null ) ? null : laF.getDeveloperTools();
        if ( developerTools == null )
        {
            showMessage( messages[0] );
            return;
        }

        if ( !developerTools.startThemeDesigner() )
        {
            showMessage( messages[1] );
        }
    }

    /**
     * Protected so subclasses can report failures another way; here every message becomes a toast
     * shown for 3000 milliseconds.
     */
    protected void showMessage( String message )
    {
		ToastManager.show( new ToastMessage( null, message, 3000 ) );
    }
}
