package de.torrito.cezanne.transition;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@CodeGroup("cezanne-core")
public class RepaintScheduler implements ActionListener
{
    /** Stored regions waiting for their repaint requests. */
    protected Map<JComponent,Rectangle> dirtyRegions = new HashMap<JComponent,Rectangle>();

    /** Repaint timer. */
    protected Timer timer;

    /** Timer running state. */
    protected boolean running;

    /** Ticks without dirty regions since the last repaint. */
    protected int idleTicks;

    public synchronized void createTimer()
    {
        if (timer == null) {

            // 30ms interval

            timer = new Timer(30, this);
            timer.setRepeats(true);

            // Allow the timer to coalesce events.

            timer.setCoalesce(true);

            running = false;
        }
    }

    public synchronized void disposeTimer()
    {
        if (timer != null) {
            timer.stop();
            timer = null;

            running = false;
        }
    }

    public void addDirtyRegion(JComponent component, int x, int y, int w, int h)
    {
        // Prevent invalid regions from reaching the RepaintManager

        if (x < 0 || y < 0 || w < 1 || h < 1) {
            return;
        }

        // Do NOT try to paint components that are invisible or empty

        if (!component.isVisible() || component.getWidth() < 1 || component.getHeight() < 1) {
            return;
        }

        // Enable timer ...

        startTimer();

        // Try to merge region
        if (!mergeDirtyRegion(component, x, y, w, h))
        {
            // Create new entry (which will be merged later ...)
            dirtyRegions.put(component, new Rectangle(x, y, w, h));
        }
    }

    protected synchronized boolean mergeDirtyRegion(Component component, int x, int y, int w, int h)
    {
        Rectangle existingRegion = dirtyRegions.get(component);

        if (existingRegion != null)
        {
            SwingUtilities.computeUnion(x, y, w, h, existingRegion);
            return true;
        }

        return false;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (dirtyRegions.isEmpty())
        {
            idleTicks++;

            // Stop timer after certain ticks without getting any data
            // (save CPU).

            if (idleTicks > 33 /* about a second at 30ms per tick */)
            {
                stopTimer();
            }

            return;
        }

        // Reset counter

        idleTicks = 0;

        // Replace map and iterate over given objects

        Map<JComponent,Rectangle> dirtyRegionsSnapshot = dirtyRegions;

        dirtyRegions = new HashMap<JComponent,Rectangle>();

        // Iterate dirty regions and add bounds to repaint manager

        for (Map.Entry<JComponent,Rectangle> regionEntry : dirtyRegionsSnapshot.entrySet())
        {
            JComponent component = regionEntry.getKey();
            Rectangle region = regionEntry.getValue();

            RepaintManager.currentManager(component).addDirtyRegion(component, region.x, region.y, region.width, region.height);
        }
    }

    protected void startTimer()
    {
        if (timer != null)
        {
            if (!running)
            {
                timer.start();
                running = true;
            }
        }
    }

    protected void stopTimer()
    {
        if (timer != null)
        {
            if (running)
            {
                timer.stop();
                running = false;
            }
        }
    }
}
