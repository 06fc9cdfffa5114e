package de.torrito.visuslaf.support;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Enhanced lookandfeel-specific support-functionality extensions
 * for VisusLaf.
 * <p><b>Intended use:</b> Can be publicly accessed.<br>
 * Use the static getter {@link VisusLafControl#get()}. 
 * To customize the general behavior of this control instance, extend this class
 * and use {@link VisusLafControl#set(VisusLafControl)}.</p>
 * 
 */
public class VisusLafControl extends CezanneLookAndFeelControl implements VisusLafStyles
{
	// /////////////////////////////////////////////////////////
	// The UI-attribute keys for theme-aware colors
	// /////////////////////////////////////////////////////////
	public static final String THEME_ID_COLOR_AMBIENT = "Theme.ambientColor";

	// 
	// Internal VisusLaf UIAttribute keys. 
	// 
	
	protected static final String UIDEFAULTS_KEY_SIDEBAR_BUTTON_OVERLAP = "VisusLaf.SideBarButtonOverlap";

	/**
	 * Singleton instance
	 */
	protected static VisusLafControl instance;

	/**
	 * Returns the singleton instance of {@link VisusLafControl}, creating
	 * it if none is set.
	 * @return the instance to be reused everywhere. 
	 */
	public static VisusLafControl get()
	{
		// Created lazily without synchronization; this works when called from a single thread such
		// as the event dispatch thread.
		if (instance == null)
		{
			set(new VisusLafControl());
		}
		return instance;
	}

	/**
	 * Sets a new instance of {@link VisusLafControl} to be used 
	 * at application level.
	 * @param instance
	 *            the new instance. Passing <code>null</code> means
	 *            that the instance will be recreated on next invocation of
	 *            {@link #get()}.
	 */
	public static void set(VisusLafControl instance)
	{
		VisusLafControl.instance = instance;
	}

	@Override
	public String getLookAndFeelClassName()
	{
		return "de.torrito.visuslaf.VisusLookAndFeel";
	}

	/**
	 * Returns the color stored under the passed key in the look and feel defaults.
	 * @param UIAttributeKey
	 *          the UIDefaults key, e.g. {@link #THEME_ID_COLOR_AMBIENT}
	 * @return the color, or <code>null</code> if there is no color for the key
	 */
	public Color getThemeColor(String UIAttributeKey)
	{
		return UIManager.getLookAndFeelDefaults().getColor(UIAttributeKey);
	}

	/**
	 * Sets a color under the passed key in the look and feel defaults.
	 * @param UIAttributeKey
	 *          the UIDefaults key
	 * @param newColor 
	 * 			a new color for the respective key
	 */
	public void setThemeColor(String UIAttributeKey, Color newColor)
	{
		UIManager.getLookAndFeelDefaults().put(UIAttributeKey, newColor);
	}

	/**
	 * Returns the overlap of buttons in a sidebar container, scaled with the container's scale.
	 * @param sidebarContainer
	 * 		  a sidebar container
	 * @return the overlap in pixels; <code>0</code> if no overlap is configured
	 */
	public int getSideBarButtonOverlap(Container sidebarContainer)
	{
		// Uses the per-component cumulated scale for JComponents, otherwise only the global scale.
		float cumulatedScale=1f;
		if (sidebarContainer instanceof JComponent)
		{
			cumulatedScale=getCumulatedScale((JComponent)sidebarContainer, SCALE_TYPE_COMMON);
		}
		else
		{
			cumulatedScale=getGlobalScale(SCALE_TYPE_COMMON);
		}
		// Read through UIManager.get, which also sees values put by the developer over the LAF
		// defaults.
		Object overlapValue = UIManager.get(UIDEFAULTS_KEY_SIDEBAR_BUTTON_OVERLAP);
		float overlapPixels = overlapValue instanceof Number ? ((Number)overlapValue).floatValue() : 0f;
		// Example: an overlap of 3 at scale 1.5 gives round(4.5) = 5 pixels; a missing key gives
		// 0.
		return Math.round(overlapPixels*cumulatedScale);
	}
}
