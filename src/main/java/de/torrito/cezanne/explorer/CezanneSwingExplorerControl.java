/*
 * Opens and drives a Swing Explorer window for the engine. open() creates and runs the library's
 * Application once, then initUi() restyles the frame, adds four engine tabs and hooks selection
 * and close listeners; later calls only fire the panel's default action. Library internals are
 * reached through SafeField and SafeMethod handles, each annotated as not required, and three
 * lookups fall back to searching windows or component trees when a handle yields null. The current
 * single selection is kept in selectedComponent and broadcast through changeSupport. Closing the
 * frame runs shutdown(), which stops the JMX connector, invokes a method on the system event queue
 * and clears application so the next open() starts over.
 */
package de.torrito.cezanne.explorer;

import de.torrito.cezanne.SwingExplorerControl;
import de.torrito.cezanne.explorer.bindinganalysis.CezanneStyleBindingAnalysisPanel;
import de.torrito.cezanne.explorer.properties.CezannePropertiesPanel;
import de.torrito.cezanne.plainui.PlainButton;
import de.torrito.cezanne.plainui.PlainCheckBox;
import de.torrito.cezanne.plainui.PlainLabel;
import de.torrito.cezanne.plainui.PlainTabbedPane;
import de.torrito.cezanne.plainui.PlainToolBar;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.SafeMethod;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.management.ManagementFactory;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.ButtonUI;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import org.swingexplorer.idesupport.IDESupport;
import org.swingexplorer.internal.Application;
import org.swingexplorer.internal.FrmSwingExplorer;
import org.swingexplorer.internal.MdlSwingExplorer;
import org.swingexplorer.internal.PnlSwingExplorer;
import org.swingexplorer.internal.SysUtils;
import org.swingexplorer.plaf.CustomComboBoxUI;
import org.swingexplorer.plaf.CustomListUI;
import org.swingexplorer.plaf.CustomSpinnerUI;
import org.swingexplorer.plaf.CustomSplitPaneUI;
import org.swingexplorer.plaf.CustomTreeUI;

/**
 * Implementation of {@link SwingExplorerControl}.
 *
 */
@ReflectionTarget
@CodeGroup(value = "cezanne-explorer")
public class CezanneSwingExplorerControl implements SwingExplorerControl {
  /**
   * Decoded once at class load and read by index throughout, so the argument order fixes which
   * message, property, field or method name each index gives; indices 0 to 20 are all used.
   */
  private static final String[] STRINGS = decodeAll("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "");

  protected static final CezanneLogger LOG = CezanneLogger.getLogger(CezanneSwingExplorerControl.class);

  /**
   * Handle to FrmSwingExplorer's main panel field; getExplorerPanel reads it and searches the
   * content pane when it yields null.
   */
  @CezanneReferenceInfo(id = 236, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeField<PnlSwingExplorer> explorerPanel = new SafeField<PnlSwingExplorer>(
      false, FrmSwingExplorer.class, STRINGS[16]);

  /**
   * Handle to PnlSwingExplorer's tabbed pane field, read by getTabbedPane before its own search.
   */
  @CezanneReferenceInfo(id = 237, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeField<JTabbedPane> tabbedPane = new SafeField<JTabbedPane>(
      false, PnlSwingExplorer.class, STRINGS[19]);

  /**
   * Read by stopJmxServer, which proceeds only on Boolean.TRUE, so a null from an unavailable
   * handle counts as disabled.
   */
  @CezanneReferenceInfo(id = 238, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeField<Boolean> ideSupportEnabled = new SafeField<Boolean>(
      false, IDESupport.class, STRINGS[12]);

  /**
   * Static field, read with a null instance in stopJmxServer, giving the set of connector servers
   * searched by address.
   */
  @CezanneReferenceInfo(id = 239, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeField<Set<RMIConnectorServer>> connectorServers = new SafeField<Set<RMIConnectorServer>>(
      false, RMIConnectorServer.class, STRINGS[20]);

  /**
   * No-arg method invoked on the system event queue by releaseEventQueue.
   */
  @CezanneReferenceInfo(id = 240, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeMethod.NoArgMethod<EventQueue, Void> eventQueueInvoker = new SafeMethod.NoArgMethod<EventQueue, Void>(
      false, EventQueue.class, STRINGS[18], null);

  /**
   * Action that open() fires instead of starting a second Application.
   */
  @CezanneReferenceInfo(id = 241, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeField<Action> defaultAction = new SafeField<Action>(
      false, PnlSwingExplorer.class, STRINGS[17]);

  /**
   * Application's frame field; getExplorerFrame scans the open windows when it yields null.
   */
  @CezanneReferenceInfo(id = 242, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeField<FrmSwingExplorer> explorerFrame = new SafeField<FrmSwingExplorer>(
      false, Application.class, STRINGS[13]);

  /**
   * Model method taking a Component, called by selectComponent.
   */
  @CezanneReferenceInfo(id = 243, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeMethod.OneArg<MdlSwingExplorer, Void, Component> selectComponentMethod = new SafeMethod.OneArg<MdlSwingExplorer, Void, Component>(
      false, MdlSwingExplorer.class, STRINGS[14], Component.class, null);

  /**
   * Model method returning a Component, called by findSelectedComponent.
   */
  @CezanneReferenceInfo(id = 244, target = CezanneReferenceTarget.SWINGEXPLORER, required = false)
  protected static final SafeMethod.NoArgMethod<MdlSwingExplorer, Component> findSelectedComponentMethod = new SafeMethod.NoArgMethod<MdlSwingExplorer, Component>(
      false, MdlSwingExplorer.class, STRINGS[15], null);

  /**
   * Non-null from a started open() until shutdown(); open() uses null to decide whether to start
   * the library.
   */
  protected Application application;

  /**
   * Fires the selection event to listeners added through addChangeListener.
   */
  protected PropertyChangeSupport changeSupport;

  /**
   * The one selected component, or null when zero or several are selected.
   */
  protected Component selectedComponent;

  /**
   * Standard Constructor.
   */
  public CezanneSwingExplorerControl() {
    changeSupport = new PropertyChangeSupport(this);
  }

  /**
   * Decodes the XOR-encoded string table.
   */
  private static String[] decodeAll(String... encoded) {
    // Each string is decoded on its own: position i picks one of five keys by i % 5, so the key
    // sequence restarts with every string.
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 106;
            break;
          case 1:
            key = 110;
            break;
          case 2:
            key = 55;
            break;
          case 3:
            key = 3;
            break;
          default:
            key = 115;
            break;
        }
        // XOR with the same key twice gives back the input character, so one pass decodes.
        chars[i] = (char) (chars[i] ^ key);
      }
      // Interned so equal names share one instance.
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }

  /**
   * Adds a PropertyChangeListener.
   *
   * @param listener the listener.
   */
  public void addChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void open() {
    // True on the first call and again after shutdown() has cleared application.
    if (application == null) {
      LOG.info(this, STRINGS[4]);

      // Negative only for versions before 1.7: running on 1.6 enters the lock branch below, on 1.8
      // it is skipped.
      final int versionComparison = PlatformUtil.getInstance().getJavaVersion().compareMajorMinor(1, 7);
      Lock lock = null;

      // on Java versions before 1.7, synchronize with the event dispatch thread through a lock
      if (versionComparison < 0) {
        // This thread holds the lock while LockSyncRunnable is queued, so when that runnable runs
        // on the event dispatch thread it waits until this thread releases the lock.
        final Lock initLock = new ReentrantLock();
        lock = initLock;
        initLock.lock();
        try {
          // Failures while queueing the runnable are swallowed and startup continues.
          SwingUtilities.invokeLater(new LockSyncRunnable(this, initLock));
        } catch (Throwable t) {
          // IGNORE
        }
        initLock.unlock();
      }

      try {
        // initUi reads the frame that run() sets up, so it must come after run().
        application = new Application();
        application.run();
        initUi();
      } catch (Throwable t) {
        // On failure the lock is released before the throwable is rethrown; application stays set
        // if the constructor succeeded, so a later open() takes the branch below.
        if (lock != null) {
          lock.unlock();
        }
        throw t;
      }
      if (lock != null) {
        lock.unlock();
      }
    } else {
      // no need to start twice, just trigger action
      LOG.info(this, STRINGS[5]);
      // The default action gets a null event; nothing happens when the action handle yields null.
      FrmSwingExplorer s = getExplorerFrame();
      Action action = defaultAction.get(getExplorerPanel(s));
      if (action != null) {
        action.actionPerformed(null);
      }
    }
  }

  protected void initUi() {
    FrmSwingExplorer s = getExplorerFrame();
    // This pass restyles only what the library has built so far; the engine tabs added below are
    // not part of it.
    applyPlainUi(s.getContentPane());
    // Closing the frame runs shutdown(), which lets the next open() start afresh.
    s.addWindowListener(new WindowCloseListener(this));

    PnlSwingExplorer panel = getExplorerPanel(s);

    JTabbedPane tabbedPane = getTabbedPane(panel);
    // The four engine tabs come after the library's own tabs, and each receives this control.
    tabbedPane.addTab(STRINGS[8], new ComponentPanel(this));
    tabbedPane.addTab(STRINGS[7], new Explorer(this));
    tabbedPane.addTab(STRINGS[9],
        new CezanneStyleBindingAnalysisPanel(this));
    tabbedPane.addTab(STRINGS[6], new CezannePropertiesPanel(this));

    // Selection changes in the library model reach updateSelection through this listener.
    application.model.addPropertyChangeListener(new SelectionPropertyListener(this));

    // Syncs selectedComponent with any selection made before the listener was added.
    updateSelection();
    panel.addPropertyChangeListener(STRINGS[10],
        event -> SwingUtilities.invokeLater(() -> applyPlainUi(s.getLayeredPane())));
  }

  protected void updateSelection() {
    Component component = null;

    Component[] selection = application.model.getSelectedComponents();
    // Only exactly one selected component is kept: with two selected, component stays null and the
    // selection is cleared.
    if (selection.length == 1) {
      component = selection[0];
    }

    setSelectedComponent(component);
  }

  public Component getSelectedComponent() {
    return selectedComponent;
  }

  /**
   * Sets the selected component.
   *
   * @param component the selected component, may be null.
   */
  public void setSelectedComponent(Component component) {
    Component oldSelectedComp = selectedComponent;
    selectedComponent = component;
    // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting the
    // same component twice notifies once.
    changeSupport.firePropertyChange(STRINGS[11], oldSelectedComp, component);
  }

  protected void shutdown() {
    // stopJmxServer reads application.ideSupport, so it must run before application is set to
    // null.
    stopJmxServer();
    releaseEventQueue();

    application = null;
  }

  protected void stopJmxServer() {
    if (!Boolean.TRUE.equals(ideSupportEnabled.get(application.ideSupport))) {
      return;
    }

    // A port of -1 returns early, leaving nothing to stop.
    int managementPort = SysUtils.getManagementPort();
    if (managementPort == -1) {
      return;
    }

    try {
      ObjectName objectName = new ObjectName(STRINGS[1]);

      MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
      // The MBean is unregistered first; if that throws, the connector server below is not stopped
      // and the exception is logged.
      mbs.unregisterMBean(objectName);

      // find the connector server bound to the management port
      JMXServiceURL serviceURL = new JMXServiceURL(STRINGS[3]
          + managementPort + STRINGS[0]);
      RMIConnectorServer connectorServer = null;
      for (RMIConnectorServer cc : connectorServers.get(null)) {
        if (cc.getAddress().equals(serviceURL)) {
          // Only the first server whose address matches is stopped.
          connectorServer = cc;
          break;
        }
      }

      if (connectorServer != null) {
        connectorServer.stop();
      }

    } catch (Exception e) {
      // Any exception in these steps is logged as a warning, so shutdown continues with
      // releaseEventQueue.
      LOG.warn(this, STRINGS[2], e);
    }

  }

  @SuppressWarnings({"deprecation", "restriction"})
  protected void releaseEventQueue() {
    // reflectively invoke a method on the system event queue
    final EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    eventQueueInvoker.invoke(eventQueue);
  }

  public Application getApplication() {
    return application;
  }

  public FrmSwingExplorer getExplorerFrame() {
    FrmSwingExplorer frame = explorerFrame.get(application);
    // Returns null when application is null; otherwise a frame is found among all windows by
    // comparing the same Application instance by identity.
    if (frame == null && application != null) {
      // the field is not available: find the application's frame among the windows
      for (Window window : Window.getWindows()) {
        if (window instanceof FrmSwingExplorer && ((FrmSwingExplorer) window).getApplication() == application) {
          return (FrmSwingExplorer) window;
        }
      }
    }
    return frame;
  }

  /**
   * Returns the main panel of the Swing Explorer frame: the field's value, else the panel found in the frame.
   *
   * @param frame the Swing Explorer frame
   * @return the panel, or null
   */
  protected PnlSwingExplorer getExplorerPanel(FrmSwingExplorer frame) {
    PnlSwingExplorer panel = explorerPanel.get(frame);
    if (panel == null) {
      // Searched with swingOnly false so the panel is found inside any container of the content
      // pane.
      panel = findComponent(frame.getContentPane(), PnlSwingExplorer.class, false);
    }
    return panel;
  }

  /**
   * Returns the tabbed pane of the Swing Explorer panel that takes the engine's tabs: the field's value, else the
   * tabbed pane of the panel itself (not one inside the library's sub panels).
   *
   * @param panel the Swing Explorer panel
   * @return the tabbed pane, or null
   */
  protected JTabbedPane getTabbedPane(PnlSwingExplorer panel) {
    JTabbedPane pane = tabbedPane.get(panel);
    if (pane == null) {
      // Searched with swingOnly true so a tabbed pane inside one of the library's own panel
      // classes is passed over.
      pane = findComponent(panel, JTabbedPane.class, true);
    }
    return pane;
  }

  /**
   * Finds the first component of a type below a container, depth first.
   *
   * @param parent the container searched
   * @param type the type looked for
   * @param swingOnly whether only containers of Swing/AWT's own classes are searched (not the library's panels)
   * @return the component found, or null
   */
  protected static <T> T findComponent(Container parent, Class<T> type, boolean swingOnly) {
    // Children are checked in order and a match is returned before its own subtree is searched;
    // with swingOnly, the search descends only into containers whose class has the same class
    // loader as java.awt.Container, so a library panel holding a JTabbedPane is skipped.
    for (Component child : parent.getComponents()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Container && (!swingOnly || child.getClass().getClassLoader() == Container.class.getClassLoader())) {
        T found = findComponent((Container) child, type, swingOnly);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  public void selectComponent(Component component) {

    selectComponentMethod.invoke(application.model, component);

  }

  public Component findSelectedComponent() {
    return findSelectedComponentMethod.invoke(application.model);
  }

  /**
   * Walks the complete component tree and installs the custom UI implementations.
   *
   * @param item the root component
   */
  public static void applyPlainUi(Component item) {
    // Each node is restyled before its children, and recursion covers every Container, whatever
    // its class.
    if (item instanceof JComponent) {
      installCustomUi((JComponent) item);
    }

    if (item instanceof Container) {
      Component[] children = ((Container) item).getComponents();
      for (Component c : children) {
        applyPlainUi(c);
      }
    }
  }

  protected static void installCustomUi(JComponent item) {
    // The first matching branch wins; components of any other type keep their UI.
    if (item instanceof JButton) {
      JButton button = (JButton) item;
      // The border is removed before the plain button UI is installed.
      button.setBorder(null);
      ButtonUI ui = PlainButton.PlainButtonUI.createUI(button);
      button.setUI(ui);
    } else if (item instanceof JTabbedPane) {
      JTabbedPane pane = (JTabbedPane) item;
      pane.setUI(PlainTabbedPane.PlainTabbedPaneUI.createUI(pane));
    } else if (item instanceof JTree) {
      JTree pane = (JTree) item;
      pane.setUI(new CustomTreeUI());
      pane.setForeground(Color.BLACK);
      pane.setBackground(Color.WHITE);
      pane.setRowHeight(24);

      TreeCellRenderer r = pane.getCellRenderer();
      // Only the default renderer is recolored; a custom renderer keeps its colors.
      if (r instanceof DefaultTreeCellRenderer) {
        DefaultTreeCellRenderer dr = (DefaultTreeCellRenderer) r;
        dr.setTextNonSelectionColor(Color.BLACK);
        dr.setTextSelectionColor(Color.WHITE);
        dr.setBackgroundNonSelectionColor(Color.WHITE);
        dr.setBackgroundSelectionColor(Color.BLACK);
        dr.setBorder(new EmptyBorder(2, 5, 2, 5));
      }
    } else if (item instanceof JSplitPane) {
      JSplitPane pane = (JSplitPane) item;
      pane.setUI(new CustomSplitPaneUI());
    } else if (item instanceof JLabel) {
      final JLabel l = (JLabel) item;
      l.setUI(PlainLabel.PlainLabelUI.createUI(l));
    } else if (item instanceof JCheckBox) {
      final JCheckBox l = (JCheckBox) item;
      l.setUI(PlainCheckBox.PlainCheckBoxUI.createUI(l));
    } else if (item instanceof JSpinner) {
      final JSpinner l = (JSpinner) item;
      l.setUI(new CustomSpinnerUI());
    } else if (item instanceof JComboBox) {
      final JComboBox l = (JComboBox) item;
      l.setUI(new CustomComboBoxUI());
    } else if (item instanceof JList) {
      final JList l = (JList) item;
      l.setUI(new CustomListUI());
    } else if (item instanceof JToolBar) {
      final JToolBar l = (JToolBar) item;
      l.setUI(PlainToolBar.PlainToolBarUI.createUI(l));
    }

  }
}
