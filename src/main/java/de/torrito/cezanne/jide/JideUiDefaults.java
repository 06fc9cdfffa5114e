package de.torrito.cezanne.jide;

import de.torrito.cezanne.uidefaults.UiDefaultsBase;
import de.torrito.util.integrated.CodeGroup;

/**
 * <p align=right>
 * <table border=0 cellspacing=0 cellpadding=2 width=100%>
 * <tr><td bgcolor=#CCCCFF><font face=arial,helvetica><font size=-1>
 * <b>{@link JideUiDefaults}</b></font>
 * </table>
 *
 * <p>
 * UI defaults for Jide, based on {@link UiDefaultsBase}.
 */
@CodeGroup("cezanne-jide")
public class JideUiDefaults extends UiDefaultsBase {

}
