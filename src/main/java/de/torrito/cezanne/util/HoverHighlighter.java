package de.torrito.cezanne.util;

import de.torrito.util.integrated.CodeGroup;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Highlights a hovered item.
 * 
 * @param <T> Handled component type.
 */
@CodeGroup("cezanne-core")
public abstract class HoverHighlighter<T extends JComponent> implements MouseListener, MouseMotionListener
{
	/*=============================================================================================
	 * model
	 *===============================================================================================
	 */
	
	/** The associated component. Sometimes null. */
	protected T component;
	
	/** The hovered cell within the host. */
	protected Point hoverPoint;
	
	
	/*=============================================================================================
	 * implementation
	 *===============================================================================================
	 */
	
	
	/**
	 * Binds the highlighter to a component.
	 * 
	 * @param component
	 *            The component to bind to.
	 */
	public void install(T component)
	{
		this.component = component;
		this.component.addMouseListener(this);
		this.component.addMouseMotionListener(this);
		
		SwingUtilities.invokeLater(() -> updateFromPointer());
	}
	
	/**
	 * Cancels all connections for the highlighter.
	 */
	public void uninstall()
	{
		if (component == null) return;
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component = null;
		hoverPoint = null;
	}
	
	/**
	 * Gets a value indicating whether the cell specified is the cell that has the mouse hovering
	 * over.
	 * 
	 * @param x X position.
	 * @param y Y position.
	 */
	public boolean isHoveredAt(int x, int y)
	{
		if (hoverPoint == null) return false;
		return (hoverPoint.x == x && hoverPoint.y == y);
	}
	
	/**
	 * Attempts to find out if and where the mouse pointer hovers over the component.
	 */
	protected void updateFromPointer()
	{
		if (component == null) return;
		if (!component.isShowing()) return; // not shown--no need to bother?
		try
		{
			Point position = MouseInfo.getPointerInfo().getLocation();
			Point origin = component.getLocationOnScreen();
			position.x -= origin.x;
			position.y -= origin.y;
			updateHover(position);
		}
		catch (Throwable e)
		{
			// IGNORE
		}
	}
	
	/**
	 * Updates the hover point.
	 * 
	 * @param screenPoint Point in component coordinates.
	 */
	protected void updateHover(Point screenPoint)
	{
		setHoverPoint(toCell(screenPoint));
	}
	
	/**
	 * Sets the hover point.
	 * 
	 * @param newPoint
	 */
	protected void setHoverPoint(Point newPoint)
	{
		// do nothing if nothing new
		if (CezanneJavaUtil.equals(hoverPoint, newPoint)) return;
		// register new point
		Point oldPoint = hoverPoint;
		hoverPoint = newPoint;
		
		// repaint old and new cells
		Rectangle repaintMe = null;
		
		// get visible rect for cutting cells outside view
		Rectangle visible = component.getVisibleRect();
		if (visible == null || visible.isEmpty()) return; // no rect--do nothing
		
		// old cell outside visible?
		Rectangle cell = cellBounds(oldPoint);
		if (cell != null)
		{
			if (visible.intersects(cell))
			{
				// assign as first repaint rect candidate
				repaintMe = cell;
			}
		}
		
		// new cell outside visible?
		cell = cellBounds(hoverPoint);
		if (cell != null)
		{
			if (visible.intersects(cell))
			{
				if (repaintMe == null)
				{
					// assign as first repaint rect candidate
					repaintMe = cell;
				}
				else
				{
					// add as additional repaint rect
					repaintMe.add(cell);
				}
			}
		}

		// something to repaint?
		if (repaintMe != null) component.repaint(repaintMe);
	}
	
	/**
	 * Returns a cell Point corresponding to the item at the point coordinates.
	 * 
	 * @param screenPoint Point in component coordinates.
	 * @return Point pointing to a cell within host or null if the point is outside any cell.
	 */
	protected abstract Point toCell(Point screenPoint);
	
	/**
	 * Returns the bounds (in component coordinates) for the cell specified by the cell point
	 * coordinates.
	 * 
	 * @param cell Point representing the cell.
	 * @return Bounds of the cell, or null if there is none.
	 */
	protected abstract Rectangle cellBounds(Point cell);
	
	
	/*=============================================================================================
	 * listener
	 *===============================================================================================
	 */
	
	/**
	 * Resolves the point.
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		updateHover(e.getPoint());
	}

	/**
	 * Clears the point.
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		setHoverPoint(null);
	}

	/**
	 * Resolves the point.
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	{
		updateHover(e.getPoint());
	}

	/**
	 * nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	/**
	 * nothing.
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * nothing.
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	{
	}
	
	
	
	/**
	 * Row-column hover highlighter.
	 */
	public static class TableHoverHighlighter extends HoverHighlighter<JTable>
	{
		/**
		 * Whether to fill the complete row.
		 */
		protected boolean rowHighlight;
		
		/**
		 * Sets whether to fill the complete row.
		 * 
		 * @param rowHighlight
		 *            True if row-wise, otherwise false for a cell-wise behavior.
		 */
		public void setRowHighlight(boolean rowHighlight)
		{
			if (this.rowHighlight == rowHighlight) return;
			this.rowHighlight = rowHighlight;
			if (component != null) component.repaint();
		}
		
		/**
		 * Returns a value indicating whether the cell specified is the cell that has the mouse
		 * hovering over.
		 */
		@Override
		public boolean isHoveredAt(int x, int y)
		{
			if (rowHighlight) return (hoverPoint != null && hoverPoint.y == y);
			return super.isHoveredAt(x, y);
		}
		
		/**
		 * Returns a cell Point (column, row) corresponding to the item at the point coordinates.
		 */
		@Override
		protected Point toCell(Point screenPoint)
		{
			int c = component.columnAtPoint(screenPoint);
			if (c == -1) return null;
			int r = component.rowAtPoint(screenPoint);
			if (r == -1) return null;
			return new Point(c, r);
		}

		/**
		 * Returns the bounds (in component coordinates) for the cell specified by the cell point
		 * coordinates.
		 */
		@Override
		protected Rectangle cellBounds(Point cell)
		{
			if (cell == null) return null;
			Rectangle cellRect = component.getCellRect(cell.y, cell.x, false);
			if (rowHighlight)
			{
				cellRect.x = 0;
				cellRect.width = component.getWidth();
			}
			return cellRect;
		}
	}
}
