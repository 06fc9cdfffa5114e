package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultTreeSelectionModel;

/**
 * Tree selection model exposing its list selection model.
 */
@CodeGroup("cezanne-util")
public class TreeSelectionBridge extends DefaultTreeSelectionModel
{
    
    /*
     * Constants =============================================================
     */
    
    
    /*
     * Serial format ID.
     */
    private static final long serialVersionUID = 1L;


    /*
     * Access ============================================================
     */

    /*
     * Returns the list selection model. 
     */
    public ListSelectionModel getListSelectionModel()
    {
        return listSelectionModel;
    }

}
