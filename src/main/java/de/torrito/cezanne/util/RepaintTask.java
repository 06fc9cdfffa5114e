package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * run application code on the awt thread which autopaints the given component
 */
@CodeGroup("cezanne-core")
public class RepaintTask implements Runnable
{

    /*
     * Model =============================================================================================
     */

    /**
     * the component to invalidate
     */
    protected Component component;


    /*
     * Construction ================================================================================
     */

    /**
     * creates a new repainter
     * @param me The component to auto-repaint on schedule.
     */
    public RepaintTask(Component me)
    {
        component = me;
    }


    /*
     * Implementation ==========================================================================
     */

    /**
     * schedules the repaint on the current component.
     */
    public void schedule()
    {
        if (component != null)
        {
            SwingUtilities.invokeLater(this);
        }
    }

    /*
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        component.repaint();
    }

}
