package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneUI;
import de.torrito.util.integrated.CodeGroup;

import javax.swing.JMenuItem;

/**
 *
 * <p>Interface for menu element uis.</p>
 *
 * @param <T> The menu item to which this ui belongs.
 */
@CodeGroup("cezanne-core")
public interface CezanneMenuElementUI<T extends JMenuItem> extends CezanneUI<T> {


  /**
   * Gets the accelerator ui.
   *
   * @return The accelerator display ui.
   */
  CezanneMenuElementAcceleratorUI<T> getAcceleratorUI();

}
