package de.torrito.cezanne.image;

import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIDefaults;

/**
 * This class can be used as a code template for factory classes for those images whose colors may depend on {@link UIDefaults}.
 * 
 *
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneBasicImageFactory implements PropertyChangeListener {

	protected UIDefaults defaults;
	protected String colorPropertyName;
	protected String sourceColorPropertyName;
	protected int cacheId;
	
	// The last state returned by computeState(); a changed state gives a new cacheId.
	protected transient Object lastState;
	protected transient Color color;
	protected transient Color sourceColor;
	
	protected static CezanneImageFilter lafPostProcessFilter;
	@PrivateAPI
	public static CezanneImageFilter getLafPostProcessFilter() {
		return lafPostProcessFilter;
	}
	@PrivateAPI
	public static void setLafPostProcessFilter(CezanneImageFilter filter) {
		CezanneBasicImageFactory.lafPostProcessFilter = filter;
	}
	

	/**
	 * Creates an image factory instance. The {@code UIDefaults} holding the color property can be registered with {@linkplain CezanneBasicImageFactory#setDefaults}.
	 * 
	 * @param lafDefaultsColorPropertyName  The color property.
	 */
	public CezanneBasicImageFactory(String lafDefaultsColorPropertyName) {
		this(lafDefaultsColorPropertyName, null);
	}
	
	/**
	 * Creates an image factory instance. The {@code UIDefaults} holding the color properties can be registered with {@linkplain CezanneBasicImageFactory#setDefaults}.
	 * 
	 * @param lafDefaultsColorPropertyName  Primary color property.
	 * @param lafDefaultsSourceColorPropertyName  Secondary (source) color property, may be <b>null</b>.
	 */
	public CezanneBasicImageFactory(String lafDefaultsColorPropertyName, String lafDefaultsSourceColorPropertyName) {
		this.colorPropertyName = lafDefaultsColorPropertyName;
		this.sourceColorPropertyName = lafDefaultsSourceColorPropertyName;
		cacheId = nextId();
	}
	
	/**
	 * Returns the {@code UIDefaults} instance where the color properties are registered.
	 * 
	 * @return {@code UIDefaults} that contains the registered color properties.
	 */
	public UIDefaults getDefaults() {
		return defaults;
	}
	
	/**
	 * Sets the {@code UIDefaults} instance where the color properties are registered.
	 * 
	 * @param defaults  {@code UIDefaults} holding the color properties.
	 */
	public void setDefaults(UIDefaults defaults) {
		if (this.defaults == defaults){
			return;
		}
		if (this.defaults != null){
			this.defaults.removePropertyChangeListener(this);
		}
		this.defaults = defaults;
		if (this.defaults != null){
			this.defaults.addPropertyChangeListener(this);
		}
		updateColors();
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		if (colorPropertyName == null){
			return;
		}
		if(pce.getSource() == getDefaults()) {
			String propertyName = pce.getPropertyName();
			if(propertyName == null || CezanneJavaUtil.equals(colorPropertyName, propertyName) || CezanneJavaUtil.equals(sourceColorPropertyName, propertyName)) {
				updateColors();
			}
		}
	}
	
	protected void updateColors() {
		if (getDefaults() == null){
			if (color != null){
				color = null;
				cacheId = nextId();
			}
			return;
		}
		Color color;
		Color sourceColor;
		if (colorPropertyName != null){
			color = getDefaults().getColor(colorPropertyName);
			if (color != null){
				color = new Color(color.getRGB(), true);
			}
		}
		else{
			color = null;
		}
		if (sourceColorPropertyName != null){
			sourceColor = getDefaults().getColor(sourceColorPropertyName);
			if (sourceColor != null){
				sourceColor = new Color(sourceColor.getRGB(), true);
			}
		}
		else{
			sourceColor = null;
		}
		if (CezanneJavaUtil.equals(this.color, color) && CezanneJavaUtil.equals(this.sourceColor, sourceColor)){
			return;
		}
		this.color = color;
		this.sourceColor = sourceColor;
		cacheId = nextId();
	}
	
	/**
	 * Returns the current cache id. A new id is assigned if the state has changed (see {@link #updateState}).
	 * 
	 * @return the current cache id.
	 */
	public synchronized int getCacheId() {
		if (updateState()){
			cacheId = nextId();
		}
		return cacheId;
	}
	
	/**
	 * Computes the current state via {@link #computeState} and, if it differs from the stored one, stores it and calls {@link #onStateChanged}.
	 * 
	 * @return {@code true} if the state changed, otherwise {@code false}.
	 */
	protected boolean updateState() {
		boolean result = false;
		
		Object newResult = computeState();
		
		if(!CezanneJavaUtil.equals(this.lastState, newResult)) {
			this.lastState = newResult;
			onStateChanged();
			result = true;
		}
				
		return result;
	}
	
	/**
	 * Computes the new state. Subclasses may override this; the default state is <b>null</b>.
	 * 
	 * @return The new state, {@code null} means default.
	 */
	protected Object computeState() {
		return null;
	}
	
	/**
	 * Called by {@link #updateState} when the state has changed. Does nothing by default.
	 */
	protected void onStateChanged() {
	}
	
	/**
	 * Returns a new ID that can be used as a cache id.
	 * 
	 * @return the new ID.
	 */
	protected static synchronized int nextId() {
		return instanceCount++;
	}
	
	/**
	 * The next id handed out by {@linkplain #nextId}.
	 */
	protected static int instanceCount;
	
}
