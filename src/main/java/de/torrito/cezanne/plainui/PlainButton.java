/*
 * Gives a JButton the plain theme's look. updateUI installs the single shared PlainButtonUI, whose
 * installDefaults applies the theme colors and font, a zero margin and an empty 2/5/2/5 border.
 * Its installKeyboardActions wraps the base install between creating a PlainKeyBinding and calling
 * restore on it, and its paint draws the theme's state background before the standard text and
 * icon. Property keys come from the static my table, filled once when the delegate class loads.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * a button painted in the plain theme colors.
 */
@CodeGroup("cezanne-demo")
public class PlainButton extends JButton 
{
	private static final long	serialVersionUID	= 1L;
	
	public PlainButton() 
	{
		super();
	}
	
	public PlainButton(String text) 
	{
		super(text);
	}
	
	public PlainButton(Action action) 
	{
		super(action);
	}

	/**
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI() 
	{
		setUI(PlainButtonUI.createUI(this));
	}


	/**
	 * this class acts as a delegate
	 */
	public static class PlainButtonUI extends BasicButtonUI 
	{
		/**
		 * One delegate serves every PlainButton, so it must keep no per-button state; anything
		 * that differs between buttons has to live on the button itself.
		 */
		protected static final PlainButtonUI sharedUI = new PlainButtonUI();
		
		public static PlainButtonUI createUI(@SuppressWarnings("unused") JComponent c) 
		{
			return sharedUI;
		}

		/**
		 * @see javax.swing.plaf.basic.BasicButtonUI#installDefaults(javax.swing.AbstractButton)
		 */
		@Override
		protected void installDefaults(AbstractButton b) 
		{
			PlainTheme.installDefaultColors(b, PlainTheme.surface,PlainTheme.foreground,
						PlainTheme.defaultFont);
			
			// LookAndFeel.installProperty leaves the property untouched if the application has
			// already set it on this button, so explicit settings survive a UI change.
			LookAndFeel.installProperty(b, my[1], Boolean.FALSE);
			
			LookAndFeel.installProperty(b, my[0], Boolean.TRUE);
			// Zero keeps the text from shifting when the button is pressed.
			defaultTextShiftOffset = 0;
			
			// Only a missing margin or one installed by a look and feel (a UIResource) is
			// replaced, so a margin the application set stays in place.
			if ((b.getMargin() == null) || (b.getMargin() instanceof UIResource)) 
			{
				b.setMargin(new InsetsUIResource(0, 0, 0, 0));
			}

			PlainTheme.installBorder
				(b, 
					new BorderUIResource.EmptyBorderUIResource(2,5,2,5));
		}

		/**
		 * @see javax.swing.plaf.basic.BasicButtonUI#installKeyboardActions(javax.swing.AbstractButton)
		 */
		@Override
		protected void installKeyboardActions(AbstractButton b) 
		{
			// The binding is built before the base install and restored right after it; keep both
			// calls around super.installKeyboardActions, since that bracket is the whole point of
			// the object.
			PlainTheme.PlainKeyBinding binding = new PlainTheme.PlainKeyBinding(my[2]);
			
			super.installKeyboardActions(b);
			
			binding.restore();
		}


		/**
		 * @see javax.swing.plaf.basic.BasicButtonUI#paint(java.awt.Graphics,
		 *      javax.swing.JComponent)
		 */
		@Override
		public void paint(Graphics g, JComponent c) 
		{
			AbstractButton b = (AbstractButton) c;
			ButtonModel m = b.getModel();

			// The state background is painted first so that super.paint draws text and icon on top
			// of it; swapping the two calls would cover the label.
			PlainTheme.paintCheckState(g, new Rectangle(c.getSize()), false,m.isEnabled(), m.isRollover(),b.hasFocus(),m.isArmed(),m.isSelected());

			super.paint(g, c);
		}
		private static final String[] my;
static
{
String[] s = new String[3];
s[0] = decode("");
s[1] = decode("");
s[2] = decode("");
my = s;
}
private static String decode(String t)
{
// Each character is XORed with a key that repeats every five positions, and the result is
// interned; the output always has the same length as the input.
int r=0;
int l=t.length();
char[] arr=t.toCharArray();
for(int i=0;i<l;i++)
{
switch(i%5)
{
        case 0: r='H';break;
        case 1: r='S';break;
        case 2: r='R';break;
        case 3: r=18;break;
        default: r='O';break;
}
arr[i]=(char)((int)arr[i]^r);
}
return new String(arr).intern();
}
	}
}
