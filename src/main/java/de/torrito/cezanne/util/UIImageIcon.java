/*
 * ImageIcon marked as a UIResource, so look-and-feel code may replace it as a default; it adds no
 * behavior.
 */
package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.ImageIcon;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class UIImageIcon extends ImageIcon implements UIResource {

    private static final long serialVersionUID = 1L;

}
