/*
 * A demo button whose icon is a small arrow chosen by the int state given at construction; only
 * SWT-free Swing SOUTH is drawn, and any other state throws when the icon paints. The button
 * ignores the UIManager and always installs the one shared PlainButtonUI, which applies the
 * PlainTheme colours, font and border. The nested icon reads the state back from the component it
 * paints on.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Simplistic button painting a small arrow icon.
 */
@CodeGroup("cezanne-demo")
public class PlainArrowButton extends JButton
  {

  private static final long serialVersionUID = 1L;

  public PlainArrowButton(final int state)
    {
    super();
    this.state = state;
    // The icon holds no reference to the button; it reads the state from the component passed to
    // paintIcon.
    setIcon(new ButtonIcon());
    } // PlainArrowButton Constructor

  public int getState()
    {
    return this.state;
    }

  @Override
  public void updateUI()
    {

    // The UIManager lookup is bypassed, so this button gets the plain UI under any installed look
    // and feel.
    setUI(PlainButtonUI.createUI(this));
    } // updateUI

  protected int state;

  protected static class ButtonIcon implements Icon
    {

    /** Paint a downward triangle; SOUTH is the only supported state.
     */
    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y)
      {
      // The cast assumes the icon is painted only for a PlainArrowButton; on any other component a
      // ClassCastException is thrown.
      final int st = ((PlainArrowButton) c).getState();
      switch( st ){
        // SOUTH is the SwingConstants value inherited through JButton.
        case SOUTH: {
          final Color buf = g.getColor();
          // The vertices (x, y+2), (x+10, y+2) and (x+5, y+8) give a triangle with its point down,
          // fitting inside the 10x10 icon.
          final int[] xf = new int[]{x + 0, x + 10, x + 5};
          final int[] yf = new int[]{y + 2, y + 2, y + 8};
          g.fillPolygon(xf, yf, 3);
          g.setColor(PlainTheme.foreground);
          // The colour saved before filling is put back so later painting on the same Graphics is
          // not affected.
          g.setColor(buf);
          break;
          }
        default: {
          // The failing state value is added to the message.
          throw new UnsupportedOperationException(unsupportedMessage + st);
          }
        }
      } // paintIcon(Component, Graphics, int, int)

    /** Return fixed width.
     */
    @Override
    public int getIconWidth()
      {
      return 10;
      }

    /** Return fixed height.
     */
    @Override
    public int getIconHeight()
      {
      return 10;
      }

    /** Message string used by exceptions.
     */
    private static final String unsupportedMessage = "";

    }// class ButtonIcon

  /** Simplistic {@code JButton} UI implementation.
   */
  public static class PlainButtonUI extends BasicButtonUI
    {

    /**
     * One stateless instance serves every button, so the UI must not keep per-button state.
     */
    protected static final PlainButtonUI SHARED_UI = new PlainButtonUI();

    public static PlainButtonUI createUI(final JComponent c)
      {
      return SHARED_UI;
      }

    @Override
    protected void installDefaults(final AbstractButton b)
      {
      // PlainTheme only replaces colours and font that are null or UIResource values, so values
      // set by the application survive.
      PlainTheme.installDefaultColors(b, PlainTheme.surface, PlainTheme.foreground, PlainTheme.defaultFont);
      // installProperty sets these only while the client has not set the property itself.
      LookAndFeel.installProperty(b, keyNames[1], Boolean.FALSE);
      LookAndFeel.installProperty(b, keyNames[0], Boolean.TRUE);
      // With a zero offset the content does not shift when the button is pressed.
      defaultTextShiftOffset = 0;
      b.setMargin(new InsetsUIResource(0, 0, 0, 0));
      // A 3 pixel empty border on all sides, again installed only if the current border is null or
      // a UIResource.
      PlainTheme.installBorder(b, new BorderUIResource.EmptyBorderUIResource(3, 3, 3, 3));
      } // installDefaults

    @Override
    protected void installKeyboardActions(final AbstractButton b)
      {
      // The look and feel default is captured before the superclass installs key bindings and put
      // back right after, so any value written to that default during the call does not remain.
      final PlainTheme.PlainKeyBinding pkb = new PlainTheme.PlainKeyBinding(keyNames[2]);
      super.installKeyboardActions(b);
      pkb.restore();
      } // installKeyboardActions

    /**
     * Property keys.
     */
    private static final String[] keyNames = new String[]{
            "",
            "",
            "",};
    }// class PlainButtonUI
  }// class PlainArrowButton
