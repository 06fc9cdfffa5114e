/*
 * Supplies file-chooser icons by building CezanneFileChooserIcon objects at a size picked by the
 * chooser UI's view mode. It memoizes them in a map of at most 500 entries keyed by file, mode and
 * scaling. Names, descriptions, type descriptions and traversability all go to the chooser UI's
 * default file view. getIcon always asks for mode 0 unscaled, while getIconForFile follows the
 * current view mode and scales for every nonzero mode.
 */
package de.torrito.cezanne.swing;

import de.torrito.cezanne.property.DimensionProperty;
import de.torrito.cezanne.swing.properties.CezannePropertiesFileChooser;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.HashCodeUtil;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Dimension;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

@CodeGroup("cezanne-core")
public class FileIconView
extends FileView
{
	
	protected static final Dimension SMALL_ICON_SIZE = new Dimension(16, 16);
	protected static final Dimension MEDIUM_ICON_SIZE = new Dimension(32, 32);
	protected static final Dimension LARGE_ICON_SIZE = new Dimension(64, 64);
	
	
	protected CezanneFileChooserUI chooserUI;
	protected LruIconCache<IconKey, Icon> iconCache;
	
	
	public
	FileIconView(CezanneFileChooserUI chooserUI)
	{
		super();
		this.chooserUI = chooserUI;
		iconCache = new LruIconCache<IconKey, Icon>();
	}
	
	
	
	@Override
	public
	Icon getIcon(File file)
	{
		return(createIcon(file, 0, false));
	}
	
	
	public
	Icon getIconForFile(File file)
	{
		int viewMode = chooserUI.getViewMode();
		// Example: mode 2 gives createIcon(file, 2, true), and mode 0 gives an unscaled small
		// icon.
		return(createIcon(file, viewMode, viewMode != 0));
	}
	
	
	protected
	Icon createIcon(File file, int iconSize, boolean scaled)
	{
		Icon icon = getCachedIcon(file, iconSize, scaled);
		if(icon != null)
		{
			return(icon);
		}
		
		Dimension indicator = null;
		DimensionProperty standardSize;
		
		// Mode 1 picks the medium setting and mode 2 the large one; 0 and every other value fall
		// back to small.
		switch(iconSize)
		{
			case 1:
				standardSize = CezannePropertiesFileChooser.ICON_SIZE_MEDIUM;
				break;
				
			case 2:
				standardSize = CezannePropertiesFileChooser.ICON_SIZE_LARGE;
				break;
				
			default:
				standardSize = CezannePropertiesFileChooser.ICON_SIZE_SMALL;
		}
		
		// The dimension is read from the context only when an icon is built. The cache key does
		// not include it, so a changed size setting leaves cached icons at their old size until
		// they are evicted.
		Dimension iconDimension = standardSize.get(chooserUI.getContext());
		
		icon = new CezanneFileChooserIcon(chooserUI, file, iconDimension, scaled);
		
		cacheIcon(file, iconSize, scaled, icon);
		
		return(icon);
	}
	
	
	protected
	Icon getCachedIcon(File file, int iconSize, boolean scaled)
	{
		// A new key is built for each lookup; this works because IconKey compares by value.
		return(iconCache.get(new IconKey(file, iconSize, scaled)));
	}
	
	
	protected
	void cacheIcon(File file, int iconSize, boolean scaled, Icon icon)
	{
		iconCache.put(new IconKey(file, iconSize, scaled), icon);
	}
	
	
	
	protected
	FileView getDelegateView()
	{
		return(chooserUI.getDefaultFileView());
	}
	
	
	@Override
	public
	String getName(File file)
	{
		return(getDelegateView().getName(file));
	}
	
	
	@Override
	public
	String getDescription(File file)
	{
		return(getDelegateView().getDescription(file));
	}
	
	
	@Override
	public
	String getTypeDescription(File file)
	{
		return(getDelegateView().getTypeDescription(file));
	}
	
	
	@Override
	public
	Boolean isTraversable(File file)
	{
		return(getDelegateView().isTraversable(file));
	}
	
	
	
	protected static
	class LruIconCache<K,V>
	extends LinkedHashMap<K, V>
	{
		private static final long serialVersionUID = 1L;
		
		
		protected
		LruIconCache()
		{
			super();
		}
		
		@Override
		protected
		boolean removeEldestEntry(Map.Entry<K,V> eldest)
		{
			// Checked after each put: inserting a 501st entry drops the eldest one. The map uses
			// the default insertion order, so a get does not make an entry younger.
			return size() > 500;
		}
		
	} // class LruIconCache
	
	
	
	protected static
	class IconKey
	{
		
		protected File file;
		protected int size;
		protected boolean scaled;
		
		
		public
		IconKey(File file, int size, boolean scaled)
		{
			super();
			this.file = file;
			this.size = size;
			this.scaled = scaled;
		}
		
		
		
		@Override
		public
		int hashCode()
		{
			// Combines a per-class seed with the same three fields that equals compares, keeping
			// equal keys at equal hashes.
			int hashCode = HashCodeUtil.seed(getClass());
			
			hashCode = HashCodeUtil.hash(hashCode, file);
			hashCode = HashCodeUtil.hash(hashCode, size);
			hashCode = HashCodeUtil.hash(hashCode, scaled);
			
			return(hashCode);
		}
		
		
		@Override
		public
		boolean equals(Object obj)
		{
			if(obj == this)
			{
				return(true);
			}
			if(obj == null)
			{
				return(false);
			}
			// Comparing classes means an instance of a subclass never equals an IconKey.
			if(this.getClass() != obj.getClass())
			{
				return(false);
			}
			
			IconKey other = (IconKey)obj;
			
			if(!CezanneJavaUtil.equals(this.file, other.file))
			{
				return(false);
			}
			if(this.size != other.size)
			{
				return(false);
			}
			if(this.scaled != other.scaled)
			{
				return(false);
			}
			
			return(true);
			
		} // equals
		
		
	} // class FileIconView.IconKey
	
	
} // class FileIconView
