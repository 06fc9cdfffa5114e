/*
 * Draws and drives the divider of a split pane under CezanneSplitPaneUI, replacing the basic
 * divider's painting, one-touch arrow buttons and mouse handling. Painting is handed to the UI's
 * divider region, after which visible children such as the arrow buttons are painted in their own
 * bounds. Presses on the divider or the split pane are mirrored horizontally when the UI is
 * right-to-left flipped and start a CezanneDividerDrag. Later drag and release events are
 * forwarded to that drag until release ends it, and moveDivider turns its positions into basic
 * divider moves. Property changes of the split pane keep the buttons' directions, visibility and
 * style tags in step with the pane.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.swing.properties.CezannePropertiesSplitPaneDivider;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Cezanne's divider.
 */
@CodeGroup("cezanne-core")
public class CezanneSplitPaneDivider extends BasicSplitPaneDivider
						  				implements CezannePropertiesSplitPaneDivider {
	private static final long serialVersionUID = 1L;

    /**
     * Set while a drag started by DividerMouseHandler is running; it changes only through
     * setDragging, which repaints when the value changes.
     */
    protected boolean dragging;

    /**
	 * Creates a new divider for a CezanneSplitPaneUI.
	 *
	 * @param ui the CezanneSplitPaneUI for a split pane.
	 */
	public CezanneSplitPaneDivider(CezanneSplitPaneUI ui) {
		super(ui);
		setLayout(new CezanneSplitDividerLayout(this));
	}

	public CezanneSplitPaneUI getCezanneUI() {
		// The cast holds only while the installed UI is a CezanneSplitPaneUI; any other
		// BasicSplitPaneUI makes it throw ClassCastException, and with no UI installed it returns
		// null.
		return (CezanneSplitPaneUI)splitPaneUI;
	}

	@Override
	public void setBasicSplitPaneUI(BasicSplitPaneUI newUI) {
		// Clearing the UI first lets the superclass detach from the previous pane. Assigning
		// mouseHandler before the second call means the superclass registers this
		// DividerMouseHandler rather than a handler of its own.
		super.setBasicSplitPaneUI(null);
		if(newUI != null && newUI.getSplitPane() != null) {
			mouseHandler = new DividerMouseHandler();
		}
		super.setBasicSplitPaneUI(newUI);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		super.propertyChange(e);
		// Only changes of the owning split pane are handled here; events from other sources reach
		// only the superclass.
		if(e.getSource() == splitPane) {
			String prop = e.getPropertyName();
			if(s[2].equals(prop)) {
				oneTouchExpandableChanged();
			}
			boolean orientationChanged = s[1].equals(prop);

			// The arrows point along the split axis, so an orientation change re-aims both buttons
			// when they are CezanneArrowButtons.
			if(orientationChanged) {
				if(leftButton instanceof CezanneArrowButton) {
					((CezanneArrowButton)leftButton).setDirection(
						getArrowDirection(true));
				}
				if(rightButton instanceof CezanneArrowButton) {
					((CezanneArrowButton)rightButton).setDirection(
						getArrowDirection(false));
				}
			}
			// Restyle the buttons when CezanneUtil reports a handled change, or when the
			// orientation changed; null is passed as context when no UI is installed. Each
			// existing button takes the pane's client-properties tag and, if it has a
			// CezanneArrowButtonUI, reloads its style.
			if(CezanneUtil.handlePropertyChange(e,
			splitPaneUI == null ? null : getCezanneUI().getContext())
			|| orientationChanged) {
				String tag = CezanneUtil.getClientPropertiesTag(splitPane);
				if(leftButton != null) {
					CezanneUtil.setClientPropertiesTag(leftButton, tag);
					if(leftButton.getUI() instanceof CezanneArrowButtonUI) {
						((CezanneArrowButtonUI)leftButton.getUI()).updateStyle();
					}
				}
				if(rightButton != null) {
					CezanneUtil.setClientPropertiesTag(rightButton, tag);
					if(rightButton.getUI() instanceof CezanneArrowButtonUI) {
						((CezanneArrowButtonUI)rightButton.getUI()).updateStyle();
					}
				}
			}
		}
	}

	@Override
	protected void oneTouchExpandableChanged() {
		super.oneTouchExpandableChanged();
		// After super has run, each existing button is shown only while the pane is one-touch
		// expandable.
		if(leftButton != null || rightButton != null) {
			boolean oneTouchExpandable = splitPane.isOneTouchExpandable();
			if(leftButton != null) {
				leftButton.setVisible(oneTouchExpandable);
			}
			if(rightButton != null) {
				rightButton.setVisible(oneTouchExpandable);
			}
		}
	}

	/**
	 * Presses start a CezanneDividerDrag, and later drag and release events are routed to it; at
	 * most one drag is active at a time, held in dragger.
	 */
	protected class DividerMouseHandler extends BasicSplitPaneDivider.MouseHandler {

        protected CezanneDividerDrag dragger;

        protected DividerMouseHandler() {
        	super();
        }

        @Override
		public void mousePressed(MouseEvent e) {
			CezanneSplitPaneDivider divider = CezanneSplitPaneDivider.this;
			JSplitPane splitPane = divider.getCezanneUI().getSplitPane();
			// Ignore presses from other components, presses while a drag is already running, and
			// presses on a disabled pane.
			if((e.getSource() != divider && e.getSource() != splitPane)
			|| dragger != null || !splitPane.isEnabled()) return;

			// Mirroring happens before the drag is created, so the drag starts from left-to-right
			// coordinates.
			e = mirrorEvent(e);
			updateHiddenDivider();
			if((splitPane.getLeftComponent() == null)
			|| (splitPane.getRightComponent() == null)) return;
			dragger = new CezanneDividerDrag(divider, e);
			// A drag that is not draggable is dropped at once, leaving dragger null so the next
			// press can try again. Otherwise the divider enters dragging state and the first
			// position is applied without finishing.
			if(dragger.isDraggable()) {
				divider.setDragging(true);
				divider.prepareForDragging();
				dragger.dragTo(e, false);
        	} else dragger = null;
		}

		/**
		 * Keeps this handler listening on the UI's non-continuous layout divider. When the UI
		 * returns a different component, the listeners move from the old one to the new one; when
		 * it is the same, nothing changes, so the listeners are not added twice.
		 */
		protected void updateHiddenDivider() {
			CezanneSplitPaneDivider divider = CezanneSplitPaneDivider.this;
			Component c = divider.getCezanneUI().getNonContinuousLayoutDivider();
			Component hiddenDivider = divider.getHiddenDivider();
            if(hiddenDivider != c) {
                if(hiddenDivider != null) {
                    hiddenDivider.removeMouseListener(this);
                    hiddenDivider.removeMouseMotionListener(this);
                }
            	divider.setHiddenDivider(hiddenDivider = c);
	            if(hiddenDivider != null) {
	                hiddenDivider.addMouseMotionListener(this);
	                hiddenDivider.addMouseListener(this);
	            }
            }
		}

        @Override
		public void mouseReleased(MouseEvent e) {
        	// Finishes the drag first, then leaves dragging state.
        	forwardDrag(e, true);
			CezanneSplitPaneDivider divider = CezanneSplitPaneDivider.this;
	        SwingUtilities.convertPoint(
	        divider, e.getPoint(), divider.getCezanneUI().getSplitPane());
            Rectangle bounds = new Rectangle();
            bounds.x = divider.getCezanneUI().getLastDragLocation();
            bounds.y = 0;
            bounds.width = divider.getWidth();
            bounds.height = divider.getHeight();
        	divider.setDragging(false);
		}

        @Override
		public void mouseDragged(MouseEvent e) {
        	forwardDrag(e, false);
		}

        /**
         * Does nothing without an active drag. With finish set, the drag is completed and cleared,
         * and the event is marked consumed.
         */
        public void forwardDrag(MouseEvent e, boolean finish) {
            if(dragger == null) return;
			e = mirrorEvent(e);
            dragger.dragTo(e, finish);
            if(finish) dragger = null;
            e.consume();
		}

		/**
		 * When the UI is right-to-left flipped, x is flipped across the source's width:
		 * translating by width - 2x turns x into width - x, so width 200 and x 30 shift by 140 to
		 * 170. Events from other sources pass unchanged, and the event is changed in place and
		 * returned.
		 */
		protected MouseEvent mirrorEvent(MouseEvent e) {
			CezanneSplitPaneDivider divider = CezanneSplitPaneDivider.this;
			CezanneSplitPaneUI ui = divider.getCezanneUI();
			if(!ui.isRtlFlipped()) return e;
			JSplitPane splitPane = ui.getJComponent();
			if(e.getSource() == splitPane) {
				int pos = e.getX();
				e.translatePoint(splitPane.getWidth() - pos - pos, 0);
			} else if(e.getSource() == divider) {
				int pos = e.getX();
				e.translatePoint(divider.getWidth() - pos - pos, 0);
			}
			return e;
		}
    }

    protected Component getHiddenDivider() {
    	return hiddenDivider;
    }

    protected void setHiddenDivider(Component divider) {
    	hiddenDivider = divider;
    }

	@Override
	protected void prepareForDragging() {
		super.prepareForDragging();
	}

    public Rectangle getHiddenDividerBounds() {
		// In a flipped UI the bounds are mirrored across the pane: pane width 500 with divider x
		// 100 and width 10 gives x 390. hiddenDivider must be set, or this throws
		// NullPointerException.
		Rectangle r = hiddenDivider.getBounds();
		if(getCezanneUI().isRtlFlipped()) r.x = splitPane.getWidth() - r.x - r.width;
		return r;
    }

    /**
     * Intermediate positions go to dragDividerTo and the final one to finishDraggingTo.
     */
    protected void moveDivider(int location, boolean finish) {
    	if(finish) {
    		super.finishDraggingTo(location);
    	} else super.dragDividerTo(location);
    }

    @Override
	public void paint(Graphics g) {
		// Works on a copy of the graphics so that the translations and child clips do not reach
		// the caller.
		g = g.create();
		int x = getX();
		int y = getY();
		// The region paints in the parent's coordinates, so the origin is moved back by the
		// divider's location and x, y are passed as its position.
		g.translate(-x, -y);
		getCezanneUI().getDividerRegion().paintDivider(g, x, y,
		getWidth(), getHeight());
		g.translate(x, y);
		// This override does not call super.paint, so visible children are painted here, each in a
		// sub-graphics clipped to its bounds.
		for(int k = 0, l = getComponentCount(); k < l; k++) {
			Component c = getComponent(k);
			if(c.isVisible()) {
				Rectangle bounds = c.getBounds();
				Graphics g2 = g.create(
					bounds.x, bounds.y, bounds.width, bounds.height);
				c.paint(g2);
				g2.dispose();
			}
		}
		g.dispose();
	}

	/**
	 * The left button points west in a horizontal split and north otherwise; the right button
	 * points east or south. In a right-to-left flipped Cezanne UI the direction is mirrored.
	 */
	protected CezanneDirection getArrowDirection(boolean left) {
		CezanneDirection dir;
		if(left) {
			if(splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				dir = CezanneDirection.WEST;
			} else dir = CezanneDirection.NORTH;
		} else {
			if(splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT) {
				dir = CezanneDirection.EAST;
			} else dir = CezanneDirection.SOUTH;
		}
		if(splitPaneUI instanceof CezanneSplitPaneUI
		&& ((CezanneSplitPaneUI)splitPaneUI).isRtlFlipped()) {
			dir = dir.mirror();
		}
		return dir;
	}

    @Override
	protected JButton createLeftOneTouchButton() {
		return createArrowButton(getArrowDirection(true));
	}

    @Override
	protected JButton createRightOneTouchButton() {
		return createArrowButton(getArrowDirection(false));
	}

	protected JButton createArrowButton(CezanneDirection dir) {
		CezanneArrowButton b = new CezanneArrowButton(s[0], null, dir);
		// An explicit default cursor keeps the button from showing the divider's cursor.
		b.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		b.setFocusPainted(false);
		b.setBorderPainted(false);
		// Sharing the split pane's client-properties tag gives the button the pane's styling;
		// propertyChange updates it later.
		CezanneUtil.setClientPropertiesTag(b,
		CezanneUtil.getClientPropertiesTag(splitPane));
		return b;
	}

    @Override
	protected void setMouseOver(boolean mouseOver) {
        // Repaint only on a real change of state; setDragging follows the same pattern.
        if(isMouseOver() == mouseOver) return;
        super.setMouseOver(mouseOver);
    	repaint();
    }

    public boolean isDragging() {
    	return dragging;
    }

    protected void setDragging(boolean dragging) {
        if(this.dragging == dragging) return;
        this.dragging = dragging;
    	repaint();
    }

    protected JButton getLeftButton() {
    	return leftButton;
    }

    protected JButton getRightButton() {
    	return rightButton;
    }

    protected JSplitPane getSplitPane() {
    	return splitPane;
    }

	/**
	 * Text table of three entries, filled once by the static block below and read by index in
	 * propertyChange and createArrowButton.
	 */
	private static final String[] s;
	// Decodes the string table.
	static {
		String[] strings = new String[3];
		String[] target = strings;
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		// Each pass XORs the characters of one encoded string with a mask picked by position
		// modulo 5, interns the result and stores it. The first pass fills slot 0 and the next
		// fills slot 1; the last fills slot 2 and publishes the array to s.
		outer: while (true) {
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int state;
			if (length <= 1 && length > 0) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int mask;
						switch (pos % 5) {
						case 0:
							mask = 35;
							break;
						case 1:
							mask = 28;
							break;
						case 2:
							mask = 73;
							break;
						case 3:
							mask = 15;
							break;
						default:
							mask = 95;
							break;
						}
						work[index] = (char) (ch ^ mask);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					state = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (currentCase) {
					case 0:
						target[slot] = decoded;
						target = strings;
						slot = 2;
						encoded = "";
						nextCase = 1;
						continue outer;
					case 1:
						target[slot] = decoded;
						s = strings;
						break outer;
					default:
						target[slot] = decoded;
						target = strings;
						slot = 1;
						encoded = "";
						nextCase = 0;
						continue outer;
					}
				}
				state = 0;
			}
		}
    }

}
