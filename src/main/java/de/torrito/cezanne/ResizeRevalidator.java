package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;

/**
 * Simple listener that can be attached to JComponents to automatically revalidate the component whenever its size has changed.
 */
@CodeGroup("cezanne-core")
public class ResizeRevalidator implements ComponentListener
{
	protected static final ResizeRevalidator INSTANCE = new ResizeRevalidator();

	/**
	 * Attaches or removes the instance of {@link ResizeRevalidator} if necessary.
	 * @param c the {@link JComponent} to register on or to deregister from
	 */
	public static void updateResizeListener(JComponent c)
	{
		if (c == null) return; // no NPE
		boolean hasListener = false;
		for (ComponentListener l : c.getComponentListeners()) if (l == INSTANCE) {hasListener = true; break;}
		boolean forced = CezanneUtil.isSpecialStyleForced(c);
		if (hasListener != forced)
		{
			// add or remove the component listener so that its presence matches the check
			if (forced)
			{
				c.addComponentListener(INSTANCE);

			}
			else
			{
				c.removeComponentListener(INSTANCE);
			}
		}
	}

	/**
	 * Deregister the instance of this {@link ResizeRevalidator} from the given component.
	 * @param c the component to release from "watching" its size
	 */
	public static void removeResizeListener(JComponent c)
	{
		if (c == null) return; // no NPE
		c.removeComponentListener(INSTANCE);
	}
	
	public void componentResized(ComponentEvent e)
	{
		Component component = e.getComponent();
		if(component instanceof JComponent)
		{
			JComponent c = (JComponent) component;
			Object p = c.getClientProperty(CezanneClientPropertyKeys.LAST_SIZE);
			Dimension lastSize = p instanceof Dimension ? (Dimension) p : null;
			Dimension currentSize = c.getSize();
			if(!CezanneJavaUtil.equals(lastSize, currentSize))
			{
				c.putClientProperty(CezanneClientPropertyKeys.LAST_SIZE, currentSize);
				c.revalidate();
			}
		}
	}

	public void componentShown(ComponentEvent e) { /* nop */ }
	public void componentMoved(ComponentEvent e) { /* nop */ }
	public void componentHidden(ComponentEvent e) { /* nop */ }
}
