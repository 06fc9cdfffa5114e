/*
 * Acts as the look-and-feel delegate for an infonode TabbedPanel, painting it through a Cezanne
 * context and feeding style-derived properties into the panel and its titled tabs. installUI binds
 * the context to the panel, registers the property-change and tab-added listeners, and creates a
 * properties holder; uninstallUI undoes these steps and disposes the context. The holder's panel
 * properties are linked once, as a super object of the panel's own properties, guarded by the
 * listening flag. Each newly added titled tab gets the holder's tab properties through the shared
 * TabAddedListener, and a change of tab area orientation triggers a style update.
 */
package de.torrito.cezanne.infonode;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneDirection;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.swing.CezanneSwingRegions;
import de.torrito.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.torrito.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.basic.BasicPanelUI;

import net.infonode.properties.propertymap.PropertyMap;
import net.infonode.properties.propertymap.PropertyMapListener;
import net.infonode.tabbedpanel.Tab;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.TabbedPanelProperties;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.tabbedpanel.titledtab.TitledTabProperties;

@CodeGroup("cezanne-infonode")
public class CezanneTabbedPanelUI extends BasicPanelUI implements CezanneUI<TabbedPanel>, CezannePropertiesTabbedPane, PropertyChangeListener, PropertyMapListener
{
	protected static final CezanneLogger logger;
	protected CezanneContext<TabbedPanel> context;
	protected CezanneTabbedPaneService tabService;
	/**
	 * Created in installUI and cleared in uninstallUI, but only on the path where listening was
	 * true.
	 */
	protected TabbedPanelPropertiesHolder propertiesHolder;
	/**
	 * True once linkProperties has chained the holder's panel properties and registered this as
	 * map listener; it stops the link from being added twice and tells uninstallUI whether to undo
	 * it.
	 */
	protected boolean listening;
	/**
	 * Captured once at install time and not refreshed afterwards.
	 */
	protected boolean mirrored;
	/**
	 * Entry 0 is the bindContext error message, entries 1 to 4 are client property keys, and entry
	 * 5 is returned as the custom style binding value.
	 */
	private static final String[] lookupKeys;

	static
	{
		lookupKeys = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};
		logger = CezanneLogger.getLogger(CezanneTabbedPanelUI.class);
	}

	// Decodes an obfuscated string constant
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		// Each char is XORed with one of five masks chosen by its position modulo 5, so running
		// the transform twice gives back the input.
		for(int index = 0; index < chars.length; index++)
		{
			int mask;
			switch(index % 5)
			{
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 58;
					break;
				default:
					mask = 87;
					break;
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		// Interning lets equal results share one String instance.
		return new String(chars).intern();
	}

	@Override
	public void installUI(JComponent c)
	{
		TabbedPanel p = (TabbedPanel)c;
		// Must come first, because addTabListeners, getJComponent and the installDefaults call
		// made by super.installUI all read the panel or style from the context.
		bindContext(p);
		addTabListeners();
		super.installUI(c);
		mirrored = ComponentSupport.isMirrored(c);
		propertiesHolder = new TabbedPanelPropertiesHolder(this);
		c.putClientProperty(lookupKeys[1], propertiesHolder);
	}

	public boolean isMirrored()
	{
		return mirrored;
	}

	public void bindContext(TabbedPanel p)
	{
		// The first call creates the context, a repeat call with the same panel does nothing, and
		// a call with a different panel throws IllegalArgumentException.
		if(context == null)
		{
			context = CezanneUtil.createContext(this, p, CezanneSwingRegions.TABBED_PANE);
		}
		else
		{
			if(context.getComponent() != p)
				throw new IllegalArgumentException(lookupKeys[0]);
		}
	}

	@Override
	public void uninstallUI(JComponent c)
	{
		c.putClientProperty(lookupKeys[2], null);
		// The panel properties are unlinked only if linkProperties actually linked them.
		if(listening)
		{
			TabbedPanelProperties p = getJComponent().getProperties();
			p.removeSuperObject(propertiesHolder.getTabbedPanelProperties());
			p.getMap().removeListener(this);
			propertiesHolder = null;
			listening = false;
		}
		super.uninstallUI(c);
		// Runs before the context is disposed, because it reaches the panel through getJComponent,
		// which reads the context.
		removeTabListeners();
		context.dispose();
		// Nulled so that a later installUI creates a fresh context in bindContext.
		context = null;
	}

	@Override
	protected void installDefaults(JPanel parent)
	{
		updateStyle();
	}

	@Override
	public boolean updateStyle()
	{
		return context.updateStyle();
	}

	@Override
	protected void uninstallDefaults(JPanel p)
	{
		getContext().resetLayout();
	}

	protected void addTabListeners()
	{
		final TabbedPanel panel = getJComponent();
		panel.addPropertyChangeListener(this);
		// One shared instance serves every panel, since it finds the owning UI from the event
		// source.
		panel.addTabListener(TabAddedListener.instance);
	}

	protected void removeTabListeners()
	{
		final TabbedPanel panel = getJComponent();
		panel.removePropertyChangeListener(this);
		panel.removeTabListener(TabAddedListener.instance);
	}

	@Override
	public void installStyle(CezanneContext<TabbedPanel> context, boolean isFirstInstall, boolean isCustomStyleAllowed)
	{
		// tabService is set only when custom styles are not allowed; otherwise it keeps its
		// previous value, null on the first install.
		if(!isCustomStyleAllowed)
			tabService = TAB_PANE_SERVICE.get(context);
	}

	@Override
	public TabbedPanel getJComponent()
	{
		return context.getComponent();
	}

	@Override
	public CezanneContext<TabbedPanel> getContext()
	{
		return context;
	}

	@Override
	public int getRegionState()
	{
		return CezanneState.getComponentState(this);
	}

	@Override
	public CezanneDirection getRegionDirection()
	{
		TabbedPanelProperties p = getJComponent().getProperties();
		// Panels without properties fall back to NORTH.
		return p == null ? CezanneDirection.NORTH : ComponentSupport.toCezanneDirection(p.getTabAreaOrientation());
	}

	@Override
	public void update(Graphics g, JComponent c)
	{
		// update and paint differ only in the first flag passed to the refreshed context's paint.
		getContext().refresh().paint(g, true, false);
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		getContext().refresh().paint(g, false, false);
	}

	@Override
	public void paint(CezanneContext<TabbedPanel> context, Graphics g)
	{
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Only changes the context reports as handled cause a relink, which is a no-op after the
		// first one, and a restyle.
		if(CezanneUtil.handlePropertyChange(evt, context))
		{
			linkProperties();
			updateStyle();
		}
	}

	@Override
	public boolean contains(JComponent component, int x, int y)
	{
		// Hit testing uses the context's painted area instead of the component bounds.
		return getContext().isInsideArea(x, y);
	}

	@Override
	public String getCustomStyleBindingValue()
	{
		return lookupKeys[5];
	}

	@Override
	public boolean isRollover()
	{
		return false;
	}

	protected void linkProperties()
	{
		if(!listening)
		{
			TabbedPanelProperties p = getJComponent().getProperties();
			p.addSuperObject(propertiesHolder.getTabbedPanelProperties());
			p.getMap().addListener(this);
			listening = true;
		}
	}

	protected static class TabAddedListener extends TabAdapter
	{
		public static final TabAddedListener instance = new TabAddedListener();
		public void tabAdded(TabEvent event)
		{
			Object src = event.getSource();
			// Events from other sources, or from panels using a different UI, are ignored.
			if(src instanceof TabbedPanel)
			{
				TabbedPanel tabbedPanel = (TabbedPanel)src;
				PanelUI ui = tabbedPanel.getUI();
				if(ui instanceof CezanneTabbedPanelUI)
					((CezanneTabbedPanelUI)ui).applyTabStyle(event.getTab());
			}
		}
	}

	@Override
	public void propertyValuesChanged(PropertyMap map, @SuppressWarnings("rawtypes") Map perturbed)
	{
		boolean updateLayout = false;
		// The scan stops at the first orientation key; no other changed key causes a restyle.
		for(Object obj : perturbed.keySet())
		{
			if(TabbedPanelProperties.TAB_AREA_ORIENTATION == obj)
			{
				updateLayout = true;
				break;
			}
		}
		if(updateLayout)
			updateStyle();
	}

	public void applyTabStyle(Tab tab)
	{
		// Ensures the panel-level properties are chained before the tab is given its own.
		linkProperties();

		if(tab instanceof TitledTab)
		{
			TitledTab titledTab = (TitledTab)tab;
			Object obj = titledTab.getClientProperty(lookupKeys[4]);
			TitledTabProperties p = propertiesHolder.getTitledTabProperties();
			// The tab already carries this holder's properties, so nothing is added twice.
			if(obj == p)
				return;
			// Properties left by an earlier holder are removed first, so only one holder stays in
			// the tab's chain.
			if(obj instanceof TitledTabProperties)
			{
				TitledTabProperties oldProperties = (TitledTabProperties)obj;
				titledTab.getProperties().removeSuperObject(oldProperties);
			}
			titledTab.getProperties().addSuperObject(p);
			titledTab.putClientProperty(lookupKeys[3], p);
		}
	}
}
