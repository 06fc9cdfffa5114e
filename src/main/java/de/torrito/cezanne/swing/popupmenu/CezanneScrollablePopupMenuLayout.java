package de.torrito.cezanne.swing.popupmenu;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.CezanneArrowButton;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneScrollablePopupMenuLayout extends CezannePopupMenuLayout implements PopupMenuListener {
    
    private static final long serialVersionUID = 1L;
    
    // scroll state (null if not scrolling)
    protected ScrollState scrollState;
    protected ScrollArrowButton upArrow;
    protected ScrollArrowButton downArrow;
    protected ScrollWheelListener wheelListener;
    
    // component reveal requests
    protected Component revealComponent;

    public CezanneScrollablePopupMenuLayout(Container target, int axis) {
        super(target, axis);
    }
    
    /**
     * Disables scrolling.
     **/
    public void disableScrolling() {
        updateScrolling(false, 0);
    }
    
    /**
     * Enables or disables scrolling, and sets the scroll offset. If
     * {@code scrolling} is {@code true}, the offset sets the height at which
     * the menu is truncated and scrolling is enabled. If {@code scrolling} is
     * {@code false}, the offset has no effect. Calling this method with the first
     * argument false is effectively the same as disableScrolling().
     **/
    public void updateScrolling(boolean scrolling, int offset) {
        if(scrolling) {
            // initialize scroll state if not already present
            if(scrollState == null) {
                scrollState = new ScrollState();

                // listen for scroll wheel changes
                if(wheelListener == null) {
                    wheelListener = new ScrollWheelListener(this);
                }
                target.addMouseWheelListener(wheelListener);

                // add the arrow buttons at index 0 of this container
                if(upArrow == null) {
                    upArrow = new ScrollArrowButton(this, false);
                }
                target.add(upArrow, 0);
                if(downArrow == null) {
                    downArrow = new ScrollArrowButton(this, true);
                }
                target.add(downArrow, 0);

                // listen for menu being hidden
                if(target instanceof JPopupMenu) {
                    ((JPopupMenu) target).addPopupMenuListener(this);
                }
            }

            // set menu offset (height at which to truncate)
            scrollState.setOffset(offset);
        } else if(scrollState != null) {
            // disable scroll state
            scrollState = null;

            // remove arrows and listeners
            if(upArrow != null) {
                target.remove(upArrow);
            }
            if(downArrow != null) {
                target.remove(downArrow);
            }
            if(wheelListener != null) {
                target.removeMouseWheelListener(wheelListener);
            }
            if(target instanceof JPopupMenu) {
                ((JPopupMenu) target).removePopupMenuListener(this);
            }
        }
    }
    
    public boolean isScrolling() {
        return scrollState != null;
    }
    
    public int getScrollOffset() {
        if(scrollState == null) {
            return -1;
        } else {
            return scrollState.getOffset();
        }
    }
    
    @Override
    public Dimension preferredLayoutSize(Container target) {
        Dimension preferred = super.preferredLayoutSize(target);
        if(isScrolling()) {
            // truncate preferred size at scroll offset
            preferred.height = Math.min(
                    scrollState.getOffset(),
                    preferred.height);
        }
        return preferred;
    }
    
    @Override
    protected Dimension getTargetSize() {
        Dimension targetSize = super.getTargetSize();
        if(isScrolling()) {
            // use the full, untruncated preferred height
            targetSize.height = super.preferredLayoutSize(target).height;
        }
        return targetSize;
    }
    
    protected void scrollBy(int delta) {
        if(!isScrolling()) {
            return;
        }
        if(scrollState.adjustScrollPosition(delta)) {
            updateArrowButtons();
            repaintMenu();
        }
    }
    
    protected void updateArrowButtons() {
        if(!isScrolling()) {
            return;
        }
        upArrow.setEnabled(scrollState.canScrollUp());
        downArrow.setEnabled(scrollState.canScrollDown());
    }
    
    @Override
    public void layoutContainer(Container target) {
        super.layoutContainer(target);
        
        if(!isScrolling()) {
            // not scrolling, leave the components
            // in the container laid out naturally
            
        } else {
            // the panel is scrolling, partially hide some of the components
            
            // update scroll state layout
            scrollState.updateLayout(
                    this.target.getWidth(),
                    this.target.getHeight(),
                    this.target.getInsets(),
                    this.upArrow.getNaturalSize(),
                    this.downArrow.getNaturalSize());
            
            // update scroll arrows
            upArrow.setBounds(scrollState.getTopArrowBounds());
            downArrow.setBounds(scrollState.getBottomArrowBounds());
            
            // compute full preferred height while updating components
            int count = target.getComponentCount();
            int minY = Integer.MAX_VALUE;
            int maxY = 0;
            
            // adjust components by the scroll position
            int topVisible = scrollState.getTopVisibleHeight();
            int topInset = scrollState.getTopInset();
            int topArrowEnd = scrollState.getTopArrowEnd();
            int bottomArrowStart = scrollState.getBottomArrowStart();
            int bottomEdge = scrollState.getBottomEdge();
            
            // check if any component wants to be revealed, and if so
            // update topVisible so that that component is visible
            if(revealComponent != null && revealComponent.getParent() == target) {
                int revealY = revealComponent.getY();
                int revealHeight = revealComponent.getHeight();
                int newTopVisible = Math.min(
                        Math.max(
                            topVisible,
                            topArrowEnd - revealY),
                        bottomArrowStart - revealHeight - revealY);
                if(newTopVisible != topVisible) {
                    // adjust the scroll position in the scroll state
                    scrollState.adjustScrollPosition(-(newTopVisible - topVisible));
                    // update topVisible
                    topVisible = scrollState.getTopVisibleHeight();
                }
            }
            
            for(int i = 0; i < count; i++) {
                // iterate over each component and adjust
                // its visibility and position
                Component component = target.getComponent(i);

                if(component == upArrow || component == downArrow) {
                    // don't adjust the arrows
                    continue;
                }
                
                // scroll and truncate component
                int x = component.getX();
                int y = component.getY();
                int w = component.getWidth();
                int h = component.getHeight();
                
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y + h);
                
                y += topVisible;

                if(y + h <= topArrowEnd || y > bottomArrowStart) {
                    // component is not visible at all
                    component.setBounds(0, 0, 0, 0);

                } else {
                    // component is at least partially visible
                    
                    if(y < topInset) {
                        // component is partially cut off above the top insets
                        int d = topInset - y;
                        y += d;
                        h -= d;
                    } else if(y + h > bottomEdge) {
                        // component is partially cut off below the bottom edge
                        h -= (y + h) - bottomEdge;
                    }

                    component.setBounds(x, y, w, h);
                }
            }
            
            // set the max scroll position
            scrollState.setMaxScroll(maxY - minY);
            
            updateArrowButtons();
        }
        
        revealComponent = null;
    }
    
    /**
     * Call this method with a component of this container to force the
     * layout to reveal that component's bounds on the next layout if
     * possible. This does nothing if the menu is not scrolling.
     */
    public void ensureVisible(Component component) {
        if(component == null) return;
        if(component.getParent() != target) return;
        if(!isScrolling()) return;
        
        // is it already visible?
        int topArrowEnd = scrollState.getTopArrowEnd();
        int bottomArrowStart = scrollState.getBottomArrowStart();
        
        int y = component.getY();
        int height = component.getHeight();

        boolean visible = height > 0 && y >= topArrowEnd && y + height <= bottomArrowStart;
        
        if(visible) {
            // component is already visible, ignore this request
            return;
        }
        
        revealComponent = component;

        repaintMenu();
    }
    
    protected void repaintMenu() {
        CezanneJavaUtil.revalidate(target);
        target.repaint();
    }
    
    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // disable scrolling when the menu is hidden
        updateScrolling(false, 0);
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
    
    
    /**
     * Passes off wheel events to the soft-scroll layout
     */
    protected static class ScrollWheelListener implements MouseWheelListener {
        
        protected CezanneScrollablePopupMenuLayout owner;
        
        public ScrollWheelListener(CezanneScrollablePopupMenuLayout owner) {
            this.owner = owner;
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            owner.scrollBy(
                    40 * e.getUnitsToScroll());
            e.consume();
        }
        
    }
    
    protected static class ScrollArrowButton extends CezanneArrowButton implements MouseListener, MouseWheelListener, ActionListener {
        
        private static final long serialVersionUID = 1L;

        protected CezanneScrollablePopupMenuLayout owner;
        protected boolean down;
        
        protected Timer repeatTimer;

        public ScrollArrowButton(CezanneScrollablePopupMenuLayout owner, boolean down) {
            super(arrowLabels[down ? 1 : 0], null, down ? CezanneDirection.SOUTH : CezanneDirection.NORTH);
            this.down = down;
            this.owner = owner;

            addMouseWheelListener(this);
            addMouseListener(this);
            addActionListener(this);

            repeatTimer = new Timer(30, this);
            repeatTimer.setRepeats(true);
            repeatTimer.setCoalesce(true);
        }
        
        @Override
        public Dimension getPreferredSize() {
            // return 0 so that the JPopupMenu doesn't count it
            // when calculating its preferred size
            return new Dimension(0, 0);
        }
        
        public Dimension getNaturalSize() {
            return super.getPreferredSize();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if(e.getSource() == repeatTimer) {
                owner.scrollBy(down ? 8 : -8);
            } else {
                owner.scrollBy(down ? 200 : -200);
            }
        }

        @Override
        public void mouseWheelMoved(MouseWheelEvent e) {
            // consume wheel events over the arrow button
            e.consume();
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            if(isEnabled()) {
                repeatTimer.start();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            repeatTimer.stop();
        }

        private static final String[] arrowLabels = { decode(""), decode("") };

        // strings are stored XOR-encoded
        private static String decode(String s) {
            char[] chars = s.toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                switch(i % 5) {
                    case 0:
                        key = 40;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 41;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            if(!isEnabled()) {
                // stop scrolling if the button is disabled
                repeatTimer.stop();
            }
        }
    }
    
    protected static class ScrollState {
        
        protected int offset;
        
        protected int targetWidth;
        protected int targetHeight;
        protected Insets insets;
        
        protected int topArrowHeight;
        protected int bottomArrowHeight;
        
        protected Rectangle topArrowBounds = new Rectangle();
        protected Rectangle bottomArrowBounds = new Rectangle();
        
        protected int maxScroll;
        
        protected int scrollPosition;
        
        public ScrollState() {
        }
        
        public void setOffset(int offset) {
            this.offset = offset;
        }
        
        public void updateLayout(
                    int targetWidth,
                    int targetHeight,
                    Insets insets,
                    Dimension topArrowSize,
                    Dimension bottomArrowSize) {
            
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            this.insets = insets;
            
            this.topArrowHeight = topArrowSize.height;
            this.bottomArrowHeight = bottomArrowSize.height;
            
            int arrowWidth = this.targetWidth - this.insets.left - this.insets.right;
            
            // update arrow bounds
            topArrowBounds.setBounds(
                    this.insets.left,
                    this.insets.top,
                    arrowWidth,
                    topArrowHeight);
            
            bottomArrowBounds.setBounds(
                    this.insets.left,
                    this.targetHeight - this.insets.bottom - bottomArrowHeight,
                    arrowWidth,
                    bottomArrowHeight);
        }
        
        public void setMaxScroll(int scrollHeight) {
            // if we want to show fully scroll from the very top
            // to the very end, then the maximum scroll will
            // be the total height minus the height of the
            // area between the arrows
            maxScroll = scrollHeight - (getBottomArrowStart() - getTopArrowEnd());
        }
        
        public boolean adjustScrollPosition(int delta) {
            int scroll = scrollPosition + delta;
            if(scroll < 0) {
                scroll = 0;
            } else if(scroll > maxScroll) {
                scroll = maxScroll;
            }
            if(scrollPosition == scroll) {
                return false;
            }
            scrollPosition = scroll;
            return true;
        }
        
        public int getOffset() {
            return offset;
        }
        
        public Rectangle getTopArrowBounds() {
            return topArrowBounds;
        }
        
        public Rectangle getBottomArrowBounds() {
            return bottomArrowBounds;
        }
        
        public int getTopVisibleHeight() {
            return topArrowBounds.height - scrollPosition;
        }
        
        public int getTopInset() {
            return insets.top;
        }
        
        public int getTopArrowEnd() {
            return insets.top + topArrowBounds.height;
        }
        
        public int getBottomEdge() {
            return targetHeight - insets.bottom;
        }
        
        public int getBottomArrowStart() {
            return targetHeight - insets.bottom - bottomArrowBounds.height;
        }
        
        public boolean canScrollUp() {
            return scrollPosition > 0;
        }
        
        public boolean canScrollDown() {
            return scrollPosition < maxScroll;
        }
    }
}
