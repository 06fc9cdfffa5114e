/*
 * A demo check box that always installs its own shared PlainCheckBoxUI in place of the look and
 * feel's UI. The UI sets the PlainTheme colours, font and border and swaps in a 12x12 icon. The
 * icon paints the box through PlainTheme.paintCheckState and draws a cross over it when the model
 * is selected.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicCheckBoxUI;

/** Simplistic check box with its own plain UI.
 *
 */
@PrivateAPI
@CodeGroup("cezanne-demo")
public class PlainCheckBox extends JCheckBox
  {

  private static final long serialVersionUID = 1L;

  /**
   * Every constructor just forwards to JCheckBox; the plain UI comes from updateUI, which the
   * JCheckBox constructor calls.
   */
  @PrivateAPI
  public PlainCheckBox()
    {
    super();
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final Action action)
    {
    super(action);
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final Icon icon, boolean selected)
    {
    super(icon, selected);
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final Icon icon)
    {
    super(icon);
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final String text, boolean selected)
    {
    super(text, selected);
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final String text, final Icon icon, boolean selected)
    {
    super(text, icon, selected);
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final String text, final Icon icon)
    {
    super(text, icon);
    } // PlainCheckBox constructor

  @PrivateAPI
  public PlainCheckBox(final String text)
    {
    super(text);
    } // PlainCheckBox constructor

  /** Update the UIManager connection of this component.
   */
  @Override
  public void updateUI()
    {
    // The UIManager is bypassed, so the plain UI is used whatever look and feel is active.
    setUI(PlainCheckBoxUI.createUI(this));
    } // updateUI

  public static class PlainCheckBoxUI extends BasicCheckBoxUI
    {

    /**
     * A single stateless UI shared by all plain check boxes.
     */
    protected static final PlainCheckBoxUI SHARED_UI = new PlainCheckBoxUI();

    public static PlainCheckBoxUI createUI(final JComponent c)
      {
      // The component argument is ignored; every caller receives the shared instance.
      return SHARED_UI;
      }

    @Override
    protected void installDefaults(final AbstractButton b)
      {
      // Colours and font are replaced only where they are null or UIResource, keeping values the
      // application set.
      PlainTheme.installDefaultColors(b, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont);
      // installProperty leaves a property alone if the client already set it.
      LookAndFeel.installProperty(b, keyNames[0], Boolean.FALSE);
      LookAndFeel.installProperty(b, keyNames[1], Boolean.TRUE);
      // A zero shift keeps the text in place while the box is pressed.
      defaultTextShiftOffset = 0;
      b.setMargin(new InsetsUIResource(0, 0, 0, 0));
      // The border is 1 pixel top and bottom and 5 pixels left and right.
      PlainTheme.installBorder(b, new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 5));
      // This replaces the superclass's default icon, so every check box using this UI paints
      // CheckBoxIcon.
      icon = new CheckBoxIcon();
      } // installDefaults

    @Override
    protected void installKeyboardActions(final AbstractButton b)
      {
      // The look and feel default is saved before the superclass installs key bindings and
      // restored after, undoing any change made to it during that call.
      final PlainTheme.PlainKeyBinding pkb = new PlainTheme.PlainKeyBinding(keyNames[2]);
      super.installKeyboardActions(b);
      pkb.restore();
      } // installKeyboardActions

    /** Simplistic {@code JCheckBox} icon, a 12x12 px check state icon. */
    protected static class CheckBoxIcon implements Icon
      {

      @Override
      public int getIconHeight()
        {
        return 12;
        }

      @Override
      public int getIconWidth()
        {
        return 12;
        }

      /** Paint a small icon for a check box {@code JComponent}.
       */
      @Override
      public void paintIcon(final Component c, final Graphics g, final int x, final int y)
        {
        // The cast assumes the icon belongs to a JCheckBox; other components raise a
        // ClassCastException.
        final JCheckBox cb = (JCheckBox) c;
        final ButtonModel model = cb.getModel();
        // The box is painted as a square with the unselected colour set, and the icon draws the
        // selection itself below.
        PlainTheme.paintCheckState(g, new Rectangle(x, y, getIconWidth(), getIconHeight()), false, model.isEnabled(), model.isRollover(), c.hasFocus(), model.isPressed(), false);
        // The colour is saved here and put back at the end so the caller's Graphics keeps its
        // colour.
        final Color buf = g.getColor();
        g.setColor(PlainTheme.foreground);
        if( model.isSelected() ){
          // For a 12x12 icon at (0, 0) the two diagonals run from (2, 2) to (9, 9) and from (9, 2)
          // to (2, 9), a cross with a 2 pixel margin.
          g.drawLine(x + 2, y + 2, x + getIconWidth() - 3, y + getIconHeight() - 3);
          g.drawLine(x + getIconWidth() - 3, y + 2, x + 2, y + getIconHeight() - 3);
          }
        g.setColor(buf);
        } // paintIcon(Component, Graphics, int, int)

      }// class CheckBoxIcon

    /**
     * Property keys.
     */
    private static final String[] keyNames = new String[]{
            "",
            "",
            "",};
    }// class PlainCheckBoxUI
  }// class PlainCheckBox
