/*
 * Gives a JComboBox the plain theme's look. Each combo box gets its own PlainComboBoxUI, which
 * installs theme colors, font and an empty border and a south-pointing arrow button. Its renderer
 * makes the closed combo's current value transparent. paint first draws the theme state background
 * from the enabled flag and four overridable state hooks, then lets the base class paint.
 * paintCurrentValue chooses the value's colors from focus, popup visibility and enabled state,
 * while paintCurrentValueBackground paints nothing, so the state background shows through.
 */
package de.torrito.cezanne.plainui;

import de.torrito.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * this is a combo box painted in the plain theme colors with an empty border.
 */
@CodeGroup("cezanne-demo")
public class PlainComboBox<E> extends JComboBox<E>
{
	private static final long	serialVersionUID	= 1L;
	
	public PlainComboBox()
	{
		// setDefaultAlignment runs from the constructor, so a subclass override runs before that
		// subclass's own fields are initialised.
		setDefaultAlignment();
	}
	
	protected void setDefaultAlignment()
	{
		setAlignmentX(JComponent.LEFT_ALIGNMENT);
	}
	
	@Override
	public void updateUI() 
	{
		setUI(PlainComboBoxUI.createUI(this));
	}
	
	/**
	 * the renderer for the selected and the other items.
	 */
	protected static class PlainComboRenderer extends BasicComboBoxRenderer
	{
		private static final long	serialVersionUID	= 1L;
		
		/**
		 * @see javax.swing.plaf.basic.BasicComboBoxRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			// Swing passes index -1 when rendering the value shown in the closed combo box rather
			// than a popup row.
			if (index == -1)
			{
				// if this is the currently selected item
				// make sure that the background is transparent.
				if (c instanceof JComponent)
				{
					((JComponent)c).setOpaque(false);
				}

				// BasicComboBoxRenderer returns itself as c, so these calls give the displayed
				// value the list's colors.
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			
			return c;
		}

		/**
		 * @see javax.swing.JComponent#updateUI()
		 */
		@Override
		public void updateUI()
		{
			// Each renderer gets its own PlainLabelUI instance instead of the shared one
			// PlainLabel uses.
			setUI(new PlainLabel.PlainLabelUI());
		}
	}
	
	public static class PlainComboBoxUI extends BasicComboBoxUI
	{
		public static PlainComboBoxUI createUI(@SuppressWarnings("unused") JComponent c)
		{
			// A new delegate per combo box is needed because BasicComboBoxUI keeps per-component
			// fields such as comboBox, listBox and currentValuePane.
			return new PlainComboBoxUI();
		}
		
		/**
		 * @see javax.swing.plaf.basic.BasicComboBoxUI#createRenderer()
		 */
		@Override
		protected ListCellRenderer<Object> createRenderer()
		{
			return new PlainComboRenderer();
		}
		
		
		/**
		 * @see javax.swing.plaf.basic.BasicComboBoxUI#installDefaults()
		 */
		@Override
		protected void installDefaults()
		{
			PlainTheme.installDefaultColors(comboBox,PlainTheme.surface,PlainTheme.foreground,
						 PlainTheme.defaultFont);
			LookAndFeel.installProperty(comboBox,my[4],Boolean.TRUE);
			PlainTheme.installBorder
				(comboBox,
				 new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 2));
			// False lets the arrow button keep its own width instead of being forced square.
			squareButton = false;
		}
		
		/**
		 * @see javax.swing.plaf.basic.BasicComboBoxUI#installKeyboardActions()
		 */
		@Override
		protected void installKeyboardActions()
		{
			PlainTheme.PlainKeyBinding binding = new PlainTheme.PlainKeyBinding(my[0]);
			
			super.installKeyboardActions();
			
			binding.restore();
		}
		
		/**
		 * @see javax.swing.plaf.basic.BasicComboBoxUI#paint(java.awt.Graphics, javax.swing.JComponent)
		 */
		@Override
		public void paint(Graphics g, JComponent c)
		{
			JComboBox cb = (JComboBox)c;

			// isRollover, hasFocus, isArmed and isSelected all return false in this class, so only
			// the enabled flag changes the state background unless a subclass overrides them.
			PlainTheme.paintCheckState(g, new Rectangle(c.getSize()), false,cb.isEnabled(), isRollover(),hasFocus(),isArmed(),isSelected());
			super.paint(g, c);
		}
		
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void paintCurrentValue(Graphics g,Rectangle bounds,boolean hasFocus) 
		{
			ListCellRenderer renderer = comboBox.getRenderer();
			Component c;

			// With focus and the popup closed, the value is rendered as selected and keeps the
			// renderer's colors. Otherwise it is rendered unselected, and the block below picks
			// the combo's colors when enabled or UIManager colors when disabled.
			if ( hasFocus && !isPopupVisible(comboBox) ) 
			{
				c = renderer.getListCellRendererComponent( listBox,comboBox.getSelectedItem(),-1,true,false );
			} 
			else 
			{
				c = renderer.getListCellRendererComponent( listBox,comboBox.getSelectedItem(),-1,false,false );
				c.setBackground(UIManager.getColor(my[2]));
			}
			
			c.setFont(comboBox.getFont());
			
			if ( !hasFocus || isPopupVisible(comboBox)) 
			{
				if (comboBox.isEnabled()) 
				{
					c.setForeground(comboBox.getForeground());
					c.setBackground(comboBox.getBackground());
				} 
				else 
				{
					c.setForeground(UIManager.getColor(my[3]));
					c.setBackground(UIManager.getColor(my[1]));
				}
			} 
			
			// CellRendererPane validates a panel renderer before painting so that its children are
			// laid out; other renderers skip that step.
			boolean shouldValidate = c instanceof JPanel;
			
			currentValuePane.paintComponent(g, c, comboBox, bounds.x, bounds.y, bounds.width, bounds.height, shouldValidate);
		}

		/**
		 * @see javax.swing.plaf.basic.BasicComboBoxUI#paintCurrentValueBackground(java.awt.Graphics, java.awt.Rectangle, boolean)
		 */
		@Override
		public void paintCurrentValueBackground (Graphics g, Rectangle bounds, boolean hasFocus)
		{
			/* we do not want any colored background here. */
		}
		
		@Override
		protected JButton createArrowButton() 
		{
			// Replaces the base arrow button with a PlainArrowButton built with
			// SwingConstants.SOUTH.
			return new PlainArrowButton(SwingConstants.SOUTH);
		}
		
		/**
		 * These four hooks feed paint(); a subclass overrides them to show rollover, selection,
		 * arming or focus in the state background.
		 */
		protected boolean isRollover()
		{
			return false;
		}
		
		protected boolean isSelected()
		{
			return false;
		}
		
		protected boolean isArmed()
		{
			return false;
		}
		
		protected boolean hasFocus()
		{
			return false;
		}
		
private static final String[] my;
static
{
String[] s = new String[5];
s[0] = decode("");
s[1] = decode("");
s[2] = decode("");
s[3] = decode("");
s[4] = decode("");
my = s;
}
private static String decode(String t)
{
// Each character is XORed with a key that cycles through five values by position, and the result
// is interned so equal keys share one instance.
int r=0;
int l=t.length();
char[] arr=t.toCharArray();
for(int i=0;i<l;i++)
{
switch(i%5)
{
        case 0: r='d';break;
        case 1: r='q';break;
        case 2: r=7;break;
        case 3: r='8';break;
        default: r=18;break;
}
arr[i]=(char)((int)arr[i]^r);
}
return new String(arr).intern();
}
	}
}
