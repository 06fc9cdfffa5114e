/*
 * Table cell renderer for the file chooser's table that wraps a delegate renderer. It adopts the
 * delegate's component as its only child and returns itself, forwarding bounds, border, preferred
 * size, insets and hit testing to that child label. Each render call matches the child's
 * orientation, replaces a looked-up default background with the table's own, and records the row's
 * File so its tooltip can be fetched lazily from chooserUi and cached.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

@CodeGroup("cezanne-core")
public class
CezanneFileTableCellRenderer
extends DefaultTableCellRenderer
{
  private static final long serialVersionUID = 1L;

  /**
   * Supplies the file model used to map rows to files and the text for tooltips.
   */
  protected CezanneFileChooserUI chooserUi;
  protected DefaultTableCellRenderer delegateRenderer;
  protected Color defaultBackground;
  /**
   * Set once the lookup has run, so a null result is kept and the lookup is not repeated.
   */
  protected boolean colorResolved;
  protected File currentFile;
  /**
   * Cached tooltip for currentFile, reset to null whenever the rendered file changes.
   */
  protected String tooltipText;

  private static final String colorLookupKey;


  public CezanneFileTableCellRenderer (
    CezanneFileChooserUI chooserUi,
    DefaultTableCellRenderer delegateRenderer
    )
  {
    this.chooserUi= chooserUi;
    this.delegateRenderer= delegateRenderer;

    setText("");
    // With no layout manager, setBounds alone positions the child label.
    setLayout(null);

    return;
  }


  @Override
  public void
  setBounds (
    int x, int y,
    int width, int height
    )
  {
    super.setBounds(x, y, width, height);

    final JLabel label= getLabel();
    if (label==null)
    {
      return;
    }

    // The label always fills the renderer's whole cell area first.
    label.setBounds(0, 0, width, height);
    if (CezanneJavaUtil.toAbsoluteAlignment(label.getHorizontalAlignment(), getComponentOrientation())!=SwingConstants.LEFT)
    {
      label.setBounds(label.getX()+width-label.getWidth(), label.getY(), label.getWidth(), label.getHeight());
    }

    return;
  }


  @Override
  public boolean contains (int x, int y)
  {
    final JLabel label= getLabel();
    if (label==null)
    {
      return super.contains(x, y);
    }

    // The point is moved into the label's own coordinates by subtracting both the label's and the
    // renderer's offsets.
    return label.contains(x-label.getX()-getX(), y-label.getY()-getY());
  }


  @Override
  public void setBorder (Border border)
  {
    // Borders go to the label, and a border set before any label exists is dropped.
    final JLabel label= getLabel();
    if (label!=null)
    {
      label.setBorder(border);
    }
    return;
  }


  @Override
  public Dimension getPreferredSize ()
  {
    final JLabel label= getLabel();
    if (label==null)
    {
      return super.getPreferredSize();
    }

    return label.getPreferredSize();
  }


  @Override
  public Insets getInsets (Insets insets)
  {
    final Insets superInsets= super.getInsets(insets);

    final JLabel label= getLabel();
    if (label!=null)
    {
      // The label's insets are added into the same Insets object returned by the superclass.
      CezanneJavaUtil.addInsets(superInsets, label.getInsets());
    }

    return superInsets;
  }


  protected JLabel getLabel ()
  {
    // Returns null until the first render call adds the delegate's component, and assumes that
    // child is a JLabel.
    if (getComponentCount()>0)
    {
      return (JLabel)getComponent(0);
    }
    return null;
  }


  @Override
  public Component
  getTableCellRendererComponent (
    JTable table,
    Object value,   // The field being rendered
    boolean selected,
    boolean focused,
    int row,
    int column
    )
  {
    final Component component=
      delegateRenderer.getTableCellRendererComponent(table, value, selected, focused, row, column);

    // The delegate usually returns the same component every time, so it is added only once.
    if (component.getParent()!=this)
    {
      add(component);
    }

    if (component.getComponentOrientation()!=getComponentOrientation())
    {
      component.setComponentOrientation(getComponentOrientation());
    }

    if (!colorResolved)
    {
      defaultBackground= CezanneJVMInternals.get().getDefaultLookupColor(this, chooserUi, colorLookupKey, null);
      colorResolved= true;
    }

    // Identity comparison: only the exact Color object from the lookup is replaced with the
    // table's background.
    if (component.getBackground()==defaultBackground)
    {
      component.setBackground(table.getBackground());
    }

    // The row index is used directly as an index into the chooser's model.
    Object fileObject= chooserUi.getModel().getElementAt(row);

    File file= fileObject instanceof File ? (File)fileObject : null;

    if (!CezanneJavaUtil.equals(currentFile, file))
    {
      currentFile= file;
      tooltipText= null;
    }

    return this;
  }


  @Override
  public String getToolTipText ()
  {
    if (null==tooltipText && null!=currentFile)
    {
      // Computed on first request and then cached until the file changes; with no file the result
      // stays null.
      tooltipText= chooserUi.getFileToolTip(currentFile);
    }

    return tooltipText;
  }


  static { // static initializer
    // Each character is XORed with the value for its position modulo 5, and the interned result
    // becomes the color lookup key.
    char[] temp = "".toCharArray();
    int from = 0;
    int until = temp.length;

    while (from < until) {
      int actual;
      switch (from%5) {
      case 0: actual = 3; break;
      case 1: actual = 109; break;
      case 2: actual = 126; break;
      case 3: actual = 86; break;
      default: actual = 92;
      }
      temp[from] = (char) (temp[from] ^ actual);
      ++from;
    }
    String str = new String(temp).intern();
    colorLookupKey = str;
  }

}
