package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.Timer;

/**
 * Repaint timer.
 * Generates repaint calls to the specified component in a reqular style depending on some given delay.
 */
@CodeGroup("cezanne-core")
public class RepaintTimer implements ActionListener
{

    /*
     * Model =============================================================================================
     */

    /** Swing timer driving the clock. */
    protected Timer timer;
    
    /** Repaint interval. */
    protected int delay;

    /** The ref to the component to auto-repaint. */
    protected WeakReference<Component> componentRef;


    /*=============================================================================================
     * construction
     *===============================================================================================
     */

    /**
     * Creates a new runtime timer, with a standard delay of 25 ms.
     * @param me The component to auto-repaint on schedule.
     */
    public RepaintTimer(Component me)
    {
        this(me, 25);
    }

    /**
     * Creates a new adaptable runtime timer.
     * @param me The component to auto-repaint on schedule.
     * @param delayMS delay in ms.
     */
    public RepaintTimer(Component me, int delayMS)
    {
        super();
        componentRef = new WeakReference<Component>(me);
        delay = delayMS;
    }


    /*=============================================================================================
     * implementation
     *===============================================================================================
     */

    /**
     * Starts the timer for transmitting repaint actions.
     * Call need only be called once.
     * @return The target timer, for call chaining.
     */
    public RepaintTimer start()
    {
        if (timer == null)
        {
            timer = new Timer(delay, this);
            timer.setRepeats(true);
            timer.start();
        }
        return this;
    }
    
    /**
     * Cancels the repeat timer.
     * Call need only be called once.
     * @return The target timer, for call chaining.
     */
    public RepaintTimer stop()
    {
        if (timer != null)
        {
            timer.stop();
            timer = null;
        }
        return this;
    }

    /**
     * invalidates the component.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        Component c = componentRef.get();
        if (c == null)
        {
            stop();
        }
        else
        {
            c.repaint();
        }
    }

}
