package de.torrito.cezanne.util;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ActionMapUIResource;

/**
 * Lazy action map.
 */
@CodeGroup("cezanne-core")
public class LazyActionMap extends ActionMapUIResource
{
	/*=============================================================================================
	 * constants
	 *===============================================================================================
	 */
	
	/**
	 * The logging facade used by instances of this class.
	 */
	protected static final CezanneLogger logger = 
		CezanneLogger.getLogger(LazyActionMap.class);

	/**
	 * Serial ID for serialisation. Uses defaults.
	 */
	protected static final long serialVersionUID = 1L;

	
	/*=============================================================================================
	 * model
	 *===============================================================================================
	 */
	
	/**
	 * Class to search on bindTarget for action factory methods.
	 */
	protected transient Class<?> targetClass;


	/*=============================================================================================
	 * construction
	 *===============================================================================================
	 */
	
	/**
	 * Creates a new lazy action map.
	 * 
	 * @param targetClass
	 *            The target class to search for actions.
	 */
	protected LazyActionMap(Class<?> targetClass)
	{
		super();
		this.targetClass = targetClass;
	}
	
	
	/*=============================================================================================
	 * public access
	 *===============================================================================================
	 */
	
	/**
	 * Puts the action under the value the action holds for the first string key.
	 * 
	 * @param action The action to add.
	 */
	public void putAction(Action action)
	{
		put(action.getValue(strings[0]), action);
	}
	
	
	/*=============================================================================================
	 * lazy init
	 *===============================================================================================
	 */

	/*
     * @see javax.swing.ActionMap#put(java.lang.Object, javax.swing.Action)
     */
	@Override
	public void put(Object key, Action action)
	{
		bindTarget();
		super.put(key, action);
	}
	
	/*
     * @see javax.swing.ActionMap#get(java.lang.Object)
     */
	@Override
	public Action get(Object key)
	{
		bindTarget();
		return super.get(key);
	}
	
	/*
     * @see javax.swing.ActionMap#remove(java.lang.Object)
     */
	@Override
	public void remove(Object key)
	{
		bindTarget();
		super.remove(key);
	}
	
	/*
     * @see javax.swing.ActionMap#clear()
     */
	@Override
	public void clear()
	{
		bindTarget();
		super.clear();
	}
	
	/*
     * @see javax.swing.ActionMap#keys()
     */
	@Override
	public Object[] keys()
	{
		bindTarget();
		return super.keys();
	}
	
	/*
     * @see javax.swing.ActionMap#size()
     */
	@Override
	public int size()
	{
		bindTarget();
		return super.size();
	}

	/*
     * @see javax.swing.ActionMap#allKeys()
     */
	@Override
	public Object[] allKeys()
	{
		bindTarget();
		return super.allKeys();
	}

	/*
     * @see javax.swing.ActionMap#setParent(javax.swing.ActionMap)
     */
	@Override
	public void setParent(ActionMap map)
	{
		bindTarget();
		super.setParent(map);
	}

	/**
	 * Initializes the UIs with actions.
	 * Looks up a factory method of the target class taking this map and invokes it, once.
	 */
	@CezanneReferenceInfo(id = 201, target = CezanneReferenceTarget.DYNAMIC, flag = true)
	protected void bindTarget()
	{
		// bind target?
		if (targetClass != null)
		{
			// mark as init started
			Class<?> temp = targetClass;
			targetClass = null;
			
			// find factory method
			Method factory = null;
			try
			{
				factory = CezanneReflection.getDeclaredMethod2(temp
					, strings[1]
					, LazyActionMap.class);
			}
			catch (Exception e)
			{
				logger.warn(this, strings[3]
					, e);
				
				return;
			}
			
			// call to create action instances
			try
			{
				CezanneReflection.invoke2(factory, temp, this);
			}
			catch (Exception e)
			{
				logger.warn(this, strings[2]
					, e);
				
				return;
			}
		}
	}
	
	/**
	 * Replaces the UI actions of the component with the results of calls to the method specified.
	 * 
	 * @param comp Swing component.
	 * @param targetClass Target actions class.
	 * @param defaultKey Key of the action map to look up.
	 */
	public static void install(
		JComponent comp
		, Class<?> targetClass
		, String defaultKey)
	{
		SwingUtilities.replaceUIActionMap(comp, getOrCreate(targetClass, defaultKey));
	}
	
	/**
	 * Returns the action map with the key specified from the UI defaults.
	 * Only if not found, creates a new lazily initializing action map and stores it in the
	 * look and feel defaults.
	 * 
	 * @param targetClass Target actions class.
	 * @param defaultKey Key of the action map to look up.
	 * @return Corresponding ActionMap.
	 */
	public static ActionMap getOrCreate(Class<?> targetClass, String defaultKey)
	{
		ActionMap map = (ActionMap) UIManager.get(defaultKey);
		if (map == null)
		{
			map = new LazyActionMap(targetClass);
			UIManager.getLookAndFeelDefaults().put(
				defaultKey, map);
		}
		return map;
	}

	
	/*=============================================================================================
	 * copied data
	 *===============================================================================================
	 */
	
	private static final String[] strings =
	{
		decode("")
		, decode("")
		, decode("")
		, decode("")
	};
	
	/**
	 * Restores a masked string constant.
	 * 
	 * @param masked The masked characters.
	 * @return The interned plain string.
	 */
	private static String decode(String masked)
	{
		char[] chars = masked.toCharArray();
		for (int n = 0; n < chars.length; ++n)
		{
			int mask;
			switch (n % 5)
			{
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 61;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 33;
					break;
				default:
					mask = 101;
					break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
	
}
