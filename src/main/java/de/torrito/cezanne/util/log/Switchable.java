package de.torrito.cezanne.util.log;

import de.torrito.util.integrated.CodeGroup;

/**
 * An internal enable/disable switch for Cezanne objects.
 */
@CodeGroup("cezanne-util")
public abstract class Switchable {
  protected CezanneLoggingFacility facility;
  protected boolean enabled;
  
  /**
   * Create a new Switchable to enable arbitrary features for a single Cezanne 
   * object. The feature is not yet enabled by this constructor.
   * 
   * @param facility
   * @see #setEnabled(boolean)
   * @see #isEnabled()
   */
  public Switchable(CezanneLoggingFacility facility) {
    this.facility = facility;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    if(this.enabled == enabled) return;
    this.enabled = enabled;
    if(this.enabled) {
      onEnable();
    } else {
      onDisable();
    }
  }
  
  protected abstract void onEnable();
  protected abstract void onDisable();
}
