package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

/**
 * Combines an update request with the deferred update of a UI.
 */
@CodeGroup("cezanne-core")
public class DeferredUpdate
{

  protected DeferrableUI<?> target;
  protected boolean requested;
  protected boolean done;
  protected boolean running;

  public DeferredUpdate(DeferrableUI<?> target, boolean initialRequest)
  {
    this.target = target;
    this.requested = initialRequest;
  }

  public void prepare()
  {

  }

  public DeferredUpdate request()
  {
    this.requested = true;
    return this;
  }

  /**
   * Runs the update once when requested and returns whether the target is complete.
   */
  public boolean update()
  {
    if (this.running)
    {
      return false;
    }

    if (!this.done)
    {
      if (!this.requested)
      {
        // can skip updates for now.
        return false;
      }
      this.running = true;
      try
      {
        this.target.performUpdate();
      }
      finally
      {
        this.done = true;
        this.running = false;
      }
    }
    return this.target.isUpdateComplete();
  }
}
