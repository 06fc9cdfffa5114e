package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Interface for UIs whose update can be deferred.
 */
@CodeGroup("cezanne-core")
public interface DeferrableUI<T extends JComponent> extends CezanneUI<T>
{

  public void performUpdate();

  public boolean isUpdateComplete();
}
