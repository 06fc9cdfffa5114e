package de.torrito.cezanne;

import de.torrito.cezanne.swing.CezannePanelUI;
import de.torrito.cezanne.util.NamedPanel;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.PanelUI;

/**
 * A panel that paints its own background and border together with its
 * children, unless its {@link CezannePanelUI} paints buffered.
 * 
 */
@CodeGroup("cezanne-core")
public class CezannePaintingPanel extends NamedPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Hidden component that can be listed as an additional first child.
	 */
	protected JComponent overlay;

	/**
	 * {@link #overlay} shall be mentioned in {@link #getComponents()}.
	 */
	protected boolean overlayEnabled;

	private static final String UI_PROPERTY = "".intern();



	/**
	 * Create a panel.
	 */
	public CezannePaintingPanel(String name)
	{
		this(name, true);
	}

	
	
	/**
	 * Create a panel.
	 * 
	 * @param isDoubleBuffered
	 *        whether the panel shall be double buffered
	 */
	public CezannePaintingPanel(String name, boolean isDoubleBuffered)
	{
		this(name, new BorderLayout(), isDoubleBuffered);
	}



	/**
	 * Create a panel.
	 * 
	 * @param layout
	 *        the <code>LayoutManager</code> to use
	 */
	public CezannePaintingPanel(String name, LayoutManager layout)
	{
		this(name, layout, true);
	}



	/**
	 * Create a panel with the specified layout manager and double buffering
	 * option.
	 * 
	 * @param layout
	 *        the <code>LayoutManager</code> to use
	 * @param isDoubleBuffered
	 *        a boolean, <code>true</code> for double buffering
	 */
	public CezannePaintingPanel(String name, LayoutManager layout, boolean isDoubleBuffered)
	{
		super(name, layout, isDoubleBuffered);
	}



	@Override
	public void setUI(PanelUI ui)
	{
		LookAndFeel.installProperty(this, UI_PROPERTY, Boolean.TRUE);
		super.setUI(ui);
	}



	@Override
	protected boolean isPaintingOrigin()
	{
		return true;
	}



	@Override
	protected void paintComponent(Graphics g)
	{
		// Painted by paintSelf instead.
	}



	@Override
	protected void paintBorder(Graphics g)
	{
		// Painted by paintSelf instead.
	}



	/**
	 * Draw the panel itself, without children.
	 * 
	 * @param g
	 *        graphics that shall be modified
	 */
	public void paintSelf(Graphics g)
	{
		final Graphics copG = g.create();
		try
		{
			// Printing paints the same way: printComponent and printBorder would call the empty overrides above.
			super.paintComponent(copG);
			super.paintBorder(copG);
		}
		finally
		{
			copG.dispose();
		}
	}



	@Override
	protected void paintChildren(Graphics g)
	{
		final CezannePanelUI cUI = getPanelUI();
		if (cUI != null && cUI.paintBuffered(g))
		{
			// UI has used buffered painting.
		}
		else
		{
			paintSelf(g);
			paintChildrenOnly(g);
		}
	}



	/**
	 * Invoke {@link JComponent}'s {@link #paintChildren(Graphics)} without any
	 * overtones.
	 * 
	 * @param graphics
	 *        graphics to modify
	 */
	public void paintChildrenOnly(Graphics graphics)
	{
		super.paintChildren(graphics);
	}



	/**
	 * Get the {@link CezannePanelUI} if the panel has one.
	 * 
	 * @return <code>null</code> if there is none
	 */
	protected CezannePanelUI getPanelUI()
	{
		final CezannePanelUI res;
		final PanelUI ui = getUI();
		if (ui instanceof CezannePanelUI)
		{
			res = (CezannePanelUI) ui;
		}
		else
		{
			res = null;
		}
		return res;
	}



	/**
	 * Get the overlay.
	 * 
	 * @return overlay
	 */
	protected JComponent getOverlay()
	{
		if (overlay == null)
		{
			overlay = new OverlayComponent(this);
			overlay.setVisible(false);
		}
		return overlay;
	}



	@Override
	public Component[] getComponents()
	{
		Component[] res = super.getComponents();

		if (overlayEnabled)
		{
			final Component[] tmp = new Component[res.length + 1];
			tmp[0] = getOverlay();
			System.arraycopy(res, 0, tmp, 1, res.length);
			res = tmp;
		}
		return res;
	}



	@Override
	public Component getComponent(final int n)
	{
		int index = n;

		if (overlayEnabled)
		{
			if (index == 0)
			{
				return getOverlay();
			}
			index--;
		}
		return super.getComponent(index);
	}



	@Override
	public int getComponentCount()
	{
		int res = super.getComponentCount();

		if (overlayEnabled)
		{
			res++;
		}
		return res;
	}



	public void setOverlayEnabled(boolean overlayEnabled)
	{
		this.overlayEnabled = overlayEnabled;
	}



	@Override
	public void reshape(int x, int y, int w, int h)
	{
		super.reshape(x, y, w, h);

		if (overlay != null)
		{
			overlay.setBounds(x, y, w, h);
		}
	}



	@Override
	public boolean isOptimizedDrawingEnabled()
	{
		return !overlayEnabled;
	}
}
