/*
 * A panel that gathers the desktop icons of internal frames added to a JDesktopPane and pins
 * itself across the bottom edge of that pane. It reacts to container events and resize events from
 * the desktop. It registers itself on each frame it adopts, so showing or hiding a frame
 * repositions the bar or hides the frame's icon. EqualWidthFlowLayout gives every icon the same
 * width, shrinking them when space runs short.
 */
package de.torrito.cezanne.swing;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

@CodeGroup("cezanne-core")
public class DesktopIconBar
extends JPanel
implements ComponentListener, ContainerListener
{
	
	private static final long serialVersionUID = 1L;
	
	
	public
	DesktopIconBar()
	{
		super();
		
		setOpaque(true);
		setLayout(new EqualWidthFlowLayout());
		setBorder(new EmptyBorder(2, 2, 2, 2));
		
	} // new
	
	
	
	public
	void updatePosition()
	{
		// The parent must be a JDesktopPane or null; any other parent throws ClassCastException,
		// and before the bar is added nothing happens.
		JDesktopPane appPane = (JDesktopPane)getParent();
		if(appPane == null)
		{
			return;
		}
		
		int height = getPreferredSize().height;
		
		Insets insets = getInsets();
		// When the preferred height is only the insets, as with no children (4 with the 2-pixel
		// border), the bar keeps its current height if that is larger, or else grows by 16. For
		// example, 4 becomes 20.
		if(height == insets.top + insets.bottom)
		{
			if(getHeight() > height)
			{
				height = getHeight();
			}
			else
			{
				height += 16;
			}
		}
		
		// The bar is anchored to the bottom at full pane width; for example, a 600-pixel pane and
		// height 20 give y = 580.
		setBounds(0, appPane.getHeight()-height, appPane.getWidth(), height);
		
		revalidate();
		repaint();
		
	} // updatePosition
	
	
	
	// desktop icon events
	
	@Override
	public
	void componentShown(ComponentEvent e)
	{
		if(e.getSource() instanceof JInternalFrame)
		{
			updatePosition();
		}
	}
	
	@Override
	public
	void componentHidden(ComponentEvent e)
	{
		if(e.getSource() instanceof JInternalFrame)
		{
			((JInternalFrame)e.getSource()).getDesktopIcon().setVisible(false);
			revalidate();
		}
	}
	
	@Override public void componentMoved(ComponentEvent e) {}
	
	
	// desktop events
	
	@Override
	public
	void componentResized(ComponentEvent e)
	{
		// Only resizes of the desktop reposition the bar; resizes of frames fall through.
		if(e.getSource() instanceof JDesktopPane)
		{
			updatePosition();
		}
	}
	
	
	
	/////////////////////////////////////////
	// content modification events
	/////////////////////////////////////////
	
	@Override
	public
	void componentAdded(ContainerEvent e)
	{
		if(e.getChild() instanceof JInternalFrame)
		{
			JInternalFrame child = (JInternalFrame)e.getChild();
			JInternalFrame.JDesktopIcon icon = child.getDesktopIcon();
			
			// check for duplicate:
			for(Component c : getComponents())
			{
				if(c == icon)
				{
					return;
				}
			}
			
			add(icon);
			child.addComponentListener(this);
			
			// Only the first icon triggers positioning; later icons go into a bar that is already
			// placed.
			if(getComponentCount() == 1)
			{
				updatePosition();
			}
		}
		
	} // componentAdded
	
	
	@Override
	public
	void componentRemoved(ContainerEvent e)
	{
		if(e.getChild() instanceof JInternalFrame)
		{
			JInternalFrame child = (JInternalFrame)e.getChild();
			
			// A frame removed while iconified keeps its icon in the bar. Only a frame removed
			// while not iconified loses its icon and this listener.
			if(!child.isIcon())
			{
				remove(child.getDesktopIcon());
				child.removeComponentListener(this);
				
				revalidate();
				repaint();
			}
		}
		
	} // componentRemoved
	
	
	
	protected static
	class EqualWidthFlowLayout
	extends FlowLayout
	{
		
		private static final long serialVersionUID = 1L;
		
		
		protected
		EqualWidthFlowLayout()
		{
			// Left aligned with no gaps, so icons sit flush against each other.
			super(FlowLayout.LEFT, 0, 0);
		}
		
		
		
		/**
		 * Sets all components equally wide, according to the natural
		 * preferred size of the widest child. If there is not enough horizontal
		 * space available to fit all children with that width, they will all be
		 * shrunk to share the available width, but not below 10 pixels.
		 */
		@Override
		public
		void layoutContainer(Container target)
		{
			Component[] children = target.getComponents();
			if(children.length > 0)
			{
				// find the widest child
				int maxComponentWidth = 0;
				for(Component od : children)
				{
					JComponent c = (JComponent)od;
					// The fixed size from the previous pass is cleared first. Otherwise each child
					// would report the width it was last given, and widths could never grow back.
					c.setPreferredSize(null);
					
					Dimension preferred = c.getPreferredSize();
					if(preferred.width > maxComponentWidth)
					{
						maxComponentWidth = preferred.width;
					}
				}
				
				// limit the child width to the currently
				// available horizontal space:
				Insets insets = target.getInsets();
				// Example: widest child 150, bar 404 wide with 2-pixel insets, 4 children:
				// min(150, max(10, 400/4)) = 100. With 50 children, 400/50 = 8 is raised to 10, so
				// the row overflows.
				maxComponentWidth = Math.min(maxComponentWidth,
						Math.max(10, (target.getWidth() - insets.left - insets.right) / children.length));
				
				// make all components equally wide
				for(Component od : children)
				{
					JComponent c = (JComponent)od;
					Dimension preferred = c.getPreferredSize();
					// The child's own preferred height is kept; only the width is equalized.
					c.setPreferredSize(new Dimension(maxComponentWidth, preferred.height));
				}
			}
			
			super.layoutContainer(target);
			
		} // layoutContainer
		
		
	} // class DesktopIconBar.EqualWidthFlowLayout
	
	
} // class DesktopIconBar
