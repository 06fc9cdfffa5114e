package de.torrito.cezanne.lib.compatibility;

import de.torrito.cezanne.lib.border.CezanneEtchedBorder;
import de.torrito.util.integrated.API;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.beans.ConstructorProperties;

@API
@CodeGroup("cezanne-lib")
public class EtchedBorder extends CezanneEtchedBorder {
  private static final long serialVersionUID = 1L;

  /**
   * Creates a border with a lowered "etched" look.
   */
  @API
  public EtchedBorder() {
    super(LOWERED);
  }

  /**
   * Creates a border with an "etched" look of the given etch type.
   * @param etchType the type of etch to be drawn by the border
   */
  @API
  public EtchedBorder(int etchType) {
    super(etchType);
  }

  /**
   * Creates a border with an "etched" look using the
   * specified highlighting and shadowing.
   * @param highlight the color to use for the etched highlight
   * @param shadow the color to use for the etched shadow
   */
  @API
  public EtchedBorder(Color highlight, Color shadow) {
    super(highlight, shadow);
  }

  /**
   * Creates a border with an "etched" look using the
   * specified etch type, highlighting and shadowing.
   * @param etchType the type of etch to be drawn by the border
   * @param highlight the color to use for the etched highlight
   * @param shadow the color to use for the etched shadow
   */
  @API
  @ConstructorProperties({"etchType", "highlightColor", "shadowColor"})
  public EtchedBorder(int etchType, Color highlight, Color shadow) {
    super(etchType, highlight, shadow);
  }
}
