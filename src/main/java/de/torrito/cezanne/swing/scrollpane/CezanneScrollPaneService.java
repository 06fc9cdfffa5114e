package de.torrito.cezanne.swing.scrollpane;

import de.torrito.cezanne.CezanneMarker;
import de.torrito.cezanne.swing.CezanneScrollPaneUI;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JScrollPane;

/**
 * Default scroll pane service - extension point allowing to hook
 * into the {@link CezanneScrollPaneUI}.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneScrollPaneService implements CezanneMarker {

  public CezanneScrollPaneService() {
  }


  /**
   * Call back when a new scroll pane UI was installed.
   *
   * @param ui   the installed UI
   */
  @PrivateAPI
  public void install(CezanneScrollPaneUI ui) {
  }

  /**
   * Call back when a scroll pane UI will be uninstalled.
   *
   * @param ui    the UI being uninstalled
   */
  @PrivateAPI
  public void uninstall(CezanneScrollPaneUI ui) {
  }

  /**
   * Allows to adjust a region state when needed. The default
   * returns the state unchanged.
   *
   * @param ui      the scroll pane UI
   * @param regionState the current region state
   * @return the adjusted region state
   */
  @PrivateAPI
  public int adjustRegionState(CezanneScrollPaneUI ui, int regionState) {
    return regionState;
  }


  /**
   * View or properties of the scroll pane have changed. The default
   * does nothing.
   *
   * @param scrollPane   the affected scroll pane
   * @param propertyName the name of the change
   */
  @PrivateAPI
  public void viewChanged(JScrollPane scrollPane, String propertyName) {
  }
}
