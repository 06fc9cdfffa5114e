/*
 * Unchecked exception for theme loading failures, so it can pass through methods without a throws
 * clause. Its constructors hand a cause, a message, or both straight to RuntimeException.
 */
package de.torrito.cezanne.theme;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneThemeLoadingException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  @PrivateAPI
  public CezanneThemeLoadingException(Throwable t) {
    super(t);
  }

  @PrivateAPI
  public CezanneThemeLoadingException(String msg) {
    super(msg);
  }

  @PrivateAPI
  public CezanneThemeLoadingException(String msg, Throwable t) {
    super(msg, t);
  }
}
