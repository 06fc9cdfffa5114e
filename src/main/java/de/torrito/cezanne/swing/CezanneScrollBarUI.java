/*
 * Supplies a Swing look and feel delegate for JScrollBar that draws through a style context and
 * separate track and thumb painters, and tracks mouse rollover over the bar and its two arrow
 * buttons. installUI builds the context and painters before the standard BasicScrollBarUI install
 * runs, because the install steps already call into the context; uninstallUI tears them down in
 * reverse. Style values read from the context set the bar thickness, how much area is repainted
 * when the thumb moves, and whether button rollover counts as rollover of the whole bar. Mouse
 * listeners on the track and the buttons all report into setComponentRollover, which keeps the
 * shared rollover flags.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.scaling.layout.ScalingLayout;
import de.torrito.cezanne.swing.properties.CezannePropertiesScrollBar;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;
import de.torrito.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicScrollBarUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneScrollBarUI extends BasicScrollBarUI implements CezanneUI<JScrollBar>, CezannePropertiesScrollBar, PropertyChangeListener, ScalingLayout {
  
  /**
   * Created in installUI and cleared in uninstallUI, so calls that reach it outside that span meet
   * null.
   */
  protected CezanneContext<JScrollBar> context;
  protected ScrollBarTrackRegion trackPainter;
  protected ScrollBarThumbRegion thumbPainter;
  /**
   * Set in installStyle; together with repaintWholeScrollBar it picks how large an area
   * repaintThumbArea invalidates, and repaintWholeScrollBar wins if both are set.
   */
  protected boolean repaintTrackBounds;
  protected boolean repaintWholeScrollBar;
  /**
   * Cross-axis size used by getPreferredSize; it is re-read on every installStyle, including
   * scale-only updates.
   */
  protected int thickness;
  
  /**
   * One flag per component; isRollover combines them.
   */
  protected boolean scrollBarRollover;
  protected boolean incrButtonRollover;
  protected boolean decrButtonRollover;
  protected boolean rolloverPropagation;
  
  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneScrollBarUI();
  }

  @Override
  public void installUI(JComponent c) {
    // The context must exist before super.installUI, since installDefaults calls updateStyle on
    // it.
    this.context = CezanneUtil.createContextForComponentUI(this, (JScrollBar)c);
    this.trackPainter = new ScrollBarTrackRegion(this);
    this.thumbPainter = new ScrollBarThumbRegion(this);
    super.installUI(c);
    
    this.thumbPainter.update();
    this.trackPainter.update();
    // Calls a freshly created model listener directly with a null event so the thumb and track
    // geometry are computed once from the current model right after install.
    this.createModelListener().stateChanged(null);
  }
  
  @Override
  public void uninstallUI(JComponent c) {
    // Runs first because uninstallDefaults still uses the context, which is disposed only
    // afterwards.
    super.uninstallUI(c);
    
    this.trackPainter.dispose();
    this.trackPainter = null;
    this.thumbPainter.dispose();
    this.thumbPainter = null;
    this.context.dispose();
    this.context = null;
  }
  
  @Override
  protected void installDefaults() {
    this.trackHighlight = BasicScrollBarUI.NO_HIGHLIGHT;
    // A layout set by the application is kept; only a missing layout or one marked UIResource is
    // replaced by this delegate.
    if (this.scrollbar.getLayout() == null || this.scrollbar.getLayout() instanceof UIResource) {
      this.scrollbar.setLayout(this);
    }
    this.updateStyle();
  }
  
  @Override
  protected void uninstallDefaults() {
    this.getContext().resetLayout();
    
    super.uninstallDefaults();
  }
  
  @Override
  protected void installListeners() {
    super.installListeners();
    this.scrollbar.addPropertyChangeListener(this);
  }
  
  @Override
  protected void uninstallListeners() {
    super.uninstallListeners();
    this.scrollbar.removePropertyChangeListener(this);
  }
  
  @Override
  public void installStyle(CezanneContext<JScrollBar> context, boolean initial, boolean onlyScale) {
    // Thickness is refreshed even for scale-only changes; the flags below are read only when other
    // style values may have changed.
    this.thickness = thicknessSource.get(context).intValue();
    
    if (onlyScale) {
      //only scaled values changed
      return;
    }
    
    this.repaintTrackBounds = repaintTrackBoundsSource.get(context).booleanValue();
    this.repaintWholeScrollBar = repaintWholeScrollBarSource.get(context).booleanValue();
    this.rolloverPropagation = rolloverPropagationSource.get(context).booleanValue();
    
    if (initial) {
      return;
    }
    
    //not the initial install: refresh the keyboard actions
    this.uninstallKeyboardActions();
    this.installKeyboardActions();
  }
  
  @Override
  @UnclarifiedRequirement
  public JScrollBar getJComponent() {
    return this.context.getComponent();
  }
  
  @Override
  public CezanneContext<JScrollBar> getContext() {
    return this.context;
  }
  
  @Override
  public int getRegionState() {
    return CezanneState.getComponentState(this);
  }
  
  @Override
  public CezanneDirection getRegionDirection() {
    return (this.getJComponent().getOrientation() == SwingConstants.HORIZONTAL)? CezanneDirection.HORIZONTAL: CezanneDirection.VERTICAL;
  }
  
  /**
   * update and paint differ only in the first flag passed to paintBackground.
   */
  @Override
  public void update(Graphics g, JComponent c) {
    this.getContext().refresh().paintBackground(g, true, false);
  }
  
  @Override
  public void paint(Graphics g, JComponent c) {
    this.getContext().refresh().paintBackground(g, false, false);
  }
  
  @Override
  public void paint(CezanneContext<JScrollBar> context, Graphics g) {
    // Bounds are copied from the rectangles laid out by BasicScrollBarUI on every paint, and the
    // thumb is painted after the track so it sits on top.
    this.trackPainter.setBounds(this.trackRect);
    this.trackPainter.paint(g);
    
    this.thumbPainter.setBounds(this.thumbRect);
    this.thumbPainter.paint(g);
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent pce) {
    String propertyName = pce.getPropertyName();
    // A property handled by the context, or the one named by lookupStrings[1], triggers a refresh
    // of arrow directions and style.
    if (CezanneUtil.handlePropertyChange(pce, this.context) ||
        lookupStrings[1].equals(propertyName)) {
      this.updateArrowDirections();
      this.updateStyle();
    }
  }
  
  @Override
  public boolean isRollover() {
    // With propagation on, hovering either arrow button also counts; for example scrollBarRollover
    // false and incrButtonRollover true gives true, but false when propagation is off.
    boolean result = this.scrollBarRollover;
    if (this.rolloverPropagation) {
      result |= this.incrButtonRollover;
      result |= this.decrButtonRollover;
    }
    return result;
  }
  
  @Override
  public boolean contains(JComponent c, int x, int y) {
    return this.getContext().isInsideArea(x, y);
  }
  
  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }
  
  @Override
  public boolean updateStyle() {
    return this.context.updateStyle();
  }
  
  @Override
  protected TrackListener createTrackListener() {
    return new RolloverTrackListener();
  }
  
  @Override
  protected void configureScrollBarColors() {
    
  }
  
  @Override
  protected void installComponents() {
    JScrollBar _scrollbar = this.getJComponent();
    this.incrButton = this.createIncreaseButton(this.getIncreaseDirection().getIndex());
    this.decrButton = this.createDecreaseButton(this.getDecreaseDirection().getIndex());
    _scrollbar.add(this.incrButton);
    _scrollbar.add(this.decrButton);
    // Re-applying the current enabled state through JScrollBar.setEnabled passes it on to the
    // newly added buttons.
    _scrollbar.setEnabled(_scrollbar.isEnabled());
  }
  
  protected CezanneDirection getDecreaseDirection() {
    JScrollBar _scrollbar = this.getJComponent();
    // Horizontal bars decrease toward WEST in left-to-right orientation and toward EAST otherwise;
    // vertical bars always decrease toward NORTH; any other orientation value throws.
    switch (_scrollbar.getOrientation()) {
    case SwingConstants.HORIZONTAL:
      return (_scrollbar.getComponentOrientation().isLeftToRight())? CezanneDirection.WEST: CezanneDirection.EAST;
    case SwingConstants.VERTICAL:
      return CezanneDirection.NORTH;
    default:
      throw new IllegalStateException(lookupStrings[2] + _scrollbar.getOrientation());
    }
  }
  
  /**
   * Mirror of getDecreaseDirection: EAST for left-to-right, WEST for right-to-left, SOUTH for
   * vertical.
   */
  protected CezanneDirection getIncreaseDirection() {
    JScrollBar _scrollbar = this.getJComponent();
    switch (_scrollbar.getOrientation()) {
    case SwingConstants.HORIZONTAL:
      return (_scrollbar.getComponentOrientation().isLeftToRight())? CezanneDirection.EAST: CezanneDirection.WEST;
    case SwingConstants.VERTICAL:
      return CezanneDirection.SOUTH;
    default:
      throw new IllegalStateException(lookupStrings[3] + _scrollbar.getOrientation());
    }
  }
  
  /**
   * Only buttons of type CezanneArrowButton can be re-pointed; other button types keep their
   * direction.
   */
  protected void updateArrowDirections() {
    if (this.incrButton instanceof CezanneArrowButton) {
      ((CezanneArrowButton)this.incrButton).setDirection(this.getIncreaseDirection());
    }
    if (this.decrButton instanceof CezanneArrowButton) {
      ((CezanneArrowButton)this.decrButton).setDirection(this.getDecreaseDirection());
    }
  }
  
  @Override
  protected void uninstallComponents() {
    JScrollBar _scrollbar = this.getJComponent();
    _scrollbar.remove(this.incrButton);
    _scrollbar.remove(this.decrButton);
  }
  
  @Override
  public boolean getSupportsAbsolutePositioning() {
    // Looked up from the context on every call, so a style change takes effect without
    // reinstalling.
    return absolutePositioningSource.get(this.getContext()).booleanValue();
  }
  
  @Override
  protected void setThumbBounds(int x, int y, int width, int height) {
    /* If the thumb bounds have changed, schedule a repaint
     * of the area covered by the old and new thumb.
     */
    if (   (this.thumbRect.x != x) || (this.thumbRect.y != y)
        || (this.thumbRect.width != width) || (this.thumbRect.height != height)) {
      // A new Rectangle is assigned instead of changing the old one, so oldRect still holds the
      // previous bounds for the repaint union.
      Rectangle oldRect = this.thumbRect;
      this.thumbRect = new Rectangle(x, y, width, height);
      this.repaintThumbArea(oldRect);
      
      // Rollover is cleared whenever the thumb moves, since the pointer may no longer be over it.
      this.setThumbRollover(false);
    }
  }
  
  protected void repaintThumbArea(Rectangle oldRect) {
    if (this.repaintWholeScrollBar) {
      this.scrollbar.repaint();
      return;
    }
    
    if (this.repaintTrackBounds) {
      this.scrollbar.repaint(this.getTrackBounds());
      return;
    }
    
    // Repaints the bounding box of old and new thumb; for old (0,10,12,20) and new (0,30,12,20)
    // this gives x0=0, y0=10, x1=12, y1=50, so repaint(0,10,12,40). With a null oldRect only the
    // current thumb is repainted.
    int x0 = this.thumbRect.x;
    int y0 = this.thumbRect.y;
    int x1 = this.thumbRect.x + this.thumbRect.width;
    int y1 = this.thumbRect.y + this.thumbRect.height;
    if (oldRect != null) {
      x0 = Math.min(x0, oldRect.x);
      y0 = Math.min(y0, oldRect.y);
      x1 = Math.max(x1, oldRect.x + oldRect.width);
      y1 = Math.max(y1, oldRect.y + oldRect.height);
    }
    
    this.scrollbar.repaint(x0, y0, x1 - x0, y1 - y0);
  }
  
  @Override
  public Dimension getPreferredSize(JComponent c) {
    Dimension dim;
    if (this.scrollbar.getOrientation() == SwingConstants.VERTICAL) {
      // For a vertical bar with thickness 12 the base size is 12 by 48, then adjusted with the
      // scroll bar insets.
      dim = new Dimension(this.thickness, 48);
    } else {
      dim = new Dimension(48, this.thickness);
    }
    
    CezanneJavaUtil.addInsets(dim, this.scrollbar.getInsets());
    return dim;
  }
  
  @Override
  protected JButton createDecreaseButton(int orientation) {
    return new CezanneArrowButton(lookupStrings[0], null, CezanneDirection.fromIndex(orientation));
  }
  
  @Override
  protected JButton createIncreaseButton(int orientation) {
    return new CezanneArrowButton(lookupStrings[4], null, CezanneDirection.fromIndex(orientation));
  }
  
  @Override
  protected Rectangle getThumbBounds() {
    return super.getThumbBounds();
  }
  
  public boolean isDragging() {
    return this.isDragging;
  }
  
  public void setMinimumThumbSize(Dimension dim) {
    this.minimumThumbSize = dim;
  }
  
  public void setMaximumThumbSize(Dimension dim) {
    this.maximumThumbSize = dim;
  }
  
  @Override
  protected ArrowButtonListener createArrowButtonListener() {
    return new RolloverArrowListener();
  }
  
  /**
   * Matches the event source by identity; an unrelated component updates no flag but still
   * triggers a repaint of the bar.
   */
  protected void setComponentRollover(Component component, boolean rollover) {
    if (component == this.getJComponent()) {
      this.scrollBarRollover = rollover;
    } else if (component == this.incrButton) {
      this.incrButtonRollover = rollover;
    } else if (component == this.decrButton) {
      this.decrButtonRollover = rollover;
    }
    
    // With propagation both button models receive the combined state, so hovering one button or
    // the bar lights up both buttons.
    if (this.rolloverPropagation) {
      boolean rol = this.isRollover();
      if (this.incrButton != null) {
        this.incrButton.getModel().setRollover(rol);
        this.incrButton.repaint();
      }
      if (this.decrButton != null) {
        this.decrButton.getModel().setRollover(rol);
        this.decrButton.repaint();
      }
    }
    this.getJComponent().repaint();
  }
  
  protected class RolloverTrackListener extends BasicScrollBarUI.TrackListener {
    
    protected RolloverTrackListener() {
      super();
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
      super.mousePressed(e);
      
      // Only a left-button press on an enabled bar inside the thumb causes the extra repaint;
      // other presses get just the base handling.
      if (!SwingUtilities.isLeftMouseButton(e)) {
        return;
      }
      if (!CezanneScrollBarUI.this.getJComponent().isEnabled()) {
        return;
      }
      
      if (CezanneScrollBarUI.this.getThumbBounds().contains(e.getX(), e.getY())) {
        //repaint the thumb so it shows the pressed state
        CezanneScrollBarUI.this.repaintThumbArea(null);
      }
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
      super.mouseEntered(e);
      // Reports the event source, which setComponentRollover maps to the scroll bar flag.
      CezanneScrollBarUI.this.setComponentRollover(e.getComponent(), true);
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
      super.mouseExited(e);
      CezanneScrollBarUI.this.setComponentRollover(e.getComponent(), false);
    }
  }
  
  protected class RolloverArrowListener extends ArrowButtonListener {
    
    protected RolloverArrowListener() {
      super();
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
      super.mouseEntered(e);
      // The event source here is the arrow button, so the matching button flag is updated.
      CezanneScrollBarUI.this.setComponentRollover(e.getComponent(), true);
    }
    
    @Override
    public void mouseExited(MouseEvent e) {
      super.mouseExited(e);
      CezanneScrollBarUI.this.setComponentRollover(e.getComponent(), false);
    }
  }
  
  /**
   * Filled once by the static block below; entries are used by index as button names, a watched
   * property name and exception message prefixes.
   */
  private static final String[] lookupStrings;
  static {
    //strings are stored XOR-encoded and decoded once
    String[] encoded = { "", "", "", "", "" };
    String[] values = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        int offset;
        // The offset depends on the character position modulo 5, so positions 0, 5, 10 share one
        // offset.
        switch (pos % 5) {
          case 0: offset = 78; break;
          case 1: offset = 60; break;
          case 2: offset = 45; break;
          case 3: offset = 98; break;
          default: offset = 80;
        }
        chars[pos] = (char)(chars[pos] ^ offset);
      }
      values[index] = new String(chars).intern();
    }
    lookupStrings = values;
  }
}
