/*
 * Paints the slider's current value next to its thumb, using a hidden JLabel that is added as a
 * child of the slider. The constructor adds the label and registers a property listener,
 * refreshStyle reads the label's placement from the style context, and updateFormat reads an
 * optional number format and sizing text from a slider client property. paintValue then sizes,
 * places and paints the label on each call. uninstall removes the label and listener again and
 * clears the fields, so no other method may be called on the instance afterwards.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.NamedLabel;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

/**
 * <p>
 * Label to show the current value of the slider.
 * </p>
 *
 */
@CodeGroup("cezanne-core")
public class CezanneSliderValueLabel implements PropertyChangeListener {


  /**
   * The slider thumb UI I belong to.
   */
  protected SliderThumbRegion thumbRegion;


  protected JLabel valueLabel;

  protected NumberFormat valueFormat;

  protected String valueText;


  protected CezanneDirection labelDirection;

  protected Point labelOffset;


  public CezanneSliderValueLabel(final SliderThumbRegion thumbRegion) {

    this.thumbRegion = thumbRegion;

    this.valueLabel = this.createLabel();

    JSlider s = this.thumbRegion.getJComponent();

    s.add(this.valueLabel);

    s.addPropertyChangeListener(this);

    this.refreshStyle();

    this.updateFormat();

  }


  protected JLabel createLabel() {

    JLabel l = new NamedLabel(STRINGS[2], null);

    l.setHorizontalAlignment(SwingConstants.CENTER);

    l.setVerticalAlignment(SwingConstants.CENTER);

    // The label stays invisible. paintValue draws it by calling paint directly on a translated
    // Graphics, so Swing never paints it as a normal child.
    l.setVisible(false);

    return l;
  }


  public void refreshStyle() {

    final String clientStyleTag = CezanneUtil.getClientPropertiesTag(this.thumbRegion.getJComponent());

    CezanneUtil.setClientPropertiesTag(this.valueLabel, clientStyleTag);

    CezanneUI ui = CezanneUtil.getCezanneUI(this.valueLabel);

    CezanneContext ctx = null;

    if (ui != null) {
      ui.updateStyle();

      ctx = ui.getContext();
    }

    // ctx stays null when the label has no Cezanne UI, and that null is what the property lookups
    // receive.
    this.labelDirection = CezannePropertiesPopupMenu.LABEL_DIRECTION.get(ctx);

    this.labelOffset = CezannePropertiesPopupMenu.LABEL_OFFSET.get(ctx);


    // Clearing the preferred size makes the next paintValue measure the label again under the new
    // style.
    this.valueLabel.setPreferredSize(null);

  }


  @Override
  public void propertyChange(PropertyChangeEvent e) {
    // Only this one property name makes the format be read again; all other slider property
    // changes are ignored.
    if (CezanneStrings.equals(STRINGS[1], e.getPropertyName())) {
      this.updateFormat();
    }

  }


  protected void updateFormat() {

    this.valueFormat = null;
    this.valueText = null;

    this.valueLabel.setPreferredSize(null);

    JSlider s = this.thumbRegion.getJComponent();

    Object v = s.getClientProperty(STRINGS[0]);

    // The property must be an Object[] of exactly two elements: a NumberFormat at index 0 and a
    // String at index 1. Any other shape, or a wrong element type, leaves that field null, and
    // paintValue then falls back to String.valueOf.
    if (v instanceof Object[]) {

      Object[] _v = (Object[]) v;

      if (_v.length == 2) {


        if (_v[0] instanceof NumberFormat) {
          this.valueFormat = (NumberFormat) _v[0];
        }

        if (_v[1] instanceof String) {
          this.valueText = (String) _v[1];
        }

      }

    }

    s.repaint();

  }


  public void uninstall() {

    JSlider jSlider = this.thumbRegion.getJComponent();
    jSlider.removePropertyChangeListener(this);

    jSlider.remove(this.valueLabel);

    this.thumbRegion = null;

    this.valueFormat = null;
    this.valueText = null;

    this.valueLabel = null;

  }


  public void paintValue(Graphics g) {

    JSlider s = this.thumbRegion.getJComponent();

    // valueText serves as a sizing template. It is measured once and frozen as the preferred size,
    // so the label keeps one size while the value changes. It is measured again only after
    // refreshStyle or updateFormat clears the preferred size.
    if ((this.valueText != null) && !this.valueLabel.isPreferredSizeSet()) {
      this.valueLabel.setText(this.valueText);

      this.valueLabel.setPreferredSize(this.valueLabel.getPreferredSize());
    }

    int value = s.getValue();

    String text = null;

    if (this.valueFormat == null) {
      text = String.valueOf(value);
    } else {
      text = this.valueFormat.format(value);
    }

    this.valueLabel.setText(text);

    Dimension pref = this.valueLabel.getPreferredSize();

    final int width = pref.width, height = pref.height;

    Rectangle r = this.thumbRegion.getRegionBounds();


    // Placement starts at the centre of the thumb region. For example, region x=40 and width=20
    // give labelX=50.
    int labelX = r.x + r.width / 2,
        labelY = r.y + r.height / 2;


    CezanneDirection dir = this.labelDirection;

    // Without a configured direction, the label goes above a horizontal slider and to the left of
    // a vertical one.
    if (dir == null) {
      dir = (s.getOrientation() == JSlider.HORIZONTAL) ?
          CezanneDirection.NORTH
          : CezanneDirection.WEST;
    }


    // Each case moves the label's top-left corner so the label lies on that side of the centre
    // point. For NORTH with a 30x16 label at (50,20), the corner becomes (35,4). NORTH_EAST only
    // moves the label up, so its left edge sits at the centre. SOUTH_EAST and any other direction
    // fall to default and leave the corner at the centre.
    switch (dir.getSwingConstant()) {

      case SwingConstants.NORTH:
        labelX -= width / 2;
        labelY -= height;
        break;

      case SwingConstants.NORTH_EAST:
        labelY -= height;
        break;

      case SwingConstants.EAST:
        labelY -= height / 2;
        break;

      case SwingConstants.SOUTH:
        labelX -= width / 2;
        break;

      case SwingConstants.SOUTH_WEST:
        labelX -= width;
        break;

      case SwingConstants.WEST:
        labelX -= width;
        labelY -= height / 2;
        break;

      case SwingConstants.NORTH_WEST:
        labelX -= width;
        labelY -= height;
        break;

      default:
        break;

    }

    if (this.labelOffset != null) {
      labelX += this.labelOffset.x;
      labelY += this.labelOffset.y;
    }

    int sWidth = s.getWidth();

    // Only x is clamped, to the range 0 to sWidth-width. With sWidth=100, width=30 and labelX=80,
    // labelX becomes 70.
    if (labelX < 0) {
      labelX = 0;
    } else if (labelX + width > sWidth) {
      labelX = sWidth - width;
    }


    this.valueLabel.setBounds(labelX, labelY, width, height);

    // The Graphics is translated because the label paints relative to its own origin. Translating
    // back afterwards restores the caller's coordinate space.
    g.translate(labelX, labelY);

    this.valueLabel.paint(g);

    g.translate(-labelX, -labelY);


  }


  /**
   * Holds three entries set by the static block below. Index 0 is the client property key read in
   * updateFormat, index 1 is the property name watched in propertyChange, and index 2 is the
   * label's name.
   */
  private static final String[] STRINGS;

  static {
    String[] decoded = new String[3];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int nextState = -1;
    decode:
    while (true) {
      int state = nextState;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int decodeDone;
      if (length <= 1 && length > 0) {
        decodeDone = 0;
      } else {
        decodeDone = 1;
      }
      while (true) {
        if (decodeDone == 0) {
          char[] work = buffer;
          int at = pos;
          while (true) {
            char ch = work[at];
            int key;
            switch (pos % 5) {
              case 0:
                key = 72;
                break;
              case 1:
                key = 70;
                break;
              case 2:
                key = 48;
                break;
              case 3:
                key = 126;
                break;
              default:
                key = 105;
                break;
            }
            work[at] = (char) (ch ^ key);
            pos++;
            if ((limit = limit) != 0) {
              break;
            }
            work = buffer;
            at = limit;
          }
          decodeDone = 1;
          continue;
        }
        if ((limit = limit) <= pos) {
          String value = new String(buffer).intern();
          int end = limit;
          switch (state) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              nextState = 1;
              continue decode;
            case 1:
              target[index] = value;
              STRINGS = decoded;
              break decode;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              nextState = 0;
              continue decode;
          }
        }
        decodeDone = 0;
      }
    }
  }

}
