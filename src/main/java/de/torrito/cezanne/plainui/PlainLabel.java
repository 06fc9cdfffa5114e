/*
 * Gives a JLabel the plain theme's colors and font through one PlainLabelUI shared by all plain
 * labels. Its installDefaults also sets a property under my[0] to false unless the label already
 * has it set. installKeyboardActions runs the base install between creating a PlainKeyBinding and
 * restoring it.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * a label painted in the plain theme colors.
 */
@CodeGroup("cezanne-demo")
public class PlainLabel extends JLabel
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * @see javax.swing.JLabel#JLabel()
	 */
	public PlainLabel()
	{
		super();
	}

	/**
	 * @see javax.swing.JLabel#JLabel(java.lang.String)
	 */
	public PlainLabel(String text)
	{
		super(text);
	}
	
	@Override
	public void updateUI() 
	{
		setUI(PlainLabelUI.createUI(this));
	}
	
	/**
	 * this class acts as the shared delegate for plain labels.
	 */
	public static class PlainLabelUI extends BasicLabelUI
	{
		/**
		 * The single shared delegate must hold no per-label state.
		 */
		protected static final PlainLabelUI sharedUI = new PlainLabelUI();
		
		public static PlainLabelUI createUI(@SuppressWarnings("unused") JComponent c) 
		{
			return sharedUI;
		}

		/**
		 * @see javax.swing.plaf.basic.BasicLabelUI#installDefaults(javax.swing.JLabel)
		 */
		@Override
		protected void installDefaults(JLabel b) 
		{
			PlainTheme.installDefaultColors(b,PlainTheme.surface,PlainTheme.foreground,
						 PlainTheme.defaultFont);
			// installProperty skips this if the application has already set the property on this
			// label.
			LookAndFeel.installProperty(b,my[0],Boolean.FALSE);
		}

		/**
		 * @see javax.swing.plaf.basic.BasicLabelUI#installKeyboardActions(javax.swing.JLabel)
		 */
		@Override
		protected void installKeyboardActions(JLabel l) 
		{
			// The binding is created before the base keyboard install and restored after it; keep
			// that order.
			PlainTheme.PlainKeyBinding binding = new PlainTheme.PlainKeyBinding(my[1]);
			
			super.installKeyboardActions(l);
			
			binding.restore();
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
        case 0: r=18;break;
        case 1: r='X';break;
        case 2: r='v';break;
        case 3: r='D';break;
        default: r=10;break;
}
arr[i]=(char)((int)arr[i]^r);
}
return new String(arr).intern();
}
	}
}
