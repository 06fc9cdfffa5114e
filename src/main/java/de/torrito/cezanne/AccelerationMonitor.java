/*
 * Keeps Swing back-buffer drawing hardware accelerated for each screen configuration in use. A
 * repeating Swing timer inside RepaintMonitor calls checkWindows. That method picks one child
 * component per graphics configuration from the managed top-level windows and passes it to
 * processComponent. processComponent probes acceleration with a 1x1 volatile buffer; on failure it
 * resets the repaint manager's buffers and probes again. RepaintMonitor holds per-configuration
 * failure counts that processComponent updates and checkWindows consults, so a configuration that
 * keeps failing is eventually skipped. No check runs until startMonitor has been called.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.Counter;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.VolatileImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.RepaintManager;
import javax.swing.Timer;

/**
 * This class monitors the top-level windows for being able to do hardware accelerated backbuffer drawing.
 * <p>
 * While running, it checks every two seconds each graphics configuration in use and tries to get double buffering
 * acceleration back when it's not available.
 */
@CodeGroup("cezanne-core")
public class AccelerationMonitor
{

  /**
   * Log texts for retestAcceleration: index 0 is logged before the reset, 2 on recovery, and 1
   * when acceleration stays off.
   */
  private static final String[] messages;

  /**
   * Fills messages once at class load by passing each entry of the encoded array through decode in
   * order, so the indices match.
   */
  static
  {
    String[] encoded = new String[] { "", "", "" };
    String[] tempStrings = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      tempStrings[index] = decode(encoded[index]);
    }
    messages = tempStrings;
  }

  protected static final CezanneLogger logger = CezanneLogger.getLogger(AccelerationMonitor.class);

  /**
   * Created with this instance as owner; it holds the timer and the failure counts, so each
   * AccelerationMonitor keeps its own state.
   */
  protected RepaintMonitor monitor = new RepaintMonitor(this);

  /**
   * Each char is XORed with one of five keys chosen by its index modulo 5, so the sixth char
   * reuses the first key; applying it twice gives back the input, and the result is interned.
   */
  private static String decode(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 15;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 109;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Guarded so that a second call does not create and start a second timer beside the first.
   */
  public void startMonitor()
  {
    if (monitor.isTimerRunning())
    {
      return;
    }
    monitor.startTimer();
  }

  /**
   * Does nothing when no timer exists, since stopTimer would otherwise dereference a null timer.
   */
  public void stopMonitor()
  {
    if (!monitor.isTimerRunning())
    {
      return;
    }
    monitor.stopTimer();
  }

  /**
   * timer callback
   */
  public void checkWindows()
  {
    // exclude windows with identical GraphicsConfig
    Map<GraphicsConfiguration, Component> pending = new HashMap<GraphicsConfiguration, Component>();
    // Any throwable from Window.getWindows is swallowed and leaves windows null, which skips this
    // round; the timer tries again two seconds later.
    Window[] windows = null;
    try
    {
      windows = Window.getWindows();
    }
    catch (Throwable t)
    {
    }

    if (windows == null)
    {
      return;
    }

    PlatformUtil platform = PlatformUtil.getInstance();

    // Windows sharing a configuration overwrite each other's map entry, so only the last such
    // window's first child is probed.
    for (Window w : windows)
    {
      // Windows the platform layer does not manage are left alone.
      if (!platform.isManagedWindow(w))
      {
        continue;
      }
      if (w.getComponentCount() > 0)
      {
        // can test hardware capability of a window/graphics config through any component in a window.
        // we grab the first child.
        Component c = w.getComponent(0);
        if (c != null)
        {
          GraphicsConfiguration gconf = w.getGraphicsConfiguration();
          pending.put(gconf, c);
        }
      }
    }

    // check each graphics configuration that has not been given up yet.
    for (Map.Entry<GraphicsConfiguration, Component> entry : pending.entrySet())
    {
      GraphicsConfiguration gconf = entry.getKey();
      // Configurations with 60 or more recorded failures are skipped here; one without an entry is
      // always probed.
      if (monitor.shouldCheck(gconf))
      {
        processComponent(entry.getKey(), entry.getValue());
      }
    }
  }

  /**
   * Returns true when the configuration is accelerated, either at once or after
   * retestAcceleration; success removes its failure count, and failure adds one to it.
   */
  protected boolean processComponent(GraphicsConfiguration gconf, Component c)
  {
    RepaintManager repaintManager = RepaintManager.currentManager(c);

    if (isHardwareAccelerated(gconf, c, repaintManager))
    {
      monitor.clearCount(gconf, c);
      return true;
    }
    monitor.ignoreBufferCheck(gconf, c);
    if (retestAcceleration(gconf, c, repaintManager))
    {
      monitor.markRecovered(gconf, c);
      return true;
    }
    // remember the failure
    monitor.recordFailure(gconf, c);
    return false;
  }

  /**
   * Probes through the repaint manager's volatile buffer for c at size 1x1. A missing buffer or
   * any exception counts as accelerated, while a buffer that is not a VolatileImage counts as not
   * accelerated.
   */
  protected boolean isHardwareAccelerated(GraphicsConfiguration gconf, Component c, RepaintManager repaintManager)
  {
    // disabled double buffering counts as accelerated
    if (repaintManager instanceof CezanneRepaintManager)
    {
      if (((CezanneRepaintManager) repaintManager).isVolatileBufferingDisabled())
      {
        return true;
      }
    }

    boolean okay = false;
    Image tempBuffer = null;
    try
    {
      tempBuffer = repaintManager.getVolatileOffscreenBuffer(c, 1, 1);
      if (tempBuffer == null)
      {
        // assume it's fine...
        okay = true;
      }
      else if (tempBuffer instanceof VolatileImage)
      {
        VolatileImage image = (VolatileImage) tempBuffer;
        okay = image.getCapabilities().isAccelerated();
      }
    }
    catch (Exception e)
    {
      okay = true;
    }
    return okay;
  }

  /**
   * Logs before and after the reset, and restores the same maximum size object, so only the
   * buffers change, not the limit.
   */
  protected boolean retestAcceleration(GraphicsConfiguration gconf, Component c, RepaintManager repaintManager)
  {
    logger.debug(this, messages[0], gconf);
    // set the maximum size to null and back again to reset the buffers.
    Dimension size = repaintManager.getDoubleBufferMaximumSize();
    repaintManager.setDoubleBufferMaximumSize(null);
    repaintManager.setDoubleBufferMaximumSize(size);
    boolean result = isHardwareAccelerated(gconf, c, repaintManager);
    if (result)
    {
      logger.debug(this, messages[2], gconf);
    }
    else
    {
      logger.debug(this, messages[1], gconf);
    }

    return result;
  }

  /**
   * Helper class driving the regular check and counting the acceleration failures per graphics configuration.
   */
  protected static class RepaintMonitor implements ActionListener
  {

    protected AccelerationMonitor owner;
    protected Timer timer;
    protected Map<GraphicsConfiguration, Counter> failureCounts;

    public RepaintMonitor(AccelerationMonitor owner)
    {
      this.owner = owner;
      this.failureCounts = new HashMap<GraphicsConfiguration, Counter>();
    }

    /**
     * Fires actionPerformed every 2000 ms on the Swing event thread; coalescing merges ticks that
     * queue up while that thread is busy.
     */
    public void startTimer()
    {
      this.timer = new Timer(2000, this);
      this.timer.setRepeats(true);
      this.timer.setCoalesce(true);
      this.timer.start();
    }

    /**
     * Clearing the field is what makes isTimerRunning report false afterwards.
     */
    public void stopTimer()
    {
      this.timer.stop();
      this.timer = null;
    }

    public boolean isTimerRunning()
    {
      return this.timer != null;
    }

    public boolean shouldCheck(GraphicsConfiguration gconf)
    {
      // A missing counter means no failure since the last success or since the monitor started.
      Counter counter = failureCounts.get(gconf);
      if (counter == null)
      {
        return true;
      }
      // With at most one failure per two-second tick, the limit of 60 is reached after about 120
      // seconds of failing in a row.
      return counter.getValue() < 60; // if we were lied to for more
      // than two minutes,
      // don't check again
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
      owner.checkWindows();
    }

    /**
     * Both clearCount and markRecovered drop the entry, so the next failure starts counting from 1
     * again.
     */
    public void clearCount(GraphicsConfiguration config, Component component)
    {
      failureCounts.remove(config);
    }

    public void ignoreBufferCheck(GraphicsConfiguration config, Component component)
    {

    }

    public void markRecovered(GraphicsConfiguration config, Component component)
    {
      failureCounts.remove(config);
    }

    /**
     * Starts a new counter at 1 on the first failure and adds 1 on each later one; for example,
     * three failed ticks in a row leave the value at 3.
     */
    public void recordFailure(GraphicsConfiguration config, Component component)
    {
      Counter counter = failureCounts.get(config);
      if (counter == null)
      {
        counter = new Counter(1);
        failureCounts.put(config, counter);
      }
      else
      {
        counter.add(1);
      }
    }
  }
}
