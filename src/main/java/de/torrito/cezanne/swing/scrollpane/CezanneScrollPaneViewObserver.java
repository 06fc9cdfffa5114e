/*
 * Keeps listeners on a scroll pane, its current viewport and its current view, and turns their
 * events into service.viewChanged calls. attachTo hooks the scroll pane and walks down to the
 * viewport and the view. Later viewport swaps and view additions or removals move the listeners
 * along, so they follow the structure as it changes. Each handler passes its event source and the
 * number of parent steps between that source and the scroll pane; findScrollPane climbs that far,
 * and reportViewChanged drops events whose climb ends anywhere else. One set of listener instances
 * is shared by every scroll pane attached to this observer, and detachFrom with the same scroll
 * pane removes them.
 */
package de.torrito.cezanne.swing.scrollpane;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Observes the viewport and view of scroll panes and reports
 * changes to the {@link CezanneScrollPaneService}.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneScrollPaneViewObserver {
  /**
   * Receives every report and must not be null once an event reaches reportViewChanged.
   */
  protected CezanneScrollPaneService service;
  protected ViewportChangeListener viewportChangeListener;
  protected ContainerObserver containerObserver;
  protected FocusObserver focusObserver;
  protected ComponentPropertyListener componentPropertyListener;
  protected ViewportPropertyListener viewportPropertyListener;
  protected ViewMouseListener mouseListener;

  private static final int k[] = new int[] {4, 41, 111, 15, 120};
  private static final String[] viewportPropertyNames;

  // names are stored XOR-encoded with k
  static {
    String[] l = new String[2];
    String[] sources = new String[] {"", ""};
    for (int i = 0; i < sources.length; i++) {
      char[] m = sources[i].toCharArray();
      int j = 0;
      while (j < m.length) {
        m[j] ^= k[j % 5];
        j++;
      }
      l[i] = new String(m).intern();
    }
    viewportPropertyNames = l;
  }

  /**
   * Creates one instance of each listener. They hold no per-scroll-pane state, which is why a
   * single set can serve all attached scroll panes.
   */
  @PrivateAPI
  public CezanneScrollPaneViewObserver(CezanneScrollPaneService service) {
    this.service = service;
    viewportChangeListener = new ViewportChangeListener();
    containerObserver = new ContainerObserver();
    viewportPropertyListener = new ViewportPropertyListener();
    focusObserver = new FocusObserver();
    componentPropertyListener = new ComponentPropertyListener();
    mouseListener = new ViewMouseListener();
  }

  @PrivateAPI
  public void attachTo(JScrollPane sp) {
    if (sp == null)
      return;
    // This scroll pane listener notices later viewport replacements; without it, the listeners
    // would stay on the old viewport.
    sp.addPropertyChangeListener(viewportChangeListener);

    JViewport vp = sp.getViewport();
    attachViewport(vp);
  }

  @PrivateAPI
  public void detachFrom(JScrollPane sp) {
    if (sp == null)
      return;
    sp.removePropertyChangeListener(viewportChangeListener);

    JViewport vp = sp.getViewport();
    detachViewport(vp);
  }


  /**
   * Registers the property listener for one named viewport property only, adds a container
   * listener that tracks view changes, and then hooks the current view.
   */
  protected void attachViewport(JViewport vp) {
    if (vp == null)
      return;

    vp.addContainerListener(containerObserver);
    vp.addPropertyChangeListener(viewportPropertyNames[1], viewportPropertyListener);

    // Views added later are hooked by ContainerObserver.componentAdded instead.
    Component c = vp.getView();
    attachComponent(c);
  }

  protected void detachViewport(JViewport vp) {
    if (vp == null)
      return;

    vp.removeContainerListener(containerObserver);
    vp.removePropertyChangeListener(viewportPropertyNames[0], viewportPropertyListener);

    Component c = vp.getView();
    detachComponent(c);
  }

  /**
   * Puts focus, property and mouse listeners on the view; all of them report with two parent
   * steps.
   */
  protected void attachComponent(Component c) {
    if (c == null)
      return;

    c.addFocusListener(focusObserver);
    c.addPropertyChangeListener(componentPropertyListener);
    c.addMouseListener(mouseListener);
  }

  protected void detachComponent(Component c) {
    if (c == null)
      return;

    c.removeFocusListener(focusObserver);
    c.removePropertyChangeListener(componentPropertyListener);
    c.removeMouseListener(mouseListener);
  }

  /**
   * Levels are 0 when the source is the scroll pane itself, 1 for its viewport, and 2 for the view
   * inside the viewport (view, then viewport, then scroll pane).
   */
  protected void dispatchViewChanged(Object source, int levels, String propertyName) {
    JScrollPane s = findScrollPane(source, levels);
    reportViewChanged(s, propertyName);
  }

  // walks up the given number of parents and returns the scroll pane found there
  protected JScrollPane findScrollPane(Object source, int levels) {
    int i = levels;
    Object o = source;

    // A source that is not a component, or a null parent reached along the way, ends the climb
    // with null, for example when a view has already been taken out of its viewport.
    while(i > 0) {
      if (o instanceof Component) {
        Component c = (Component) o;
        o = c.getParent();
        i--;
      }
      else
        return null;
    }

    // The result is also null when the climb lands on something that is not a JScrollPane, such as
    // a viewport placed in a plain container.
    if (o instanceof JScrollPane)
      return (JScrollPane) o;
    return null;
  }

  protected void reportViewChanged(JScrollPane s, String propertyName) {
    if (s == null)
      return;

    service.viewChanged(s, propertyName);
  }

  protected class ViewportChangeListener implements PropertyChangeListener {
    private static final int k[] = new int[] {80, 53, 50, 32, 82};
    private static final String[] viewportNames;

    // names are stored XOR-encoded with k
    static {
      String[] l = new String[2];
      String[] sources = new String[] {"", ""};
      for (int i = 0; i < sources.length; i++) {
        char[] m = sources[i].toCharArray();
        int j = 0;
        while (j < m.length) {
          m[j] ^= k[j % 5];
          j++;
        }
        l[i] = new String(m).intern();
      }
      viewportNames = l;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
      // Only the matching property triggers any work; all other scroll pane properties are ignored
      // here.
      if (viewportNames[0].equals(e.getPropertyName())) {
        JViewport vp = (JViewport) e.getOldValue();
        // Unhooking the old viewport and its view comes before hooking the new ones. Either value
        // may be null, which both methods ignore.
        detachViewport(vp);

        vp = (JViewport) e.getNewValue();
        attachViewport(vp);

        // The source here is the scroll pane itself, hence zero levels.
        dispatchViewChanged(e.getSource(), 0, viewportNames[1]);
      }
    }
  }

  protected class ContainerObserver implements ContainerListener {
    private static final int k[] = new int[] {45, 111, 32, 125, 31};
    private static final String[] containerNames;

    // names are stored XOR-encoded with k
    static {
      String[] l = new String[2];
      String[] sources = new String[] {"", ""};
      for (int i = 0; i < sources.length; i++) {
        char[] m = sources[i].toCharArray();
        int j = 0;
        while (j < m.length) {
          m[j] ^= k[j % 5];
          j++;
        }
        l[i] = new String(m).intern();
      }
      containerNames = l;
    }

//    .-- serves two functions: dispatch property change to the scrollpane
//    `--   update listening to nested component structure
    @Override
    public void componentAdded(ContainerEvent e) {
      // Hooks the new child first, so its events already reach the service by the time the
      // addition is reported.
      Component c = e.getChild();
      attachComponent(c);

      // The source is the viewport, one step below the scroll pane.
      dispatchViewChanged(e.getSource(), 1, containerNames[0]);
    }

    @Override
    public void componentRemoved(ContainerEvent e) {
      Component c = e.getChild();
      detachComponent(c);

      // The removed child was unhooked above, so it sends nothing more once it leaves the
      // viewport.
      dispatchViewChanged(e.getSource(), 1, containerNames[1]);
    }
  }

  protected class FocusObserver implements FocusListener {
    private static final int k[] = new int[] {47, 78, 25, 29, 54};
    private static final String[] focusNames;

    // names are stored XOR-encoded with k
    static {
      String[] l = new String[2];
      String[] sources = new String[] {"", ""};
      for (int i = 0; i < sources.length; i++) {
        char[] m = sources[i].toCharArray();
        int j = 0;
        while (j < m.length) {
          m[j] ^= k[j % 5];
          j++;
        }
        l[i] = new String(m).intern();
      }
      focusNames = l;
    }

    @Override
    public void focusGained(FocusEvent e) {
      // The source is the view, and two steps up reach the scroll pane. Gaining focus reports
      // focusNames[1] and losing it reports focusNames[0].
      dispatchViewChanged(e.getSource(), 2, focusNames[1]);
    }

    @Override
    public void focusLost(FocusEvent e) {
      dispatchViewChanged(e.getSource(), 2, focusNames[0]);
    }
  }

  protected class ComponentPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Forwards every property change of the view, under the view's own property name.
      dispatchViewChanged(evt.getSource(), 2, evt.getPropertyName());
    }
  }

  protected class ViewportPropertyListener implements PropertyChangeListener {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      // Only the property named at registration reaches this listener, and it reports with one
      // step from the viewport.
      dispatchViewChanged(evt.getSource(), 1, evt.getPropertyName());
    }
  }

  /**
   * Listens to mouse entering and leaving the view.
   */
  protected class ViewMouseListener extends MouseAdapter {
    private static final int k[] = new int[] {92, 123, 125, 122, 71};
    private static final String[] mouseNames;

    // names are stored XOR-encoded with k
    static {
      String[] l = new String[2];
      String[] sources = new String[] {"", ""};
      for (int i = 0; i < sources.length; i++) {
        char[] m = sources[i].toCharArray();
        int j = 0;
        while (j < m.length) {
          m[j] ^= k[j % 5];
          j++;
        }
        l[i] = new String(m).intern();
      }
      mouseNames = l;
    }

    @Override
    public void mouseExited(MouseEvent e) {
      // Leaving the view reports mouseNames[1] and entering reports mouseNames[0], both with two
      // steps from the view.
      dispatchViewChanged(e.getSource(), 2, mouseNames[1]);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      dispatchViewChanged(e.getSource(), 2, mouseNames[0]);
    }
  }
}
