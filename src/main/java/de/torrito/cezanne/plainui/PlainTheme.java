/*
 * Shared look of the plain demo components: a font, a fixed palette and static helpers the
 * component UIs call. paintCheckState picks a fill and an outline colour from the component flags
 * and draws both through fillShape and drawShape. installDefaultColors and installBorder replace
 * only values that are missing or were themselves installed as UIResource. PlainKeyBinding
 * snapshots one look and feel default so a UI can restore it after installing keyboard actions.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.UIResource;

/** Shared colors, font and painting helpers of the plain components.
 *
 */
@CodeGroup("cezanne-demo")
public class PlainTheme
  {

  /** Name of the default font. */
  private static final String fontName = "";

  /** Default {@link Font} of the plain components. */
  public static final Font defaultFont = new FontUIResource(fontName, Font.PLAIN, 13);

  /**
   * Every colour is a ColorUIResource, so the install helpers treat them as replaceable theme
   * values and not as application settings.
   */
  public static final Color foreground = new ColorUIResource(0x000000);

  public static final Color defaultOutline = new ColorUIResource(0xa0a0a0);

  public static final Color focusOutline = new ColorUIResource(0x0000ff);

  public static final Color shadow = new ColorUIResource(0x202020);

  public static final Color surface = new ColorUIResource(0xffffff);

  public static final Color idleFill = new ColorUIResource(0xe0e0e0);

  public static final Color hoverFill = new ColorUIResource(0xe0e0ff);

  public static final Color hoverRollFill = new ColorUIResource(0xa0a0ff);

  public static final Color pressedFill = new ColorUIResource(0xb0b0ff);

  public static final Color disabledFill = new ColorUIResource(0xe0e0e0);

  public static final Color pressedHoverFill = new ColorUIResource(0xc0c0ff);

  public static final Color pressedRollFill = new ColorUIResource(0xa0a0ff);

  public static final Color panelFill = new ColorUIResource(0xf0f0f0);

  public static final Color idleFillAlt = new ColorUIResource(0xe0e0e0);

  public static final Color disabledText = new ColorUIResource(0xc0c0c0);

  /**
   * These two names share the surface and foreground objects rather than having colours of their
   * own.
   */
  public static final Color checkFill = surface;

  public static final Color checkFillAlt = foreground;

  /**
   * The fill comes from selected first, then pressed over rollover over enabled; for example
   * selected and rollover but not pressed gives pressedHoverFill. The outline is focusOutline when
   * focused, otherwise defaultOutline when enabled, else shadow.
   */
  public static void paintCheckState(final Graphics g, final Rectangle bounds, final boolean circle, final boolean enabled, final boolean rollover, final boolean focused, final boolean pressed, final boolean selected)
    {
    final Color buf = g.getColor();
    Color background = null;
    if( selected ){
      if( pressed ){
        background = pressedRollFill;
        }
      else if( rollover ){
        background = pressedHoverFill;
        }
      else {
        if( enabled ){
          background = pressedFill;
          }
        else {
          background = disabledFill;
          }
        }
      }
    else {
      if( pressed ){
        background = hoverRollFill;
        }
      else if( rollover ){
        background = hoverFill;
        }
      else {
        if( enabled ){
          background = surface;
          }
        else {
          background = idleFill;
          }
        }
      }
    if( background != null ){
      // The fill is drawn before the outline so the outline stays visible over it.
      fillShape(g, bounds.x, bounds.y, bounds.width, bounds.height, circle, background);
      }
    Color outline = null;
    if( focused ){
      outline = focusOutline;
      }
    else if( enabled ){
      outline = defaultOutline;
      }
    else {
      outline = shadow;
      }

    if( outline != null ){
      drawShape(g, bounds.x, bounds.y, bounds.width, bounds.height, circle, outline);
      }
    // The colour active on entry is put back after both drawing calls.
    g.setColor(buf);
    } // paintCheckState

  protected static void drawShape(final Graphics g, final int x, final int y, final int width, final int height, final boolean circle, final Color outline)
    {
    g.setColor(outline);
    if( circle ){
      g.drawOval(x, y, width, height);
      }
    else {
      // Shrinking by one makes drawRect cover exactly width by height pixels; a 12 wide box spans
      // x to x+11.
      g.drawRect(x, y, width - 1, height - 1);
      }
    } // drawShape

  protected static void fillShape(final Graphics g, final int x, final int y, final int width, final int height, final boolean circle, final Color fill)
    {
    g.setColor(fill);
    if( circle ){
      g.fillOval(x, y, width, height);
      }
    else {
      // fillRect with width-1 fills x to x+10 for a width of 12, leaving the last column and row
      // for the outline drawn by drawShape.
      g.fillRect(x, y, width - 1, height - 1);
      }
    } // fillShape

  public static void installDefaultColors(final JComponent target, final Color defaultBackground, final Color defaultForeground, final Font defaultFont)
    {
    Color cb = target.getBackground();
    // A null or UIResource background counts as not set by the application, so the theme value
    // replaces it.
    if( cb == null || cb instanceof UIResource ){
      target.setBackground(defaultBackground);
      }
    Color cf = target.getForeground();
    if( cf == null || cf instanceof UIResource ){
      target.setForeground(defaultForeground);
      }
    Font f = target.getFont();
    // The font follows the same rule as the two colours.
    if( f == null || f instanceof UIResource ){
      target.setFont(defaultFont);
      }
    } // installDefaultColors

  public static void installBorder(final JComponent target, final Border defaultBorder)
    {
    final Border b = target.getBorder();
    // A border the application set explicitly, not a UIResource, is left in place.
    if( b == null || b instanceof UIResource ){
      target.setBorder(defaultBorder);
      }
    } // installBorder

  /** Saves a look and feel default on creation and puts it back on {@link #restore()}. */
  public static class PlainKeyBinding
    {

    public PlainKeyBinding(final String key)
      {
      this.key = key;
      // The value is read from the look and feel defaults table, not from the user level of the
      // UIManager, and may be null.
      this.savedValue = UIManager.getLookAndFeelDefaults().get(key);
      } // PlainKeyBinding Constructor

    public void restore()
      {
      // Writes the snapshot back under the same key; with a null snapshot UIDefaults.put removes
      // the key instead.
      UIManager.getLookAndFeelDefaults().put(key, savedValue);
      } // restore

    protected String key;

    protected Object savedValue;
    }// class PlainKeyBinding
  }// class PlainTheme
