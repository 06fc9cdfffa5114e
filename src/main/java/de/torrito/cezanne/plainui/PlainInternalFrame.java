/*
 * Gives a JInternalFrame the plain theme's look, with a MenuRefresher root pane and a
 * PlainInternalFrameUI created per frame. That delegate overrides the base defaults with theme
 * colors, a BasicRootPaneUI, no frame icon and a thick outline border. It installs a title pane
 * whose colors do not depend on selection, with a drawn cross as the close icon and a system menu
 * bar that holds no menu. When a client property stored under my[1] is Boolean.TRUE, the minimum
 * size is derived from the title and content panes instead of the base rules.
 */
package de.torrito.cezanne.plainui;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicInternalFrameTitlePane;
import javax.swing.plaf.basic.BasicInternalFrameUI;
import javax.swing.plaf.basic.BasicRootPaneUI;

/**
 * this is an internal frame painted in the plain theme colors.
 */
@CodeGroup("cezanne-demo")
public class PlainInternalFrame extends JInternalFrame
{
	private static final long	serialVersionUID	= 1L;
	
	public PlainInternalFrame()
	{
		super();
	}

	
	/**
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 */
	public PlainInternalFrame
		(	String title, 
			boolean resizable,
            boolean closable, 
            boolean maximizable, 
            boolean iconifiable )
	{
		super(title, resizable, closable, maximizable,iconifiable);
	}

	/**
	 * @see javax.swing.JInternalFrame#createRootPane()
	 */
	@Override
	protected JRootPane createRootPane()
	{
		// PlainDesktopFrame's DesktopRootPane extends this same MenuRefresher type, so both frame
		// kinds share its root pane behaviour.
		return new MenuRefresher();
	}
	
	@Override
	public void updateUI() 
	{
		setUI(PlainInternalFrameUI.createUI(this));
	}
	
	public static class PlainInternalFrameUI extends BasicInternalFrameUI 
	{

		public static PlainInternalFrameUI createUI(JComponent c) 
		{
			// A new delegate per frame is needed because BasicInternalFrameUI is bound to the
			// frame passed to its constructor.
			return new PlainInternalFrameUI((JInternalFrame)c);
		}

		public PlainInternalFrameUI(JInternalFrame b) 
		{
			super(b);
		}
		
		/**
		 * @see javax.swing.plaf.basic.BasicInternalFrameUI#installDefaults()
		 */
		@Override
		protected void installDefaults() 
		{
			// super runs first so that every setting below replaces what the base defaults
			// installed.
			super.installDefaults();

			frame.setOpaque(true);
			frame.setForeground(PlainTheme.foreground);
			frame.setBackground(PlainTheme.surface);
			
			frame.getRootPane().setUI(new BasicRootPaneUI());
			
			frame.setBackground(PlainTheme.surface);
			
			// A null frame icon leaves the title pane without an icon.
			frame.setFrameIcon(null);
			
			// A LineBorder's insets equal its thickness, so this 6-pixel border adds 6 on each
			// side to the insets that getMinimumSize includes.
			frame.setBorder(new LineBorder(PlainTheme.defaultOutline,6));
		}
		
		/**
		 * @see javax.swing.plaf.basic.BasicInternalFrameUI#installKeyboardActions()
		 */
		@Override
		protected void installKeyboardActions() 
		{
			// The base keyboard install runs between creating the binding and calling restore on
			// it; keep that order.
			PlainTheme.PlainKeyBinding binding = new PlainTheme.PlainKeyBinding(my[0]);
			super.installKeyboardActions();
			binding.restore();
		}

		@Override
		protected JComponent createNorthPane(JInternalFrame w) 
		{
			return new PlainTitlePane(w);
		}

		/**
		 * @see javax.swing.plaf.basic.BasicInternalFrameUI#getMinimumSize(javax.swing.JComponent)
		 */
		@Override
		public Dimension getMinimumSize(JComponent x) 
		{
			// Boolean.TRUE.equals treats a missing or non-Boolean property as off and falls back
			// to the base size. When it is on, the width is the wider of the two panes' minimum
			// widths and the height is their sum: a 120x20 title pane and a 200x150 content pane
			// give 200x170.
			if (Boolean.TRUE.equals(frame.getClientProperty(my[1])))
			{
				Dimension dim = new Dimension();
	
	      
				if (getNorthPane() != null)
				{
					Dimension np = getNorthPane().getMinimumSize();
					dim.width = Math.max(dim.width, np.width);
					dim.height += np.height;
				}
	      
				if (frame.getContentPane() != null)
				{
					Dimension cp = frame.getContentPane().getMinimumSize();
					dim.width = Math.max(dim.width, cp.width);
					dim.height += cp.height;
				}

				// The frame's insets, including the 6-pixel border, are added last, once around
				// the combined size.
				CezanneJavaUtil.addInsets(dim,x.getInsets());
				return dim;
			}
			else
			{
				return super.getMinimumSize(x);
			}
		}
		
		protected static class PlainTitlePane extends BasicInternalFrameTitlePane
		{
			private static final long	serialVersionUID	= 1L;
			
			public PlainTitlePane(JInternalFrame w)
			{
				super(w);
			}
			
			/**
			 * @see javax.swing.plaf.basic.BasicInternalFrameTitlePane#installDefaults()
			 */
			@Override
			protected void installDefaults()
			{
				super.installDefaults();
				
				// Selected and unselected frames get identical title and text colors, so
				// activating a frame does not change the title bar.
				selectedTitleColor = PlainTheme.surface;
				notSelectedTitleColor = PlainTheme.surface;
				selectedTextColor = PlainTheme.foreground;
				notSelectedTextColor = PlainTheme.foreground;
				setBackground(PlainTheme.surface);

				// Only the close icon is replaced; the other title buttons keep the icons the base
				// class installed.
				closeIcon     = new CloseIcon();
			}

			/**
			 * installs an empty menu bar for the system menu.
			 * @see javax.swing.plaf.basic.BasicInternalFrameTitlePane#assembleSystemMenu()
			 */
			@Override
			protected void assembleSystemMenu()
			{
				// Creates the system menu bar but puts no menu into it, unlike the base version,
				// which also builds the window menu.
				menuBar	= createSystemMenuBar();
			}
			
		}
		
		protected static class CloseIcon implements Icon
		{
			/**
			 * @see javax.swing.Icon#getIconHeight()
			 */
			@Override
			public int getIconHeight() 
			{
				// The fixed 16x16 size is used both for layout and for the line ends in paintIcon.
				return 16;
			}
			/**
			 * @see javax.swing.Icon#getIconWidth()
			 */
			@Override
			public int getIconWidth() 
			{
				return 16;
			}
			/**
			 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
			 */
			@Override
			public void paintIcon
				(	@SuppressWarnings("unused") Component c,
					Graphics g, int x, int y) 
			    
			{
				// draw a black cross
				Color t = g.getColor();
				g.setColor(Color.BLACK);
				// Subtracting 1 keeps each diagonal inside the icon: with a 16-pixel size the
				// lines run from x to x+15 and from y to y+15.
				g.drawLine(x, y, x + getIconWidth() - 1, y + getIconHeight() - 1);
				g.drawLine(x + getIconWidth() - 1, y, x, y + getIconHeight() - 1);
				// Puts back the caller's color so later painting on the same Graphics is not
				// black.
				g.setColor(t);
			}

		}
private static final String[] my;
static
{
String[] s = new String[2];
s[0] = decode("");
s[1] = decode("");
my = s;
}
private static String decode(String t)
{
// Each character is XORed with a key that cycles through five values by position, and the result
// is interned.
int r=0;
int l=t.length();
char[] arr=t.toCharArray();
for(int i=0;i<l;i++)
{
switch(i%5)
{
        case 0: r='G';break;
        case 1: r='H';break;
        case 2: r='3';break;
        case 3: r='O';break;
        default: r='_';break;
}
arr[i]=(char)((int)arr[i]^r);
}
return new String(arr).intern();
}
	}
}
