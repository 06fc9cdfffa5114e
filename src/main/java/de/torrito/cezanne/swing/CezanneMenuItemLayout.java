package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneGraphicsUtils;
import de.torrito.cezanne.EmptyIcon;
import de.torrito.cezanne.InsetIcon;
import de.torrito.cezanne.RotatableIcon;
import de.torrito.cezanne.TextLayout;
import de.torrito.cezanne.jvm.CezanneJVMInternals;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenuElementAccelerator;
import de.torrito.cezanne.swing.properties.CezannePropertiesMenuItem;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.plaf.PopupMenuUI;

/**
 * <p>
 * Layout of individual parts of a menu-item.
 * </p>
 *
 */
@CodeGroup("cezanne-core")
public class CezanneMenuItemLayout {


  /* Parts of menu items */

  /**
   * Margins around the item.
   */
  public Insets margin;

  /**
   * Bounds of the accelerator display.
   */
  public Rectangle acceleratorBounds = new Rectangle();


  /**
   * Bounds of the check-icon.
   */
  public Rectangle checkIconBounds = new Rectangle();


  /**
   * Bounds of the arrow-icon.
   */
  public Rectangle arrowIconBounds = new Rectangle();

  /**
   * Bounds of the label.
   */
  public Rectangle labelBounds;


  /* Data needed to render the text itself. */

  /**
   * Bounds of the text.
   */
  protected Rectangle textBounds;

  /**
   * Renderer of the text.
   */
  protected TextLayout textRenderer;

  /**
   * What text to show as accelerator.
   */
  public String acceleratorText;

  /**
   * Renderer of the icon.
   */
  public InsetIcon iconRenderer;

  /**
   * Check-icon.
   */
  public Icon checkIcon;

  /**
   * Arrow-icon.
   */
  public Icon arrowIcon;


  /* State-based fields. */

  /**
   * The gap between the icon and the text of an item.
   */
  public int iconTextGap;

  /**
   * Whether text is shown.
   */
  protected boolean textShown;


  /**
   * Creates a new menu-item layout.
   */
  public CezanneMenuItemLayout() {

    labelBounds = new Rectangle();
    textBounds = new Rectangle();

  }


  /* Resetting. */

  /**
   * Reset the layout information.
   */
  public void reset() {

    iconRenderer = null;
    checkIcon = null;
    arrowIcon = null;

    textShown = false;

    if (textRenderer != null) {
      textRenderer.recycle();
    }

  }


  /* Layout in general */

  /**
   * Layout the item within the given bounds.
   * In RTL orientation the computed parts are mirrored afterwards.
   *
   * @param item    Item to layout.
   * @param metrics Metrics to set.
   * @param bounds  Input area bounds.
   */
  public void layoutItem(CezanneMenuElementUI<?> item, CezanneMenuItemMetrics metrics, Rectangle bounds) {

    JMenuItem menuItem = item.getJComponent();

    final ComponentOrientation o = menuItem.getComponentOrientation();

    Insets insets = menuItem.getInsets();

    int hAlign = CezanneJavaUtil.toAbsoluteAlignment(menuItem.getHorizontalAlignment(), o);
    int hTextPos = CezanneJavaUtil.toAbsoluteAlignment(menuItem.getHorizontalTextPosition(), o);

    if (!o.isLeftToRight()) {

      /*
       * In RTL orientation the insets and alignments are mirrored, so the parts can be laid out LTR.
       */

      CezanneJavaUtil.mirrorInsets(insets);

      hAlign = CezanneJavaUtil.mirrorAlignment(hAlign);
      hTextPos = CezanneJavaUtil.mirrorAlignment(hTextPos);

    }


    this.layoutItemParts(item, metrics, bounds, insets, hAlign, hTextPos);

    if (!o.isLeftToRight()) {

      /*
       * Mirror the LTR layout back into RTL orientation.
       */

      this.mirrorBounds(bounds);

    }


  }

  /**
   * Mirror the computed positions of the parts.
   * Up-Down margins are kept.
   */
  protected void mirrorBounds(final Rectangle bounds) {

    CezanneJavaUtil.mirrorInsets(this.margin);

    CezanneJavaUtil.mirrorBounds(this.labelBounds, bounds);

    int old = this.textBounds.x;

    CezanneJavaUtil.mirrorBounds(this.textBounds, bounds);

    if (this.textRenderer != null) {
      this.textRenderer.translate(this.textBounds.x - old, 0);
    }

    CezanneJavaUtil.mirrorBounds(this.acceleratorBounds, bounds);
    CezanneJavaUtil.mirrorBounds(this.checkIconBounds, bounds);
    CezanneJavaUtil.mirrorBounds(this.arrowIconBounds, bounds);

    if (this.iconRenderer != null) {
      int l = this.iconRenderer.left;
      this.iconRenderer.left = this.iconRenderer.right;
      this.iconRenderer.right = l;
    }

  }


  /**
   * Layout the parts of the item within the given bounds.
   * ALL parameters MUST already be initialized properly.
   * The item must be LTR oriented already.
   *
   * @param item             Item to layout.
   * @param metrics          Metrics to set.
   * @param bounds           Input area bounds.
   * @param insets           Insets of the item.
   * @param hAlign           Horizontal alignment of the item.
   * @param hTextPos         Horizontal text position of the item.
   */
  public void layoutItemParts(CezanneMenuElementUI<?> item, CezanneMenuItemMetrics metrics,
                              Rectangle bounds,
                              Insets insets,
                              int hAlign, int hTextPos) {


    JMenuItem menuItem = item.getJComponent();
    CezanneContext ctx = item.getContext().refresh();


    Rectangle r = (Rectangle) bounds.clone();

    this.iconTextGap = metrics.updateSize(CezanneMenuItemMetrics.GAP, menuItem.getIconTextGap());


    this.margin = insets;
    this.margin.left = metrics.updateSize(CezanneMenuItemMetrics.LEFT_MARGIN, this.margin.left);

    this.margin.right = metrics.updateSize(CezanneMenuItemMetrics.RIGHT_MARGIN, this.margin.right);

    CezanneJavaUtil.subtractInsets(r, insets);

    boolean drawSides = true;
    if (menuItem instanceof JMenu) {
      drawSides = !((JMenu) menuItem).isTopLevelMenu();
    }

    if (drawSides) {
      this.checkIcon = CezannePropertiesMenuItem.CHECK_ICON.get(ctx);
      this.arrowIcon = CezannePropertiesMenuItem.ARROW_ICON.get(ctx);
    } else {
      this.checkIcon = null;
      this.arrowIcon = null;
    }


    CezanneUtil.validateIcon(this.checkIcon, ctx);
    CezanneUtil.validateIcon(this.arrowIcon, ctx);


    int checkIconWidth;

    if (this.checkIcon != null) {
      this.checkIconBounds.width = this.checkIcon.getIconWidth();
      this.checkIconBounds.height = this.checkIcon.getIconHeight();

      this.checkIconBounds.x = r.x;
      this.checkIconBounds.y = r.y + (r.height - this.checkIconBounds.height) / 2;

      checkIconWidth = metrics.updateSize(CezanneMenuItemMetrics.CHECK_ICON, this.checkIconBounds.width);

    } else {
      this.checkIconBounds.setBounds(0, 0, 0, 0);
      checkIconWidth = metrics.getSize(CezanneMenuItemMetrics.CHECK_ICON);
    }

    if (checkIconWidth > 0) {
      checkIconWidth += this.iconTextGap;
    }

    r.x += checkIconWidth;
    r.width -= checkIconWidth;

    int arrowIconWidth;

    if (this.arrowIcon != null) {
      this.arrowIconBounds.width = this.arrowIcon.getIconWidth();
      this.arrowIconBounds.height = this.arrowIcon.getIconHeight();

      this.arrowIconBounds.x = r.x + r.width - this.arrowIconBounds.width;
      this.arrowIconBounds.y = r.y + (r.height - this.arrowIconBounds.height) / 2;

      arrowIconWidth = metrics.updateSize(CezanneMenuItemMetrics.ARROW, this.arrowIconBounds.width);

    } else {
      this.arrowIconBounds.setBounds(0, 0, 0, 0);

      arrowIconWidth = metrics.getSize(CezanneMenuItemMetrics.ARROW);
    }

    if (arrowIconWidth > 0) {
      arrowIconWidth += this.iconTextGap;
    }

    boolean acceleratorArrowShared = CezannePropertiesMenuItem.ACCELERATOR_ARROW_SHARED.get(ctx);

    if (!acceleratorArrowShared) {
      r.width -= arrowIconWidth;
    }


    this.acceleratorText = this.getAcceleratorText(item);

    CezanneMenuElementAcceleratorUI acceleratorUI = item.getAcceleratorUI();


    int acceleratorWidth;

    if (acceleratorUI != null && (this.acceleratorText != null) && !this.acceleratorText.isEmpty()) {

      final CezanneContext aCtx = acceleratorUI.getContext();
      Insets acceleratorInsets = aCtx.getInsets(new Insets(0, 0, 0, 0));

      FontMetrics acceleratorFont = aCtx.getFontMetrics();

      this.acceleratorBounds.width = this.acceleratorBounds.width = acceleratorInsets.left + acceleratorInsets.right +
          aCtx.getGraphicsUtils().getStringWidth(menuItem, acceleratorFont, this.acceleratorText);

      this.acceleratorBounds.height = acceleratorInsets.top + acceleratorInsets.bottom +
          acceleratorFont.getHeight();

      acceleratorWidth = metrics.updateSize(CezanneMenuItemMetrics.ACCELERATOR, this.acceleratorBounds.width);

      this.acceleratorBounds.x = r.x + r.width - acceleratorWidth;
      this.acceleratorBounds.y = r.y + (r.height - this.acceleratorBounds.height) / 2;

      final Rectangle accR = new Rectangle(this.acceleratorBounds);

      accR.width = acceleratorWidth;


      final Integer direction = CezannePropertiesMenuElementAccelerator.ALIGNMENT.get(aCtx);

      Rectangle ar = CezanneUtil.alignBounds(accR,
          new Dimension(this.acceleratorBounds.width, this.acceleratorBounds.height),
          CezanneDirection.fromSwingConstant(direction));

      this.acceleratorBounds.setBounds(ar);

    } else {
      this.acceleratorBounds.setBounds(0, 0, 0, 0);

      acceleratorWidth = metrics.getSize(CezanneMenuItemMetrics.ACCELERATOR);
    }

    if (acceleratorWidth > 0) {
      acceleratorWidth += this.iconTextGap;
    }

    if (!acceleratorArrowShared) {
      r.width -= acceleratorWidth;
    }

    if (acceleratorArrowShared) {
      r.width -= Math.max(arrowIconWidth, acceleratorWidth);
    }


    Icon icon = this.getMenuIcon(menuItem);

    CezanneUtil.validateIcon(icon, ctx);

    // Without an icon, an empty one keeps the label area in line with the other items.
    if ((icon == null) && metrics.hasText()) {
      icon = new EmptyIcon(0, 1);
    }

    int leftIconAreaWidth;

    if (icon != null) {

      int offsetX = this.getPopupPadding(menuItem.getParent());

      final int iconWidth = icon.getIconWidth();

      leftIconAreaWidth = metrics.updateSize(CezanneMenuItemMetrics.TEXT, iconWidth + 2 * offsetX);

      this.iconRenderer = new InsetIcon(icon, 0, offsetX, 0, leftIconAreaWidth - offsetX - iconWidth);


    } else {
      this.iconRenderer = null;
    }


    int vAlign = menuItem.getVerticalAlignment();
    int vTextPos = menuItem.getVerticalTextPosition();


    String text = menuItem.getText();

    CezanneGraphicsUtils gU = ctx.getGraphicsUtils();

    RotatableIcon iconLayout = gU.obtainIconLayout();

    this.textRenderer = gU.obtainTextLayout();

    gU.layoutContent(ctx,
        text,
        this.iconRenderer,
        hAlign, vAlign,
        hTextPos, vTextPos,
        r,
        iconLayout, this.textRenderer,
        this.iconTextGap);


    this.labelBounds.setBounds(iconLayout.getBounds());

    this.textRenderer.setSelectedIndex(menuItem.getDisplayedMnemonicIndex());

    this.textBounds.setBounds(this.textRenderer.getBounds());

    String drawabledText = this.textRenderer.getText();

    this.textShown = (!this.textBounds.isEmpty()) && (drawabledText != null) && !drawabledText.isEmpty();

    metrics.updateSize(CezanneMenuItemMetrics.TEXT, this.labelBounds.width);


    int labelSpace = this.textBounds.width +
        CezanneJVMInternals.get().getLeftSideBearingOverhang(menuItem, ctx.getFontMetrics(),
            drawabledText);

    metrics.updateSize(CezanneMenuItemMetrics.LABEL_SPACE, labelSpace);

    iconLayout.register();

  }

  /**
   * Tells whether text is shown.
   * Make sure to do this after layouting.
   *
   * @return Whether text is shown.
   */
  public boolean isTextShown() {
    return this.textShown;
  }


  /**
   * Paint text calculated by preceding painting method.
   *
   * @param g The graphics to paint at.
   */
  public void paintText(Graphics g) {

    if (this.textRenderer != null) {
      this.textRenderer.paint(g);
    }

  }

  protected String getAcceleratorText(CezanneMenuElementUI<?> item) {

    JMenuItem menuItem = item.getJComponent();

    KeyStroke accelerator = menuItem.getAccelerator();

    if (accelerator == null) {
      return null;
    }

    StringBuffer text = new StringBuffer();

    int modifiers = accelerator.getModifiers();

    if (modifiers > 0) {

      text.append(KeyEvent.getKeyModifiersText(modifiers));


      CezanneMenuElementAcceleratorUI aUI = item.getAcceleratorUI();

      String separator = (aUI != null) ? aUI.getAcceleratorText() : "+";

      text.append(separator);

    }

    int keyCode = accelerator.getKeyCode();
    if (keyCode != 0) {
      text.append(KeyEvent.getKeyText(keyCode));
    } else {
      text.append(accelerator.getKeyChar());
    }

    return text.toString();

  }

  protected Icon getMenuIcon(AbstractButton menu) {

    Icon icon = null;

    ButtonModel model = menu.getModel();

    if (!model.isEnabled()) {
      icon = menu.getDisabledIcon();

      if (icon == null) {
        icon = menu.getIcon();
      }
    } else if (model.isPressed() && model.isArmed()) {
      icon = menu.getPressedIcon();

      if (icon == null) {
        icon = menu.getIcon();
      }
    } else {
      icon = menu.getIcon();
    }

    return icon;
  }


  /**
   * Retrieve the padding between the popup border and the menu.
   *
   * @return Pixels padding between the popup border and the menu.
   * 0 if the parent is not a JPopupMenu with a CezannePopupMenuUI.
   */
  protected int getPopupPadding(Container parent) {

    int padding;

    if (parent instanceof JPopupMenu) {
      PopupMenuUI ui = ((JPopupMenu) parent).getUI();

      if (ui instanceof CezannePopupMenuUI) {
          padding = ((CezannePopupMenuUI) ui).getHelper().getPadding();
      } else {
        padding = 0;
      }

    } else {
      padding = 0;

    }

    return padding;
  }




  /* Computations on the parts. */


  /**
   * Compute the preferred size of the item.
   *
   * @return The preferred size of the item.
   */
  public Dimension getPreferredSize(CezanneMenuItemMetrics metrics, CezanneMenuElementUI<?> item) {

    int width = this.computeWidth(metrics, item);
    int height = this.getMaxHeight();

    return new Dimension(width, height);

  }

  protected int getMaxHeight() {
    return Math.max(Math.max(Math.max(Math.max(Math.max(0,
                        this.checkIconBounds.height),
                    this.labelBounds.height),
                this.textBounds.height),
            this.acceleratorBounds.height),
        this.arrowIconBounds.height) + (this.margin.top + this.margin.bottom);
  }

  protected int computeWidth(CezanneMenuItemMetrics metrics, CezanneMenuElementUI<?> item) {

    /*
     * Calculate the width: Margins left&right plus gaps around & between icon-area, accelerator-area and arrow-icon plus the label-area.
     */

    int gap = metrics.getSize(CezanneMenuItemMetrics.GAP);

    //start with a negative gap, since withGap adds a gap to every present part.
    int width = -gap + metrics.getSize(CezanneMenuItemMetrics.LEFT_MARGIN)
        + metrics.getSize(CezanneMenuItemMetrics.RIGHT_MARGIN)
        + this.withGap(metrics.getSize(CezanneMenuItemMetrics.CHECK_ICON), gap)
        + this.withGap(metrics.getSize(CezanneMenuItemMetrics.TEXT), gap)
        + this.withGap(metrics.getSize(CezanneMenuItemMetrics.LABEL_SPACE), gap);

    CezanneContext ctx = item.getContext();

    boolean acceleratorArrowShared = CezannePropertiesMenuItem.ACCELERATOR_ARROW_SHARED.get(ctx);

    if (acceleratorArrowShared) {

      width += this.withGap(
          Math.max(metrics.getSize(CezanneMenuItemMetrics.ACCELERATOR),
              metrics.getSize(CezanneMenuItemMetrics.ARROW)), gap);

    } else {
      width += this.withGap(metrics.getSize(CezanneMenuItemMetrics.ACCELERATOR), gap)
          + this.withGap(metrics.getSize(CezanneMenuItemMetrics.ARROW), gap);
    }

    return width;
  }

  protected int withGap(int size, int gap) {
    return (size == 0) ? 0 : size + gap;
  }

}
