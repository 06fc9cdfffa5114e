/*
 * Manages internal frames on a desktop that keeps a DesktopIconBar along its bottom edge:
 * maximized frames fill the parent minus the bar's height, and a frame placed at or below the
 * bar's top is pulled up above it. Iconifying removes the frame from its parent and hands
 * selection to the first remaining internal frame; deiconifying adds it back to the parent of its
 * desktop icon's container.
 */
package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyVetoException;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-core")
public class FrameDesktopManager extends DefaultDesktopManager implements UIResource {
	
	private static final long serialVersionUID = 1L;
	
	protected DesktopIconBar bottomPanel;

	public FrameDesktopManager(DesktopIconBar bottomPanel) {
		super();
		this.bottomPanel = bottomPanel;
	}
	
	@Override
	public void maximizeFrame(JInternalFrame f) {
		// An iconified frame is only restored here; its bounds are left as they are.
		if(f.isIcon()) {
			try {
				f.setIcon(false);
			} catch(java.beans.PropertyVetoException e2) { }
		} else {
			f.setNormalBounds(f.getBounds());
			Component c = f.getParent();
			// For a parent of 800 by 600 and a bar 30 high, the frame becomes 0, 0, 800, 570.
			this.setBoundsForFrame(f, 0, 0, c.getWidth(), c.getHeight() - this.bottomPanel.getHeight());
		}
		try {
			f.setSelected(true);
		} catch(java.beans.PropertyVetoException e2) { }
	}
	
	@Override
	public void iconifyFrame(JInternalFrame f) {
		Container c = f.getParent();
		boolean wasSelected = f.isSelected();
		if(c != null) {
			if (!f.isMaximum()) {
				f.setNormalBounds(f.getBounds());
			}
			c.remove(f);
			// The frame's own bounds still describe the area it covered, so that region is
			// repainted.
			c.repaint(f.getX(), f.getY(), f.getWidth(), f.getHeight());
			try { 
			    f.setSelected(false);
			} catch(PropertyVetoException e2) { }
			if (wasSelected) {
				for (Component c2 : c.getComponents()) {
					if (c2 instanceof JInternalFrame) {
						try { 
							((JInternalFrame) c2).setSelected(true);
						} catch(PropertyVetoException e2) { }
						((JInternalFrame) c2).moveToFront();
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void deiconifyFrame(JInternalFrame f) {
        JInternalFrame.JDesktopIcon desktopIcon = f.getDesktopIcon();
        Container c = desktopIcon.getParent();
        if(c != null) {
            // The frame goes back into the container that holds the icon's parent.
            c = c.getParent();
            if(c != null) {
                c.add(f);
				if (f.isMaximum()) {
					int dw = c.getWidth(), dh = c.getHeight() - this.bottomPanel.getHeight();
					if (f.getWidth() != dw || f.getHeight() != dh) {
						this.setBoundsForFrame(f, 0, 0, dw, dh);
					}
				}
				if (f.isSelected()) {
					f.moveToFront();
				} else {
					try { 
					    f.setSelected(true);
					} catch(PropertyVetoException e2) { }
				}
            }
        }
	}
	
	@Override
	protected void removeIconFor(JInternalFrame f) {
		super.removeIconFor(f);
		this.bottomPanel.validate();
	}
	
	@Override
	public void setBoundsForFrame(JComponent f, int newX, int newY, int newWidth, int newHeight) {
		super.setBoundsForFrame(f, newX, newY, newWidth, newHeight);
		if (this.bottomPanel != null && newY >= this.bottomPanel.getY()) {
			// With the bar at y 500 and a top inset of 4, a frame asked for y 520 ends up at 496.
			int y = this.bottomPanel.getY() - f.getInsets().top;
			f.setLocation(f.getX(), y);
		}
	}
}
