/*
 * Wraps another JIDE ThemePainter, the delegate, so that JIDE components are painted by the
 * Cezanne UI attached to them and the delegate paints only when no such UI exists. Most paint
 * methods pass the component's attached UI to paintCezanneUI, which returns false only for a null
 * UI; that false is the signal to call the delegate. paintAttachedRegion and paintRegion set
 * region bounds and state bits (mapped from JIDE states by toRegionState) for one paint, then
 * restore or clear them. Separator painting goes through lazily built ReflectiveInvokers that look
 * up delegate methods by candidate names once. Sortable table headers get their sort icon and a
 * scaled sort number laid out and painted here.
 */
package de.torrito.cezanne.jide;

import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.swing.JideTabbedPane;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.SubCezanneUI;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.attached.CezanneAttachedUI;
import de.torrito.cezanne.jide.ui.CezanneJideCollapsiblePaneAUI;
import de.torrito.cezanne.jide.ui.CezanneJideTabbedPaneAUI;
import de.torrito.cezanne.jide.ui.CezanneJideTabbedPaneUI;
import de.torrito.cezanne.jide.ui.TitlePaneUtil;
import de.torrito.cezanne.swing.properties.CezannePropertiesTableHeader;
import de.torrito.cezanne.util.CezanneCoreJideUtil;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.CezanneReflection;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.BlankIcon;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.reflect.Method;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TabbedPaneUI;

@CodeGroup(value = {"cezanne-jide-common", "cezanne-jide-components", "cezanne-jide-dock"})
public class CezanneJideThemePainter implements ThemePainter
{
  // Calls a method on a target, found by trying several names against one parameter signature. The
  // lookup runs only on the first invoke, and its result, a Method or none, is reused on every
  // later call.
  protected static class ReflectiveInvoker
  {
    protected static final CezanneLogger logger = CezanneLogger.getLogger(ReflectiveInvoker.class);
    protected Class<?> targetClass;
    protected String [] methodNames;
    protected Class<?>[] parameterTypes;
    /**
     * The method found by resolution; it stays null when no name matched, and later invokes then
     * do nothing.
     */
    protected Method method;
    /**
     * Set after the first lookup whether or not it succeeded, so a missing method is searched for
     * and warned about only once per invoker.
     */
    protected boolean resolved;
    public ReflectiveInvoker( Class<?> targetClass, String [] methodNames, Class<?>[] parameterTypes )
    {
      this.targetClass = targetClass;
      this.methodNames = methodNames;
      this.parameterTypes = parameterTypes;
    }
    @CezanneReferenceInfo ( id = 185, target = CezanneReferenceTarget.JIDE, reflective = true )
    public void invoke( Object target, Object[] args )
    {
      if (!resolved)
      {
        for (String methodName:methodNames)
        {
          try
          {
            // A NoSuchMethodException is ignored so that the next candidate name is tried.
            method = CezanneReflection.getMethod2(targetClass, methodName, parameterTypes);
          } catch (NoSuchMethodException e)
          {
          } catch (SecurityException e)
          {
            logger.warn(this, strings[7] + method.getName() + strings[5] + targetClass.getName() + strings[1], e);
          }}
        try
        {
          if (method == null)
            logger.warn(this, strings[8] + Arrays.toString(methodNames) + strings[3] + targetClass.getName() + strings[4]);
        } catch (SecurityException e)
        {
          throw e;
        }
        // Marked resolved even when method is still null, which turns every later invoke into a
        // no-op.
        resolved = true;
      }
      if (method != null)
      {
        try
        {
          // args must match parameterTypes in order; primitive int parameters receive the boxed
          // Integer values the callers pass.
          CezanneReflection.invoke2(method, target, args);
        } catch (Throwable e)
        {
          logger.warn(this, strings[0] + method.getName() + strings[6] + targetClass.getName() + strings[2], e);
        }
      }
    }
    /**
     * Log message fragments for this nested class; inside ReflectiveInvoker this field shadows the
     * outer class's table of the same name.
     */
    private static final String[] strings = new String [9];
    // Decodes the XOR-encoded string table
    static
    {
      int index = 0;
      String encoded = "";
      while (true)
      {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int pos = 0;
        while (pos < length)
        {
          chars[pos] ^= pos%5==0?'E':pos%5==1?'\13':pos%5==2?'\17':pos%5==3?'<':'w';
          ++pos;
        }
        switch (index)
        {
        case 0: strings[ 0 ] = new String(chars).intern(); encoded = ""; index = 1; break;
        case 1: strings[ 1 ] = new String(chars).intern(); encoded = ""; index = 2; break;
        case 2: strings[ 2 ] = new String(chars).intern(); encoded = ""; index = 3; break;
        case 3: strings[ 3 ] = new String(chars).intern(); encoded = ""; index = 4; break;
        case 4: strings[ 4 ] = new String(chars).intern(); encoded = ""; index = 5; break;
        case 5: strings[ 5 ] = new String(chars).intern(); encoded = ""; index = 6; break;
        case 6: strings[ 6 ] = new String(chars).intern(); encoded = ""; index = 7; break;
        case 7: strings[ 7 ] = new String(chars).intern(); encoded = ""; index = 8; break;
        case 8: strings[ 8 ] = new String(chars).intern(); encoded = ""; index = 9; break;
        default:
        }
        if (index == 9) break;
      }
    }
  }
  // Returned by the collapsible-pane arrow icon getters in place of JIDE's icons, with a fixed 12
  // by 12 size.
  public static final ImageIcon blankIcon = new BlankIcon(12,12);
  // A ColorUIResource built from RGB value 0, returned by the collapsible-pane title foreground
  // getters.
  protected static final Color blankColor = new ColorUIResource(0);
  protected CezanneJideExtension extension;
  // Receives every request this painter does not handle itself; each forwarding method
  // dereferences it, so it must not be null.
  protected ThemePainter delegate;
  // The three invokers are created on the first paint of their separator kind and then reused for
  // the painter's lifetime.
  protected ReflectiveInvoker popupMenuSeparatorInvoker;
  protected ReflectiveInvoker statusBarSeparatorInvoker;
  protected ReflectiveInvoker toolBarSeparatorInvoker;
  public CezanneJideThemePainter( CezanneJideExtension extension, ThemePainter delegate )
  {
    this.extension = extension;
    this.delegate  = delegate;
  }
  @Override
  public void fillBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int backgroundType, Color fillColor )
  {
    delegate.fillBackground(c, g, rect, orientation, backgroundType, fillColor);
  }
  // Overload without an enabled flag; it treats the button as enabled.
  public void paintButtonBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    paintButtonBackground(c, g, rect, orientation, state, true);
  }
  @Override
  public void paintButtonBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state, boolean enabled )
  {
    // The attached UI, if any, paints with vertical set to true; otherwise the delegate paints
    // with the original orientation and enabled flag.
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, enabled, state))
      delegate.paintButtonBackground(c, g, rect, orientation, state, enabled);
  }
  // The colour getters from here on pass the delegate's colours through unchanged.
  @Override
  public Color getControl(){ return delegate.getControl(); }
  @Override
  public Color getControlLt(){ return delegate.getControlLt(); }
  @Override
  public Color getControlDk(){ return delegate.getControlDk(); }
  @Override
  public Color getControlShadow(){ return delegate.getControlShadow(); }
  @Override
  public Color getMenuItemBackground(){ return delegate.getMenuItemBackground(); }
  @Override
  public Color getMenuItemBorderColor(){ return delegate.getMenuItemBorderColor(); }
  @Override
  public Color getSelectionSelectedLt(){ return delegate.getSelectionSelectedLt(); }
  @Override
  public Color getSelectionSelectedDk(){ return delegate.getSelectionSelectedDk(); }
  @Override
  public Color getSeparatorForeground(){ return delegate.getSeparatorForeground(); }
  @Override
  public Color getSeparatorForegroundLt(){ return delegate.getSeparatorForegroundLt(); }
  @Override
  public Color getOptionPaneBannerForeground(){ return delegate.getOptionPaneBannerForeground(); }
  @Override
  public Color getOptionPaneBannerLt(){ return delegate.getOptionPaneBannerLt(); }
  @Override
  public Color getOptionPaneBannerDk(){ return delegate.getOptionPaneBannerDk(); }
  @Override
  public Color getBackgroundLt(){ return delegate.getBackgroundLt(); }
  @Override
  public Color getBackgroundDk(){ return delegate.getBackgroundDk(); }
  @Override
  public Color getGripperForeground(){ return delegate.getGripperForeground(); }
  @Override
  public Color getGripperForegroundLt(){ return delegate.getGripperForegroundLt(); }
  @Override
  public Color getColor( Object key ){ return delegate.getColor(key); }
  @Override
  public Color getTabbedPaneSelectLt(){ return delegate.getTabbedPaneSelectLt(); }
  @Override
  public Color getTabbedPaneSelectDk(){ return delegate.getTabbedPaneSelectDk(); }
  @Override
  public void paintHeaderBoxBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, true, state))
      delegate.paintHeaderBoxBackground(c, g, rect, orientation, state);
  }
  @Override
  public void paintDividerBackground( JComponent pane, Graphics g, Rectangle rect, int orient, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(pane), g, rect, true, state))
      delegate.paintDividerBackground(pane, g, rect, orient, state);
  }
  @Override
  public void paintContentBackground( JComponent c, Graphics g, Rectangle rect, int backgroundType, int state )
  {
    // Inside a Cezanne container nothing is painted at all, neither by Cezanne nor by the
    // delegate, so the container's own background shows.
    if (CezanneCoreJideUtil.isCezanneContainer(c.getParent()))
      return;
    delegate.paintContentBackground(c, g, rect, backgroundType, state);
  }
  @Override
  public void paintGripper( JComponent pane, Graphics g, Rectangle rect, int orient, int state )
  {
    // When the pane has a Cezanne UI no gripper is drawn by this painter.
    if (CezanneUtil.getCezanneUI(pane) == null)
      delegate.paintGripper(pane, g, rect, orient, state);
  }
  // The collapsible-pane colour and icon getters below return fixed values: a transparent content
  // background, blankColor for every title foreground and blankIcon for every arrow icon.
  public Color getCollapsiblePaneContentBackground(){ return CezanneUtil.transparentColor; }
  public Color getCollapsiblePaneTitleForeground(){ return blankColor; }
  public Color getCollapsiblePaneTitleForegroundEmphasized(){ return blankColor; }
  public Color getCollapsiblePaneFocusTitleForeground(){ return blankColor; }
  public Color getCollapsiblePaneFocusTitleForegroundEmphasized(){ return blankColor; }
  public ImageIcon getCollapsiblePaneUpIcon(){ return blankIcon; }
  public ImageIcon getCollapsiblePaneUpIconEmphasized(){ return blankIcon; }
  // Goes through getCollapsiblePaneUpIcon rather than blankIcon, so a subclass overriding the icon
  // getter changes the mask as well.
  public ImageIcon getCollapsiblePaneUpMask(){ return getCollapsiblePaneUpIcon(); }
  public ImageIcon getCollapsiblePaneDownIcon(){ return blankIcon; }
  public ImageIcon getCollapsiblePaneDownIconEmphasized(){ return blankIcon; }
  public ImageIcon getCollapsiblePaneDownMask(){ return getCollapsiblePaneDownIcon(); }
  @Override
  public ImageIcon getCollapsiblePaneTitleButtonBackground(){ return delegate.getCollapsiblePaneTitleButtonBackground(); }
  @Override
  public ImageIcon getCollapsiblePaneTitleButtonBackgroundEmphasized(){ return delegate.getCollapsiblePaneTitleButtonBackgroundEmphasized(); }
  @Override
  public void paintCollapsiblePaneTitlePaneBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // The six title-pane variants all paint through the title-pane sub UI from
    // getCollapsiblePaneUI, so a pane without a collapsible-pane attached UI falls back to the
    // delegate for each variant.
    if (!paintCezanneUI(getCollapsiblePaneUI(c), g, rect, true, state))
      delegate.paintCollapsiblePaneTitlePaneBackground(c, g, rect, orientation, state);
  }
  @Override
  public void paintCollapsiblePaneTitlePaneBackgroundEmphasized( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(getCollapsiblePaneUI(c), g, rect, true, state))
      delegate.paintCollapsiblePaneTitlePaneBackgroundEmphasized(c, g, rect, orientation, state);
  }
  @Override
  public void paintCollapsiblePaneTitlePaneBackgroundPlain( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(getCollapsiblePaneUI(c), g, rect, true, state))
      delegate.paintCollapsiblePaneTitlePaneBackgroundPlain(c, g, rect, orientation, state);
  }
  @Override
  public void paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(getCollapsiblePaneUI(c), g, rect, true, state))
      delegate.paintCollapsiblePaneTitlePaneBackgroundPlainEmphasized(c, g, rect, orientation, state);
  }
  @Override
  public void paintCollapsiblePaneTitlePaneBackgroundSeparator( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(getCollapsiblePaneUI(c), g, rect, true, state))
      delegate.paintCollapsiblePaneTitlePaneBackgroundSeparator(c, g, rect, orientation, state);
  }
  @Override
  public void paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(getCollapsiblePaneUI(c), g, rect, true, state))
      delegate.paintCollapsiblePaneTitlePaneBackgroundSeparatorEmphasized(c, g, rect, orientation, state);
  }
  // Returns the title-pane UI only when the attached UI is a CezanneJideCollapsiblePaneAUI; null
  // otherwise, which makes paintCezanneUI return false.
  protected CezanneUI<JComponent> getCollapsiblePaneUI( JComponent c )
  {
    CezanneAttachedUI ui = CezanneUtil.getAttachedUI(c);
    if (ui instanceof CezanneJideCollapsiblePaneAUI)
      return ((CezanneJideCollapsiblePaneAUI) ui).getTitlePaneUI();
    return null;
  }
  @Override
  public void paintCollapsiblePanesBackground( JComponent pane, Graphics g, Rectangle rect, int backgroundType, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(pane), g, rect, true, state))
      delegate.paintCollapsiblePanesBackground(pane, g, rect, backgroundType, state);
  }
  @Override
  public Color getTabAreaBackgroundDk(){ return delegate.getTabAreaBackgroundDk(); }
  @Override
  public Color getTabAreaBackgroundLt(){ return delegate.getTabAreaBackgroundLt(); }
  @Override
  public void paintTabAreaBackground( JComponent pane, Graphics g, Rectangle rect, int backgroundType, int state )
  { 
    // The cast assumes the component is a JideTabbedPane; any other component raises a
    // ClassCastException here.
    JideTabbedPane tabbedPane = (JideTabbedPane) pane;
    TabbedPaneUI ui = tabbedPane.getUI();
    if (ui instanceof CezanneJideTabbedPaneUI)
    {
      // When the Cezanne tabbed pane UI is not in its painting phase, the method returns without
      // painting anything, so the delegate does not paint either.
      if (!((CezanneJideTabbedPaneUI) ui).isPainting())
        return;
    }
    // The attached UI, if present, is assumed to be a CezanneJideTabbedPaneAUI; the tab area
    // renderer paints, and the delegate is used only when no attached UI exists.
    CezanneJideTabbedPaneAUI attachedUI = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI(tabbedPane);
    if ((attachedUI != null) && paintCezanneUI(attachedUI.getTabAreaRenderer(), g, rect, true, state))
      return;
    delegate.paintTabAreaBackground(pane, g, rect, backgroundType, state);
  }
  @Override
  public void paintTabBackground( JComponent tabbedPane, Graphics g, Shape shape, Color[] contourColors, int i, int state )
  {
    // With an attached UI the tab renderer paints into the shape's bounding rectangle with the
    // mapped state; contourColors and the tab index i are used only on the delegate path.
    CezanneJideTabbedPaneAUI attachedUI = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) tabbedPane);
    if (attachedUI != null)
    {
      Rectangle bounds = shape.getBounds();
      attachedUI.getTabRenderer().paintTab(g, bounds, toRegionState(state));
    } else
    {
      delegate.paintTabBackground(tabbedPane, g, shape, contourColors, i, state);
    }
  }
  @Override
  public void paintTabContentBorder( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    CezanneJideTabbedPaneAUI attachedUI = (CezanneJideTabbedPaneAUI) CezanneUtil.getAttachedUI((JideTabbedPane) c);
    // The content renderer paints the border area; the delegate is reached only when the tabbed
    // pane has no attached UI.
    if ((attachedUI != null) && paintCezanneUI(attachedUI.getContentRenderer(), g, rect, true, state))
      return;
    delegate.paintTabContentBorder(c, g, rect, orientation, state);
  }
  @Override
  public void paintSidePaneItemBackground( JComponent c, Graphics g, Rectangle rect, Color[] contourColors, int i, int state )
  {
    delegate.paintSidePaneItemBackground(c, g, rect, contourColors, i, state);
  }
  @Override
  public void paintDockableFrameBackground( JComponent pane, Graphics g, Rectangle rect, int orient, int state )
  {
    // Unlike the other region painters, dockable frame backgrounds pass vertical as false.
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(pane), g, rect, false,  state))
      delegate.paintDockableFrameBackground(pane, g, rect, orient, state);
  }
  @Override
  public void paintDockableFrameTitlePane( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // The attached UI is installed on the first title-pane paint, and the second getAttachedUI
    // call then picks up the UI just installed.
    if (CezanneUtil.getAttachedUI(c) == null)
      TitlePaneUtil.install(c);
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, true, state))
      delegate.paintDockableFrameTitlePane(c, g, rect, orientation, state);
  }
  // These three colours are read from UIManager under keys held in the string table;
  // UIManager.getColor returns null when a key has no value.
  public Color getDockableFrameTitleBarActiveForeground(){ return UIManager.getColor(strings[5]); }
  public Color getDockableFrameTitleBarInactiveForeground(){ return UIManager.getColor(strings[0]); }
  public Color getTitleBarBackground(){ return UIManager.getColor(strings[8]); }
  @Override
  public void paintCommandBarBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, true, state))
      delegate.paintCommandBarBackground(c, g, rect, orientation, state);
  }
  @Override
  public void paintFloatingCommandBarBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, true, state))
      delegate.paintFloatingCommandBarBackground(c, g, rect, orientation, state);
  }
  @Override
  public void paintCommandBarTitlePane( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    delegate.paintCommandBarTitlePane(c, g, rect, orientation, state);
  }
  @Override
  public Color getCommandBarTitleBarBackground(){ return delegate.getCommandBarTitleBarBackground(); }
  @Override
  public void paintStatusBarBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // With a ComponentUI present, its update method paints the whole component; in Swing, update
    // fills the background when the component is opaque and then calls paint. rect, orientation
    // and state are ignored on this path.
    ComponentUI ui = CezanneJavaUtil.getComponentUI(c);
    if (ui != null)
    {
      ui.update(g, c);
    } else
    {
      delegate.paintStatusBarBackground(c, g, rect, orientation, state);
    }
  }
  @ReflectionTarget
  public void paintStatusBarSeparator( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, true, state))
      jidePaintStatusBarSeparator(c, g, rect, orientation, state);
  }
  @Override
  public void paintChevronBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    if (!paintCezanneUI(CezanneUtil.getAttachedUI(c), g, rect, true, state))
      delegate.paintChevronBackground(c, g, rect, orientation, state);
  }
  @Override
  public void paintChevronMore( JComponent c, Graphics g, Rectangle rect, int orientation, int arrow )
  {
    delegate.paintChevronMore(c, g, rect, orientation, arrow);
  }
  @Override
  public void paintChevronOption( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    delegate.paintChevronOption(c, g, rect, orientation, state);
  }
  @Override
  public void paintFloatingChevronOption( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    delegate.paintFloatingChevronOption(c, g, rect, orientation, state);
  }
  // Returns the component's font, or the context font when the component has none, at 60 percent
  // of its size. For example, a 12 point font becomes 7.2 points; the result is null when neither
  // font exists.
  protected Font getScaledFont( Component c, CezanneContext<?> context )
  {
    Font f = c.getFont();
    if ((f == null) && (context != null))
      f = context.getFont();
    if (f != null)
    {
      return f.deriveFont(0.6f * f.getSize());
    }
    return null;
  }
  // Width is the icon width plus the width of the one-based sort number, and height is the larger
  // of icon height and text height. For example, an 8 by 8 icon with sortNumber 0 draws the text
  // "1"; if that text is 5 wide and 9 high, the result is 13 by 9. A sortNumber of -1 adds no
  // text.
  protected Dimension getSortableTableHeaderSize( JComponent c, int rowIndex, Icon icon, int sortNumber, boolean sortable )
  {
    CezanneContext<?> context = null;
    CezanneGraphicsUtils g = CezanneGraphicsUtils.shared;
    CezanneUI<?> ui = CezanneUtil.getCezanneUI(c);
    if (ui != null)
    {
      context = ui.getContext();
      // Without a Cezanne UI the shared graphics utilities are used and context stays null, so
      // getScaledFont can use only the component font.
      g = context.getGraphicsUtils();
    }
    int width = (icon == null) ? 0 : icon.getIconWidth();
    int height = (icon == null) ? 0 : icon.getIconHeight();

    if (sortable && (sortNumber != -1))
    {
      FontMetrics fontMetrics = g.getFontMetricsFor(c, getScaledFont(c, context));
      width += g.getStringWidth(c, fontMetrics, String.valueOf(sortNumber + 1));
      height = Math.max(height, g.getFontHeight(fontMetrics));
    }

    return new Dimension(width, height);
  }
  // Reserves room on the right edge for the sort decoration, whatever the text direction. For
  // example, a size width of 13 with insets left 2 and right 3 gives a right inset of 18. For
  // NORTH or SOUTH placement it returns null and no horizontal space is reserved.
  public Insets getSortableTableHeaderColumnCellDecoratorInsets( JComponent c, Graphics g, Rectangle rect, int orientation, int state, int rowIndex, Icon icon, int sortNumber, Color numberColor, boolean sortable )
  {
    CezanneDirection iconDirection = CezanneDirection.EAST;
    Insets insets = CezanneUtil.EMPTY_UIRESOURCE_INSETS;
    CezanneUI<?> ui = CezanneUtil.getCezanneUI(c);
    if (ui != null)
    {
      CezanneContext<?> context = ui.getContext();
      iconDirection = CezannePropertiesTableHeader.SORT_ICON_DIRECTION.get(context);
      insets = CezannePropertiesTableHeader.SORT_ICON_INSETS.get(context);
    }

    if ((iconDirection == CezanneDirection.NORTH) || (iconDirection == CezanneDirection.SOUTH))
    {
      return null;
    } else
    {
      Dimension iconSize = getSortableTableHeaderSize(c, rowIndex, icon, sortNumber, sortable);
      return new Insets(0, 0, 0, iconSize.width + insets.left + insets.right);
    }
  }
  @ReflectionTarget
  public void paintSortableTableHeaderColumn( JComponent c, Graphics g, Rectangle rect, int orientation, int state, int rowIndex, Icon icon, int sortNumber, Color numberColor, boolean sortable )
  {
    CezanneDirection iconDirection = CezanneDirection.EAST;
    Insets insets = CezanneUtil.EMPTY_UIRESOURCE_INSETS;
    CezanneContext<?> context = null;
    CezanneGraphicsUtils graphicsUtils = CezanneGraphicsUtils.shared;
    CezanneUI<?> ui = CezanneUtil.getCezanneUI(c);
    if (ui != null)
    {
      context = ui.getContext();
      graphicsUtils = context.getGraphicsUtils();
      iconDirection = CezannePropertiesTableHeader.SORT_ICON_DIRECTION.get(context);
      insets = CezannePropertiesTableHeader.SORT_ICON_INSETS.get(context);
    }

    // The decoration size is grown by the insets before placement, and the placed rectangle is
    // shrunk by them again, so the icon and number land inside the padding.
    Dimension iconSize = getSortableTableHeaderSize(c, rowIndex, icon, sortNumber, sortable);
    CezanneJavaUtil.addInsets(iconSize, insets);
    rect = CezanneUtil.locateInDirection(rect, iconSize, iconDirection);
    CezanneJavaUtil.subtractInsets(rect, insets);

    boolean ltr = CezanneJavaUtil.isLeftToRight(c);
    int w = 0;

    if (icon != null)
    {
      w = icon.getIconWidth();

      // The icon sits at the left edge for left-to-right components and at the right edge
      // otherwise, and it is centred vertically. For example, a rect height of 20 with an 8 high
      // icon gives y plus 6.
      icon.paintIcon(c, g, ltr ? rect.x : rect.x + rect.width - w, rect.y + (rect.height - icon.getIconHeight()) / 2);
    }

    if (sortable && (sortNumber != -1))
    {
      Font oldFont = g.getFont();
      Color oldColor = g.getColor();
      g.setFont(getScaledFont(c, context));
      g.setColor(numberColor);
      // The number follows the icon in left-to-right layout and starts at rect.x otherwise. The
      // font and colour are saved and restored so the caller's Graphics is left as it was.
      graphicsUtils.paintText(context, g, String.valueOf(sortNumber + 1),  ltr ? rect.x + w : rect.x, rect.y, -1);
      g.setFont(oldFont);
      g.setColor(oldColor);
    }
  }
  // The attached-UI check comes before the sub-UI check; any other UI paints its whole context
  // background with no region bounds or state set. Every non-null UI returns true, so callers fall
  // back to the delegate only for null.
  protected boolean paintCezanneUI( CezanneUI<?> ui, Graphics g, Rectangle rect, boolean vertical, int jideState )
  {
    if (ui == null)
      return false;
    if (ui instanceof AbstractAttachedUI<?>)
      return paintAttachedRegion((AbstractAttachedUI<?>) ui, g, rect, vertical, jideState);
    if (ui instanceof SubCezanneUI<?, ?>)
      return paintRegion((SubCezanneUI<?, ?>) ui, g, rect, vertical, jideState);
    ui.getContext().refresh().paintBackground(g, true, vertical);
    return true;
  }
  // Saves any existing bounds and state overrides, sets the bounds when rect is given, and ORs the
  // mapped JIDE state into the current region state for this paint. It then restores the saved
  // values or clears them. For example, a current ROLLOVER state with a JIDE pressed state paints
  // with ROLLOVER and PRESSED. The 16777215 default is only assigned when no override exists, and
  // in that case the state is cleared rather than set from it.
  protected boolean paintAttachedRegion( AbstractAttachedUI<?> attachedCezanneUI, Graphics g, Rectangle rect, boolean vertical, int jideState )
  {
    boolean resetBounds = attachedCezanneUI.hasRegionBoundsOverride();
    Rectangle oldBounds = resetBounds ? attachedCezanneUI.getRegionBounds() : null;
    boolean resetState = attachedCezanneUI.hasRegionStateOverride();
    int oldState = resetState ? attachedCezanneUI.getRegionState() : 16777215;
    if (rect != null)
      attachedCezanneUI.setRegionBounds(rect);
    attachedCezanneUI.setRegionState(attachedCezanneUI.getRegionState() | toRegionState(jideState));
    attachedCezanneUI.getContext().refresh().paintBackground(g, true, vertical);
    if (resetState)
    {
      attachedCezanneUI.setRegionState(oldState);
    } else
    {
      attachedCezanneUI.clearRegionState();
    }
    if (resetBounds)
    {
      attachedCezanneUI.setRegionBounds(oldBounds);
    } else
    {
      attachedCezanneUI.clearRegionBounds();
    }
    return true;
  }
  // Works like paintAttachedRegion, except that the bounds are copied into the sub UI and are not
  // restored afterward; only the state is put back or cleared.
  protected boolean paintRegion( SubCezanneUI<?, ?> subCezanneUI, Graphics g, Rectangle rect, boolean vertical, int jideState )
  {
    boolean resetState = subCezanneUI.hasRegionState();
    int oldState = resetState ? subCezanneUI.getRegionState() : 16777215;
    subCezanneUI.setRegionState(subCezanneUI.getRegionState() | toRegionState(jideState));
    if (rect != null)
      subCezanneUI.copyRegionBounds(rect);
    subCezanneUI.getContext().refresh().paintBackground(g, true, vertical);
    if (resetState)
    {
      subCezanneUI.setRegionState(oldState);
    } else
    {
      subCezanneUI.clearRegionState();
    }
    return true;
  }
  // Maps a JIDE painter state to the matching Cezanne region state bits
  protected int toRegionState( int state )
  {
    switch (state)
    {
    case ThemePainter.STATE_PRESSED: return CezanneState.PRESSED;
    case ThemePainter.STATE_ROLLOVER: return CezanneState.ROLLOVER;
    case ThemePainter.STATE_SELECTED: return CezanneState.SELECTED;
    case ThemePainter.STATE_DISABLE: return CezanneState.DISABLED;
    case ThemePainter.STATE_DISABLE_SELECTED: return CezanneState.DISABLED | CezanneState.SELECTED;
    case ThemePainter.STATE_DISABLE_ROLLOVER: return CezanneState.DISABLED | CezanneState.ROLLOVER;
    case ThemePainter.STATE_INACTIVE_ROLLOVER: return CezanneState.DISABLED | CezanneState.ROLLOVER;
    default: return 0;
    }
  }
  @ReflectionTarget
  public void paintPopupMenuSeparator( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // Built on first use with two candidate method names from the string table and the
    // five-parameter signature; it is always invoked on the delegate.
    if (popupMenuSeparatorInvoker == null)
      popupMenuSeparatorInvoker = new ReflectiveInvoker(ThemePainter.class, new String[] {strings[3], strings[4]}, new Class<?>[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class });
    popupMenuSeparatorInvoker.invoke(delegate, new Object[] { c, g, rect, orientation, state });
  }
  @ReflectionTarget
  public void paintPopupMenuSepartor( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    paintPopupMenuSeparator(c, g, rect, orientation, state);
  }
  @ReflectionTarget
  public void jidePaintStatusBarSeparator( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // Called by paintStatusBarSeparator when no Cezanne UI handles the separator; it reaches the
    // delegate only through reflection, under one of two candidate names.
    if (statusBarSeparatorInvoker == null)
      statusBarSeparatorInvoker = new ReflectiveInvoker(ThemePainter.class, new String[] {strings[1], strings[2]}, new Class<?>[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class });
    statusBarSeparatorInvoker.invoke(delegate, new Object[] { c, g, rect, orientation, state });
  }
  @ReflectionTarget
  public void paintStatusBarSepartor( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // Goes through paintStatusBarSeparator, so the Cezanne UI gets the first chance before the
    // reflective delegate call.
    paintStatusBarSeparator(c, g, rect, orientation, state);
  }
  @ReflectionTarget
  public void paintToolBarSeparator( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // Same lazy pattern as the other separators, with its own pair of candidate names.
    if (toolBarSeparatorInvoker == null)
      toolBarSeparatorInvoker = new ReflectiveInvoker(ThemePainter.class, new String[] {strings[6], strings[7]}, new Class<?>[] { JComponent.class, Graphics.class, Rectangle.class, int.class, int.class });
    toolBarSeparatorInvoker.invoke(delegate, new Object[] { c, g, rect, orientation, state });
  }
  @ReflectionTarget
  public void paintToolBarSepartor( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    // Alias that forwards unchanged to paintToolBarSeparator.
    paintToolBarSeparator(c, g, rect, orientation, state);
  }
  @Override
  public void paintMenuItemBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state, boolean flag )
  {
    // Menu item, menu shadow and selected menu painting are all passed to the delegate with no
    // Cezanne handling.
    delegate.paintMenuItemBackground(c, g, rect, orientation, state, flag);
  }
  @Override
  public void paintMenuItemBackground( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    delegate.paintMenuItemBackground(c, g, rect, orientation, state);
  }
  @Override
  public void paintMenuShadow( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    delegate.paintMenuShadow(c, g, rect, orientation, state);
  }
  @Override
  public void paintSelectedMenu( JComponent c, Graphics g, Rectangle rect, int orientation, int state )
  {
    delegate.paintSelectedMenu(c, g, rect, orientation, state);
  }
  // The outer class's string table, separate from ReflectiveInvoker's; it supplies the invoker
  // method names and the UIManager colour keys used above.
  private static final String[] strings = new String [9];
  // Decodes the XOR-encoded string table
  static
  {
    int index = 0;
    String encoded = "";
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      while (pos < length)
      {
        chars[pos] ^= pos%5==0?']':pos%5==1?'\16':pos%5==2?'V':pos%5==3?'<':'\'';
        ++pos;
      }
      switch (index)
      {
      case 0: strings[ 0 ] = new String(chars).intern(); encoded = ""; index = 1; break;
      case 1: strings[ 1 ] = new String(chars).intern(); encoded = ""; index = 2; break;
      case 2: strings[ 2 ] = new String(chars).intern(); encoded = ""; index = 3; break;
      case 3: strings[ 3 ] = new String(chars).intern(); encoded = ""; index = 4; break;
      case 4: strings[ 4 ] = new String(chars).intern(); encoded = ""; index = 5; break;
      case 5: strings[ 5 ] = new String(chars).intern(); encoded = ""; index = 6; break;
      case 6: strings[ 6 ] = new String(chars).intern(); encoded = ""; index = 7; break;
      case 7: strings[ 7 ] = new String(chars).intern(); encoded = ""; index = 8; break;
      case 8: strings[ 8 ] = new String(chars).intern(); encoded = ""; index = 9; break;
      default:
      }
      if (index == 9) break;
    }
  }
}
