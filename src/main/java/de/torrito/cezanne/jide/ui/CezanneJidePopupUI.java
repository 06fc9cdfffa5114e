package de.torrito.cezanne.jide.ui;

import com.jidesoft.plaf.GripperUI;
import com.jidesoft.plaf.basic.BasicJidePopupUI;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;
import com.jidesoft.swing.Searchable;
import com.jidesoft.tooltip.BalloonTip;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jide.ui.properties.CezannePropertiesJidePopup;
import de.torrito.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;

@ReflectionTarget
@CodeGroup("cezanne-jide-common")
public class CezanneJidePopupUI extends BasicJidePopupUI implements CezanneUI<JidePopup>, CezannePropertiesJidePopup, PropertyChangeListener
{
	protected final static CezanneLogger logger = CezanneLogger.getLogger(CezanneJidePopupUI.class);
	
	protected final static Insets resizeInsets = new Insets(5, 5, 5, 5);
	protected final static Border emptyBorder = new EmptyBorder(0, 0, 0, 0);
	
	protected CezanneContext<JidePopup> context;
	
	protected PopupOffset offset;
	protected PopupMenuAdjuster menuAdjuster;
	
	protected boolean searchable;
	
	@ReflectionTarget
	public static ComponentUI createUI(JComponent component)
	{
		return new CezanneJidePopupUI();
	}
	
	@Override
	public void installUI(JComponent component)
	{
		this.offset = new PopupOffset();
		this.searchable = component instanceof Searchable.SearchPopup;
		if (this.searchable)
			component.setName(strings[4]);
		
		this.installContext((JidePopup) component);
		super.installUI(component);
		
		JidePopup popup = this.getJComponent();
		popup.setPopupBorder(CezanneJidePopupUI.emptyBorder);
		
		this.updateStyle();
		
		this.menuAdjuster = new PopupMenuAdjuster(this);
		popup.addPopupMenuListener(this.menuAdjuster);
	}
	
	@PrivateAPI
	protected void installContext(JidePopup popup)
	{
		this.context = CezanneUtil.createContextForComponentUI(this, popup);
	}
	
	@Override
	public void uninstallUI(JComponent component)
	{
		JidePopup popup = this.getJComponent();
		popup.removePopupMenuListener(this.menuAdjuster);
		this.menuAdjuster = null;
		
		super.uninstallUI(component);
		
		this.context.dispose();
		this.context = null;
	}
	
	@Override
	protected void uninstallDefaults()
	{
		this.getContext().uninstallDefaults();
		super.uninstallDefaults();
	}
	
	@Override
	protected void installListeners()
	{
		super.installListeners();
		this.getJComponent().addPropertyChangeListener(this);
	}
	
	@Override
	protected void uninstallListeners()
	{
		this.getJComponent().removePropertyChangeListener(this);
		super.uninstallListeners();
	}
	
	@Override
	public boolean updateStyle()
	{
		return this.context.updateStyle();
	}
	
	@Override
	public void installStyle(CezanneContext<JidePopup> context, boolean init, boolean scaleOnly)
	{
		if (!scaleOnly)
		{
			this.updateOpaque();
		}
	}
	
	protected void updateOpaque()
	{
		JidePopup popup = this.getJComponent();
		popup.setOpaque(this.getContext().isOpaque());
	}
	
	@Override
	public JidePopup getJComponent()
	{
		return this.context.getComponent();
	}
	
	@Override
	public CezanneContext<JidePopup> getContext()
	{
		return this.context;
	}
	
	@Override
	public int getRegionState()
	{
		int state = CezanneState.getComponentState(this);
		if (this.getJComponent().isResizable())
			state |= 0x20; // resizable state flag
		
		return state;
	}
	
	@Override
	public CezanneDirection getRegionDirection()
	{
		return null;
	}
	
	@Override
	public void update(Graphics g, JComponent c)
	{
		this.getContext().refresh().paint(g, true, false);
	}
	
	@Override
	public void paint(Graphics g, JComponent c)
	{
		this.getContext().refresh().paint(g, false, false);
	}
	
	@Override
	public void paint(CezanneContext<JidePopup> context, Graphics g)
	{
		super.paint(g, context.getComponent());
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		if (CezanneUtil.handlePropertyChange(event, this.context))
		{
			this.updateStyle();
		}
		
		String name = event.getPropertyName();
		if (CezanneStrings.equals(name, strings[1]))
		{
			JidePopup popup = this.getJComponent();
			// heavy weight popup
			if (popup.getPopupType() == JidePopup.HEAVY_WEIGHT_POPUP)
				this.makeRootPaneTransparent();
		}
		else if (CezanneStrings.equals(name, strings[2]))
		{
			JidePopup popup = this.getJComponent();
			if (popup.getOwner() instanceof ComboBoxEditor)
			{
				// Combo box editor owners get an empty border of the resize insets
				popup.setPopupBorder(new EmptyBorder(CezanneJidePopupUI.resizeInsets));
			}
		}
		else if (this.searchable && CezanneStrings.equals(name, strings[3]))
		{
			JidePopup popup = this.getJComponent();
			Border border = popup.getBorder();
			if (!(border instanceof CezanneBorder))
			{
				popup.setBorder(new CezanneBorder(this.context));
			}
		}
	}
	
	protected void makeRootPaneTransparent()
	{
		JidePopup popup = this.getJComponent();
		if (!popup.isOpaque())
		{
			JRootPane rootPane = (JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, popup);
			if (rootPane != null && rootPane.isOpaque())
				rootPane.setOpaque(false);
		}
	}
	
	@Override
	public boolean isRollover()
	{
		return false;
	}
	
	@Override
	public boolean contains(JComponent c, int x, int y)
	{
		return this.getContext().isInsideArea(x, y);
	}
	
	@Override
	public String getCustomStyleBindingValue()
	{
		return strings[0];
	}
	
	@Override
	protected JComponent createNorthPane(JidePopup popup)
	{
		return this.adjustGripper(super.createNorthPane(popup));
	}
	
	@Override
	protected JComponent createSouthPane(JidePopup popup)
	{
		return this.adjustGripper(super.createSouthPane(popup));
	}
	
	@Override
	protected JComponent createWestPane(JidePopup popup)
	{
		return this.adjustGripper(super.createWestPane(popup));
	}
	
	@Override
	protected JComponent createEastPane(JidePopup popup)
	{
		return this.adjustGripper(super.createEastPane(popup));
	}
	
	protected JComponent adjustGripper(JComponent pane)
	{
		if (pane instanceof Gripper)
		{
			GripperUI gripperUI = ((Gripper) pane).getUI();
			if (gripperUI instanceof CezanneJideGripperUI)
				((CezanneJideGripperUI) gripperUI).syncOpaque();
		}
		
		return pane;
	}
	
	protected static class PopupOffset
	{
		public int offsetX;
		public int offsetY;
	}
	
	protected static class PopupMenuAdjuster implements PopupMenuListener
	{
		protected CezanneJidePopupUI popup;
		private static final String popupName;
		static
		{
			popupName = decode("", "!Av\b ");
		}
		
		public PopupMenuAdjuster(CezanneJidePopupUI popup)
		{
			this.popup = popup;
		}
		
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent event)
		{
			JidePopup jidePopup = (JidePopup) event.getSource();
			ResizablePanel resizablePanel = CezanneJavaUtil.<ResizablePanel> getAncestor(jidePopup, ResizablePanel.class, 3);
			// heavy weight popups adjust their window, the others the resizable panel
			Container jideToAdjust = (jidePopup.getPopupType() == JidePopup.HEAVY_WEIGHT_POPUP) ? SwingUtilities.getWindowAncestor(jidePopup) : resizablePanel;
			if (jideToAdjust != null)
			{
				Rectangle bounds = jideToAdjust.getBounds();
				
				Insets insets = CezanneJavaUtil.getRelativeInsets(jideToAdjust, jidePopup);
				Insets popupInsets = CezannePropertiesPopupMenu.POPUP_INSETS.get(this.popup.getContext());
				
				bounds.x += -insets.left - popupInsets.left;
				bounds.y += -insets.top - popupInsets.top;
				jideToAdjust.setBounds(bounds);
			}
			
			if (resizablePanel != null)
			{
				MouseListener[] mouseListeners = resizablePanel.getMouseListeners();
				for (MouseListener mouseListener : mouseListeners)
				{
					if (!(mouseListener instanceof MouseOffsetForwarder))
					{
						// Wrap the listener so its events get shifted by the popup offset
						resizablePanel.removeMouseListener(mouseListener);
						resizablePanel.addMouseListener(new MouseOffsetForwarder(this.popup, mouseListener));
					}
				}
				
				MouseMotionListener[] mouseMotionListeners = resizablePanel.getMouseMotionListeners();
				for (MouseMotionListener mouseMotionListener : mouseMotionListeners)
				{
					if (!(mouseMotionListener instanceof MouseOffsetForwarder))
					{
						resizablePanel.removeMouseMotionListener(mouseMotionListener);
						resizablePanel.addMouseMotionListener(new MouseOffsetForwarder(this.popup, mouseMotionListener));
					}
				}
				
				Resizable resizable = resizablePanel.getResizable();
				if (resizable != null)
				{
					resizable.setResizeInsets(CezanneJidePopupUI.resizeInsets);
				}
			}
			
			// balloontip
			Component balloonTip = jidePopup.getContentPane().getComponent(0);
			if (balloonTip instanceof BalloonTip)
			{
				jidePopup.setName(CezanneJidePopupUI.PopupMenuAdjuster.popupName);
			}
		}
		
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
		{
		}
		
		@Override
		public void popupMenuCanceled(PopupMenuEvent event)
		{
		}
	}
	
	protected static class MouseOffsetForwarder implements MouseListener, MouseMotionListener
	{
		protected CezanneJidePopupUI popup;
		protected MouseListener mouseListener;
		protected MouseMotionListener mouseMotionListener;
		
		private static final String[] strings = { decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b"), decode("", "):b\u0019\u000b") };
		
		public MouseOffsetForwarder(CezanneJidePopupUI popup, MouseListener mouseListener)
		{
			this.popup = popup;
			this.mouseListener = mouseListener;
		}
		
		public MouseOffsetForwarder(CezanneJidePopupUI popup, MouseMotionListener mouseMotionListener)
		{
			this.popup = popup;
			this.mouseMotionListener = mouseMotionListener;
		}
		
		@Override
		public void mouseEntered(MouseEvent event)
		{
			if (this.mouseListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[4], event);
				if (event != null)
					this.mouseListener.mouseEntered(event);
			}
		}
		
		@Override
		public void mouseExited(MouseEvent event)
		{
			if (this.mouseListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[1], event);
				if (event != null)
					this.mouseListener.mouseExited(event);
			}
		}
		
		@Override
		public void mousePressed(MouseEvent event)
		{
			if (this.mouseListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[2], event);
				if (event != null)
					this.mouseListener.mousePressed(event);
			}
		}
		
		@Override
		public void mouseReleased(MouseEvent event)
		{
			if (this.mouseListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[5], event);
				if (event != null)
					this.mouseListener.mouseReleased(event);
			}
		}
		
		@Override
		public void mouseClicked(MouseEvent event)
		{
			if (this.mouseListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[0], event);
				if (event != null)
					this.mouseListener.mouseClicked(event);
			}
		}
		
		@Override
		public void mouseMoved(MouseEvent event)
		{
			if (this.mouseMotionListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[3], event);
				if (event != null)
					this.mouseMotionListener.mouseMoved(event);
			}
		}
		
		@Override
		public void mouseDragged(MouseEvent event)
		{
			if (this.mouseMotionListener != null)
			{
				event = this.translateEvent(CezanneJidePopupUI.MouseOffsetForwarder.strings[6], event);
				if (event != null)
					this.mouseMotionListener.mouseDragged(event);
			}
		}
		
		protected MouseEvent translateEvent(String type, MouseEvent event)
		{
			if ((event.getModifiersEx() & (MouseEvent.BUTTON1_DOWN_MASK | MouseEvent.BUTTON2_DOWN_MASK | MouseEvent.BUTTON3_DOWN_MASK)) == 0)
			{
				// The offset is only updated while no mouse button is held down
				this.updateOffset(event);
			}
			
			return CezanneJidePopupUI.MouseOffsetForwarder.this.createTranslatedEvent(type, event);
		}
		
		protected void updateOffset(MouseEvent event)
		{
			Container target = (Container) event.getComponent();
			Insets targetInsets = CezanneJavaUtil.getRelativeInsets(target, this.popup.getJComponent());
			Point location = event.getPoint();
			Rectangle targetBounds = new Rectangle(target.getWidth(), target.getHeight());
			CezanneJavaUtil.subtractInsets(targetBounds, targetInsets);
			
			Insets popupInsets = CezannePropertiesPopupMenu.POPUP_INSETS.get(this.popup.getContext());
			CezanneJavaUtil.subtractInsets(targetBounds, popupInsets);
			int centerX = targetBounds.x + targetBounds.width / 2;
			int centerY = targetBounds.y + targetBounds.height / 2;
			
			CezanneJidePopupUI.PopupOffset offset = this.popup.offset;
			if (!targetBounds.contains(location.x, location.y))
			{
				// Event lies outside the inner area -> map it onto the center
				offset.offsetX = centerX - location.x;
				offset.offsetY = centerY - location.y;
			}
			else
			{
				if (location.x < centerX)
				{
					// event is on left side
					offset.offsetX = -(popupInsets.left + targetInsets.left);
				}
				else
				{
					// event is on right side
					offset.offsetX = popupInsets.right + targetInsets.right;
				}
				
				if (location.y < centerY)
				{
					// event is on upper side
					offset.offsetY = -(popupInsets.top + targetInsets.top);
				}
				else
				{
					// event is on lower side
					offset.offsetY = popupInsets.bottom + targetInsets.bottom;
				}
			}
		}
		
		protected MouseEvent createTranslatedEvent(String type, MouseEvent event)
		{
			int x = event.getX();
			int y = event.getY();
			CezanneJidePopupUI.PopupOffset offset = this.popup.offset;
			int offX = x + offset.offsetX;
			int offY = y + offset.offsetY;
			
			int offXScreen = event.getXOnScreen() + offset.offsetX;
			int offYScreen = event.getYOnScreen() + offset.offsetY;
			
			if (CezanneJidePopupUI.logger.isDebugEnabled(this))
				CezanneJidePopupUI.logger.debug(this, CezanneJidePopupUI.MouseOffsetForwarder.strings[7], type, x, y, offX, offY);
			
			return new MouseEvent(event.getComponent(), event.getID(), event.getWhen(), event.getModifiersEx() | event.getModifiers(), offX, offY, offXScreen, offYScreen, event.getClickCount(), event.isPopupTrigger(), event.getButton());
		}
	}
	
	private static final String[] strings = { decode("", "3?za\u0018"), decode("", "3?za\u0018"), decode("", "3?za\u0018"), decode("", "3?za\u0018"), decode("", "3?za\u0018") };
	
	// XORs every char with the key char at the same position modulo the key length
	private static String decode(String value, String key)
	{
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key.charAt(i % key.length());
		
		return new String(chars).intern();
	}
}
