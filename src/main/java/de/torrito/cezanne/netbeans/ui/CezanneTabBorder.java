/*
 * Acts as a border whose opacity, insets and painting all come from an AbstractAttachedUI for the
 * TAB_BORDER region. That UI is created on first use, on a BorderHostComponent that points back to
 * this border. It is configured with the direction given to the constructor and with styleId. Each
 * paint sets the region bounds to the rectangle being painted before calling update.
 */
package de.torrito.cezanne.netbeans.ui;

import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.attached.AbstractAttachedUI;
import de.torrito.cezanne.versatile.VersatileRegions;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.UIResource;

@CodeGroup("cezanne-netbeans")
public class CezanneTabBorder extends AbstractBorder implements UIResource {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read only when the attached UI is created, so it sets that UI's direction once.
	 */
	protected CezanneDirection direction;
	
	/**
	 * Null until getAttachedLook first runs; it is created together with component.
	 */
	protected AbstractAttachedUI<?> attachedLook;
	protected JComponent component;
	
	/**
	 * Custom style binding of the attached UI, built by the static block.
	 */
	private final static String styleId;

	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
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
				int position = index;
				while (true) {
					char ch = work[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 10;
							break;
						case 1:
							key = 34;
							break;
						case 2:
							key = 54;
							break;
						case 3:
							key = 56;
							break;
						default:
							key = 51;
							break;
					}
					work[position] = (char) (ch ^ key);
					index++;
					if ((limit = limit) != 0) {
						break;
					}
					work = buffer;
					position = limit;
				}
				state = 1;
				continue;
			}
			if ((limit = limit) <= index) {
				String value = new String(buffer).intern();
				styleId = value;
				break;
			}
			state = 0;
		}
	}

	public CezanneTabBorder(CezanneLookAndFeel laf, CezanneDirection direction) {
		super();
		this.direction = direction;
	}
	
	public AbstractAttachedUI<?> getAttachedLook() {
		// Region direction, style binding and region state 0 are all set before installUI is
		// called on the host.
		if (this.attachedLook == null) {
			// lazily create the attached UI on a private host component
			this.component = new BorderHostComponent(this);
			this.attachedLook = new AbstractAttachedUI<JComponent>(this.component, VersatileRegions.TAB_BORDER);
			this.attachedLook.setRegionDirection(direction);
			this.attachedLook.setCustomStyleBinding(styleId);
			this.attachedLook.setRegionState(0);
			
			this.attachedLook.installUI(this.component);
		}
		return this.attachedLook;
	}
	
	@Override
	public boolean isBorderOpaque() {
		return this.getAttachedLook().getContext().isOpaque();
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		// Hands a fresh zeroed Insets to the two-argument form, which fills it through the
		// attached context.
		return this.getBorderInsets(c, new Insets(0, 0, 0, 0));
	}
	
	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		return this.getAttachedLook().getContext().getInsets(insets);
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		AbstractAttachedUI<?> attachedLook = this.getAttachedLook();
		// The bounds are set again on every paint, because one border instance may paint
		// components of different sizes.
		attachedLook.setRegionBounds(new Rectangle(x, y, width, height));
		attachedLook.update(g, (JComponent) c);
	}

}
