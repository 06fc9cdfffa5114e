package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;

import javax.swing.DefaultDesktopManager;
import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JRootPane;

/**
 * this is an internal frame whose size is kept as its preferred size
 * instead of being set by the desktop pane.
 */
@CodeGroup("cezanne-demo")
public class PlainDesktopFrame extends PlainInternalFrame
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 */
	public PlainDesktopFrame
		(	String title, 
			boolean resizable,
            boolean closable, 
            boolean maximizable, 
            boolean iconifiable )
	{
		super(title, resizable, closable, maximizable,iconifiable);
	}

	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() 
	{
		setUI(DesktopFrameUI.createUI(this));
	}
	
	/**
	 * @see javax.swing.JInternalFrame#createRootPane()
	 */
	@Override
	protected JRootPane createRootPane()
	{
		return new DesktopRootPane();
	}

	protected static class DesktopRootPane extends MenuRefresher
	{
		private static final long	serialVersionUID	= 1L;
		
		/**
		 * not a validate root, so a revalidation reaches the parent.
		 * @see javax.swing.JComponent#isValidateRoot()
		 */
		@Override
		public boolean isValidateRoot()
		{
			return false;
		}
	}
	
	/**
	 * this implementation doesn't do much and frees the internal frame
	 * from being limited by the desktoppane.
	 */
	public static class DesktopFrameUI extends PlainInternalFrame.PlainInternalFrameUI 
	{
		public static DesktopFrameUI createUI(JComponent c) 
		{
			return new DesktopFrameUI((JInternalFrame)c);
		}

		/**
		 * singleton.
		 */
		protected static final FrameDesktopManager desktopManager = new FrameDesktopManager();
		
		/**
		 * ignores dragging and turns resizing into a new preferred size.
		 */
		protected static class FrameDesktopManager extends DefaultDesktopManager
		{
			private static final long	serialVersionUID	= 1L;
			
			/**
			 * @see javax.swing.DefaultDesktopManager#resizeFrame(javax.swing.JComponent, int, int, int, int)
			 */
			@Override
			public void resizeFrame(JComponent f, int newX, int newY, int newWidth, int newHeight)
		    {
				// keep the new size as the preferred size and let the parent lay it out.
				f.setPreferredSize(new Dimension(newWidth,newHeight));
				((JComponent)f.getParent()).revalidate();
		    }
			
			/**
			 * @see javax.swing.DefaultDesktopManager#dragFrame(javax.swing.JComponent, int, int)
			 */
			@Override
			public void dragFrame(JComponent f, int newX, int newY)
		    {
		    }
		}
		
		public DesktopFrameUI(JInternalFrame b) 
		{
			super(b);
		}

		/**
		 * @see javax.swing.plaf.basic.BasicInternalFrameUI#getDesktopManager()
		 */
		@Override
		protected DesktopManager getDesktopManager()
		{
			return desktopManager;
			
		}
	}

	/**
	 * lets have at least the minimum size as a preferred one
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize()
	{
		Dimension ss = super.getPreferredSize();
		Dimension min = getMinimumSize();
		if (ss.width < min.width)
		{
			ss.width = min.width;
		}
		if (ss.height < min.height)
		{
			ss.height = min.height;
		}
		return ss;
	}
}
