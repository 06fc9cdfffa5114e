/*
 * Wraps another region store and forwards each overridden store operation to it unchanged. A
 * subclass can override just the calls it needs to alter while the wrapped store keeps holding all
 * regions. The wrapper adds no state beyond the reference to the wrapped store.
 */
package de.torrito.cezanne;

import de.torrito.util.integrated.CodeGroup;

import java.util.Collection;

import javax.swing.JComponent;

/**
 * Allows wrapping another CezanneRegionStore and delegating additional behavior to it.
 */
@CodeGroup("cezanne-core")
public class DelegatingRegionStore extends CezanneRegionStore {
  protected CezanneRegionStore delegate;

  /**
   * Constructs a new DelegatingRegionStore that delegates all methods to the given delegate.
   * @param delegate The store to delegate to.
   */
  public DelegatingRegionStore(CezanneRegionStore delegate) {
    // No null check is made here; a null delegate makes each forwarding call throw
    // NullPointerException.
    this.delegate = delegate;
  }

  @Override
  public void add(CezanneRegion region) {
    this.delegate.add(region);
  }

  @Override
  public void addAll(Collection<CezanneRegion> regions) {
    this.delegate.addAll(regions);
  }

  @Override
  public void put(String regionName, CezanneRegion region) {
    this.delegate.put(regionName, region);
  }

  @Override
  public void replace(String oldRegionName, CezanneRegion newRegion) {
    this.delegate.replace(oldRegionName, newRegion);
  }

  @Override
  public Collection<CezanneRegion> getRegions() {
    return this.delegate.getRegions();
  }

  @Override
  public CezanneRegion getRegionFor(JComponent component) {
    return this.delegate.getRegionFor(component);
  }

  @Override
  public CezanneRegion getRegionNamed(String name) {
    return this.delegate.getRegionNamed(name);
  }

  /**
   * findRegion and getRegionNamed stay separate forwards, so whatever distinction the wrapped
   * store makes between them is preserved.
   */
  @Override
  public CezanneRegion findRegion(String name) {
    return this.delegate.findRegion(name);
  }

  @Override
  public void setRegion(String name, CezanneRegion region) {
    this.delegate.setRegion(name, region);
  }
}
