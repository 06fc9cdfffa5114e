/*
 * Runs the control's shutdown once the explorer frame has been closed, that is on windowClosed
 * rather than on the close request.
 */
package de.torrito.cezanne.explorer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
  final CezanneSwingExplorerControl control;

  WindowCloseListener(CezanneSwingExplorerControl control) {
    this.control = control;
  }

  @Override
  public void windowClosed(WindowEvent event) {
    control.shutdown();
  }
}
