package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Represents a delegate ComponentUI for the renderer/editor components of cells.
 * @param <T> The type of UI delegate delegated to.
 * @param <S> The component subclass this cell ui represents.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCellUI<T extends CezanneUI<S>, S extends JComponent> extends MenuRefresher<T, S> {
  public CezanneCellUI(T delegate, CezanneRegion menuRegion) {
    super(delegate, menuRegion);
  }
}
