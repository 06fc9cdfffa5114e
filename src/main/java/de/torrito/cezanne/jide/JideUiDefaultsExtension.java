package de.torrito.cezanne.jide;

import de.torrito.util.integrated.CodeGroup;

/**
 * <p align=right>
 * <table border=0 cellspacing=0 cellpadding=2 width=100%>
 * <tr><td bgcolor=#CCCCFF><font face=arial,helvetica><font size=-1>
 * <b>{@link JideUiDefaultsExtension}</b></font>
 * </table>
 *
 * <p>
 * Subclass of {@link JideUiDefaults}.
 */
@CodeGroup("cezanne-jide")
public class JideUiDefaultsExtension extends JideUiDefaults {

}
