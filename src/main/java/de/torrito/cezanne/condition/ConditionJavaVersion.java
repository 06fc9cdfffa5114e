package de.torrito.cezanne.condition;

import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.ProductVersion;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * <h4>Zustand: Java-Versionsnummer</h4>
 * <p>
 *   Diese Bedingung prüft, ob die Java-Version zutrifft.
 * </p>
 */
@ReflectionTarget
@CodeGroup({"cezanne-core"})
public class ConditionJavaVersion extends AbstractVersionCondition {

  // ******************************************************************************************************************
  // * Dienstmethoden                                                                                                 *
  // ******************************************************************************************************************

  /**
   * {@inheritDoc}
   * <p>
   *   Die Versionsnummer ist die Java-Version der aktuellen Plattform.
   * </p>
   */
  @Override
  protected ProductVersion getPlatformVersion() {
    return PlatformUtil.getPlatform().getJavaVersion();
  }

}
