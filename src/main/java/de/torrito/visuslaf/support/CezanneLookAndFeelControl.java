package de.torrito.visuslaf.support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.ColorUIResource;

/**
 * This is the generic control class for any product built upon the Cezanne LAF.
 * <p/>
 * <b>Intended use:</b> Can be publicly accessed, but should be preferrably used
 * by implementation classes only.
 */
public class CezanneLookAndFeelControl
{
	/**
	 * Scale type constant for the size of common elements
	 */
	public static final int SCALE_TYPE_COMMON = 0;

	/**
	 * Scale type constant for the size of font elements (like button texts)
	 */
	public static final int SCALE_TYPE_FONT_SIZE = 1;

	/**
	 * Scale type constant for the size of divider elements
	 */
	public static final int SCALE_TYPE_DIVIDER_SIZE = 2;

	/**
	 * Scale type constant for the size of e.g. menu items or list items 
	 */
	public static final int SCALE_TYPE_ROW_HEIGHT = 3;

	/**
	 * Constant to indicate a 'none' validation state.
	 * The validation state symbolizes whether or not the validation of the data 
	 * in a {@link JComponent} was successful<br>
	 * A 'none' state has no such implication.
	 */
	public static final int VALIDATION_STATE_NONE = 0;

	/**
	 * Constant to indicate an 'invalid' validation state.
	 * The validation state symbolizes whether or not the validation of the data 
	 * in a {@link JComponent} was successful<br>
	 * An 'invalid' state indicates that the tested data did not pass the validation.
	 */
	public static final int VALIDATION_STATE_INVALID = 1;

	/**
	 * Key for a client property that, if put on a text component (like a {@link JTextField}), allows
	 * the usage of the 'delete all' action on that component, 
	 * although the component is not editable.
	 */
	public static final String TEXTFIELD_DELETE_ALL_ACTION_IGNORE_EDITABLE_KEY = "Cezanne.IgnoreEditable";

	/**
	 * Identifier for border assimilation: 'Off'
	 * Off means: do not assimilate borders.
	 */
	public static final String BORDER_ASSIMILATION_OFF = "Off";

	/**
	 * Identifier for border assimilation: 'Medium'
	 */
	public static final String BORDER_ASSIMILATION_MEDIUM = "Medium";

	/**
	 * Identifier for border assimilation: 'Aggressive'
	 */
	public static final String BORDER_ASSIMILATION_AGGRESSIVE = "Aggressive";

	/**
	 * Property name to hold the tag of a Swing component
	 */
	protected static final String TAG_PROPERTYNAME = "Cezanne.Tag";

	/**
	 * UI defaults key through which remote method invocations are passed to the LAF
	 */
	protected static final String UI_DEFAULTS_KEY_REMOTE_CEZANNE_METHOD_INVOCATION = "Cezanne.RemoteMethodInvocation";

	/**
	 * The full signature of the application runtime that is currently running
	 */
	protected static final String UI_DEFAULTS_KEY_PRODUCT_RUNTIME_SIGNATURE = "Cezanne.productRuntimeSignature";

	/**
	 * The current, global scale factor
	 */
	protected static final String UI_DEFAULTS_KEY_SCALE = "Cezanne.Scaling";

	protected static final String UIDEFAULTSKEY_TEXT_HIGHTLIGHT_PATTERN = "Cezanne.TextHighlightPattern";
	protected static final String UIDEFAULTSKEY_TEXT_HIGHTLIGHT_COLOR = "Cezanne.TextHighlightColor";

	/**
	 * Name of the client property to indicate whether transitions (animations) 
	 * are enabled (active) for a component or not.
	 *<br>
	 * See also {@link #isTransitionsEnabled(JComponent)} and {@link #setTransitionsEnabled(JComponent, boolean)}
	 */
	protected static final String CLIENTPROPERTYNAME_TRANSITIONS_ENABLED = "Cezanne.TransitionsEnabled";

	// Client property that marks render components
	protected static final String CLIENTPROPERTYNAME_RENDER_COMPONENT_MARK = "Cezanne.RenderComponentMark";

	/**
	 * Key to attach configuration data to a {@link JSlider}.<br>
	 * The data must contain 
	 * <ol><li>An object that defines the format of the slider value display (a {@link NumberFormat})</li>
	 * <li>A <code>String</code> which is typically equal to the longest text that the slider can display.</li></ol>
	 * <p>The value is an array of two elements, in the order of the list above</p>
	 */
	protected static final String CLIENTPROPERTYNAME_SLIDER_VALUE_DISPLAY_CONFIG = "Cezanne.SliderValueDisplayConfig";

	/**
	 * The client property name to configure the desired border assimilation mode,
	 * as a value (one of BORDER_ASSIMILATION_...) to be put on a {@link JComponent}.
	 */
	protected static final String CLIENTPROPERTYNAME_BORDER_ASSIMILATION = "Cezanne.BorderAssimilation";

	// The names of the remotely invoked methods.
	protected static final String REMOTE_METHOD_NAME_REFRESH_CONTEXT = "refreshContext";
	protected static final String REMOTE_METHOD_NAME_UPDATE_STYLE = "updateStyle";

	protected static final String REMOTE_METHOD_NAME_LOAD_THEME_DESIGN = "loadThemeDesign";
	protected static final String REMOTE_METHOD_NAME_REMOVE_THEME_DESIGN = "removeThemeDesign";

	protected static final String REMOTE_METHOD_GET_CUMULATED_SCALE = "getCumulatedScale";
	protected static final String REMOTE_METHOD_GET_LOCAL_SCALE = "getLocalScale";
	protected static final String REMOTE_METHOD_SET_LOCAL_SCALE = "setLocalScale";
	protected static final String REMOTE_METHOD_SET_GLOBAL_SCALE = "setGlobalScale";

	protected static final String REMOTE_METHOD_GET_LEADING_TITLEPANE_CUSTOMIZATION_CONTAINER = "getLeadingTitlePaneCustomizationContainer";

	protected static final String REMOTE_METHOD_GET_TRAILING_TITLEPANE_CUSTOMIZATION_CONTAINER = "getTrailingTitlePaneCustomizationContainer";

	protected static final String REMOTE_METHOD_OVERRIDE_COMPONENT_ATTRIBUTE = "overrideComponentAttribute";

	protected static final String REMOTE_METHOD_REVERT_OVERRIDDEN_COMPONENT_ATTRIBUTE = "revertOverriddenComponentAttribute";

	protected static final String REMOTE_METHOD_SET_VALIDATION_STATE = "setValidationState";

	protected static final String REMOTE_METHOD_OVERRIDE_DEFAULT_STYLE = "overrideDefaultStyle";

	protected static final String REMOTE_METHOD_GET_GLOBAL_SCALE = "getGlobalScale";

	protected static final String REMOTE_METHOD_SET_NETBEANS_TABBEDCONTAINER_TAB_CLOSABLE = "setNetBeansTabbedContainerTabClosable";
	protected static final String REMOTE_METHOD_IS_NETBEANS_TABBEDCONTAINER_TAB_CLOSABLE = "isNetBeansTabbedContainerTabClosable";

	protected static final String REMOTE_METHOD_GET_LEADING_TABBEDPANE_CUSTOMIZATION_CONTAINER = "getLeadingTabbedPaneCustomizationContainer";
	protected static final String REMOTE_METHOD_GET_TRAILING_TABBEDPANE_CUSTOMIZATION_CONTAINER = "getTrailingTabbedPaneCustomizationContainer";

	protected static final String REMOTE_METHOD_GET_LEADING_TABBEDCONTAINER_CUSTOMIZATION_CONTAINER = "getLeadingTabbedContainerCustomizationContainer";
	protected static final String REMOTE_METHOD_GET_TRAILING_TABBEDCONTAINER_CUSTOMIZATION_CONTAINER = "getTrailingTabbedContainerCustomizationContainer";

	protected static final String REMOTE_METHOD_STYLE_TABLE_CELL_RENDER_COMPONENT = "styleTableCellRenderComponent";
	protected static final String REMOTE_METHOD_SET_COMPONENT_ACTION_BUTTON = "setComponentActionButton";
	
	protected static final String REMOTE_METHOD_GET_COMPONENT_ACTION_BUTTON_ACTION = "getComponentActionButtonAction";
	
	protected static final String REMOTE_METHOD_SET_TEXT_FIELD_HINT = "setTextFieldHint";
	
	protected static final String REMOTE_METHOD_GET_TEXT_FIELD_HINT = "getTextFieldHint";
	
	protected static final String REMOTE_METHOD_SET_EXTENDED_FONT_STYLE = "setExtendedFontStyle";
	
	protected static final String REMOTE_METHOD_IS_LINEWRAP_ENABLED = "isLinewrapEnabled";
	protected static final String REMOTE_METHOD_SET_LINEWRAP_ENABLED = "setLinewrapEnabled";

	protected static final String REMOTE_METHOD_RESET_BACKGROUND_COLOR = "resetBackgroundColor";

	protected static final String REMOTE_METHOD_ADD_RESOURCE_BUNDLE = "addResourceBundle";
	protected static final String REMOTE_METHOD_REMOVE_RESOURCE_BUNDLE = "removeResourceBundle";

	/**
	 * Special color UI resource that is used to signal cases where you want to 
	 * put null as a UI attribute value in the global {@link UIDefaults}.
	 */
	protected static final ColorUIResource DUMMY_COLOR_UI_RESOURCE = new ColorUIResource(0);

	/**
	 * Sets the style to the passed <code>component</code>.
	 * 
	 * @param component
	 *            a Swing <code>JComponent</code>
	 * @param style
	 *            the style
	 */
	public void setStyle(JComponent component, String style)
	{
		if (component == null)
		{
			return;
		}
		component.putClientProperty(TAG_PROPERTYNAME, style);

		// Only components marked as render components get an explicit style update; for others the
		// client property alone is set.
		if (component.getClientProperty(CLIENTPROPERTYNAME_RENDER_COMPONENT_MARK) != null)
		{
			invokeRemoteCezanneMethod(REMOTE_METHOD_NAME_UPDATE_STYLE, component);
		}
	}

	/**
	 * Returns the style that is set on the passed component. The passed
	 * component can be <code>null</code> or a component without style.
	 * In either case, <code>null</code> is returned. 
	 * <p>To remove a style, use {@link #removeStyle(JComponent)} or 
	 * {@link #removeStyle(JComponent, String)}.
	 * @param component
	 *            a Swing <code>JComponent</code> or <code>null</code>
	 * @return the style of the specified <code>component</code> or <code>null</code> 
	 * if the component does not have a style set
	 */
	public String getStyle(JComponent component)
	{
		if (component == null)
		{
			return null;
		}
		Object style = component.getClientProperty(TAG_PROPERTYNAME);
		// A non-String value under the tag key is treated as no style rather than causing a
		// ClassCastException.
		if (!(style instanceof String))
		{
			return null;
		}
		return (String) style;
	}

	/**
	 * Removes the style from the passed <code>component</code>. If the
	 * component is <code>null</code>, then nothing is done.
	 * 
	 * @param component
	 *            a Swing <code>JComponent</code> or <code>null</code>
	 */
	public void removeStyle(JComponent component)
	{
		if (component == null)
		{
			return;
		}
		component.putClientProperty(TAG_PROPERTYNAME, null);
	}

	/**
	 * Removes the style from the passed <code>component</code>, but only 
	 * if that component has the specified <code>style</code>.
	 * <p>If the component does not have the <code>style</code> (as it is passed),
	 * nothing is done (the component keeps the style it has). The <code>style</code> is treated
	 * exactly as it is provided, no additional processing is done on the <code>style</code> argument.
	 *<br>
	 * For example, if the
	 * component has the style ":Foo" and the <code>style</code> is
	 * ":Foo :Baz", then nothing is done because the component does not have
	 * the style as it is passed (":Foo :Baz").
	 * @param component
	 *            a Swing <code>JComponent</code> or <code>null</code>
	 * @param style
	 * 			the style
	 */
	public void removeStyle(JComponent component, String style)
	{
		if (component == null || style == null)
		{
			return;
		}
		String appliedStyle = getStyle(component);

		// Exact string comparison: ":Foo" is not removed by ":Foo :Baz", and a null applied style
		// never matches.
		if (style.equals(appliedStyle))
		{
			removeStyle(component);
		}
	}

	/**
	 * Invokes the specified Cezanne method in the currently active LAF 
	 * without parameters.
	 * <br>@see {@link #invokeRemoteCezanneMethod(String, Object[])}
	 */
	protected Object invokeRemoteCezanneMethod(String remoteMethodname)
	{
		// Delegates with an empty parameter array so the LAF always receives a non-null parameter
		// slot.
		return invokeRemoteCezanneMethod(remoteMethodname, new Object[0]);
	}

	/**
	 * Invokes the specified Cezanne method in the currently active LAF 
	 * (Cezanne or Cezanne derivative). This means that the respective Cezanne method
	 * can be invoked without having a reference on the Cezanne LafControl itself. 
	 * <br>The invocation is passed as an <code>Object[]</code> UI defaults value;
	 * the result is read from the 3rd slot of that array.
	 * @param remoteMethodname
	 *            the name of the method in the current LAF
	 * @param parameters
	 *            the parameters for the method call
	 *             
	 * @return the return value, if the target method returns any value; otherwise <code>null</code>
	 */
	protected Object invokeRemoteCezanneMethod(String remoteMethodname, Object... parameters)
	{
		// The array has three slots: method name, parameter array, and a result slot that the
		// active LAF is expected to fill while handling the put.
		Object[] invocation =
		{ remoteMethodname, parameters, null };
		UIDefaults uiDefaults = UIManager.getLookAndFeelDefaults();
		// Putting the array into the LAF defaults is the call itself; the result is only available
		// if the LAF reacts to the put synchronously.
		uiDefaults.put(UI_DEFAULTS_KEY_REMOTE_CEZANNE_METHOD_INVOCATION, invocation);
		// Clearing the key right away means a later put is seen as a new call and the array is not
		// kept in the defaults.
		uiDefaults.put(UI_DEFAULTS_KEY_REMOTE_CEZANNE_METHOD_INVOCATION, null);
		// Stays null if the active LAF does not handle the key, so every caller must cope with a
		// null result.
		return invocation[2];
	}

	/**
	 * Returns the name of this class' default LAF.
	 * 
	 */
	public String getLookAndFeelClassName()
	{
		// Returns null here, so isLookAndFeelActive() is false on this class unless a subclass
		// supplies a name.
		return null;
	}

	/**
	 * Checks whether this class' default LAF is active or not.
	 * <p>This is a convenience method, which internally calls 
	 * isLookAndFeelActive(String)
	 * @return <code>true</code> if this class' default LAF is currently active.
	 */
	public boolean isLookAndFeelActive()
	{
		return isLookAndFeelActive(getLookAndFeelClassName());
	}

	/**
	 * Checks whether the provided LAF is currently active or not.
	 * @param lookAndFeelClassName
	 *            the full-qualified class name of the LAF class, like
	 *            "javax.swing.plaf.nimbus.NimbusLookAndFeel"
	 * @return <code>true</code> if the provided LAF is currently active.
	 */
	protected boolean isLookAndFeelActive(String lookAndFeelClassName)
	{
		LookAndFeel laf = UIManager.getLookAndFeel();
		if (laf == null)
		{
			return false;
		}
		// Compares the exact runtime class name; a subclass of the named LAF does not count as
		// active.
		return laf.getClass().getName().equals(lookAndFeelClassName);
	}

	/**
	 * Switches the look and feel of the entire application to the specified LAF
	 * and then calls {@link #updateUiAfterLookAndFeelSwitch()}.
	 * 
	 * @param fullClassName
	 *            the full-qualified class name of the LAF, like "com.acme.FooLaf"
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws UnsupportedLookAndFeelException
	 */
	public void switchLookAndFeel(String fullClassName) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
			UnsupportedLookAndFeelException
	{
		UIManager.setLookAndFeel(fullClassName);
		updateUiAfterLookAndFeelSwitch();
	}

	/**
	 * Switches the look and feel of the entire application to the specified LAF
	 * and then calls {@link #updateUiAfterLookAndFeelSwitch()}.
	 * 
	 * @param laf
	 *            the LAF to switch to
	 * @throws UnsupportedLookAndFeelException
	 */
	public void switchLookAndFeel(LookAndFeel laf) throws UnsupportedLookAndFeelException
	{
		UIManager.setLookAndFeel(laf);
		updateUiAfterLookAndFeelSwitch();
	}

	/**
	 * Updates all UIs (= entire UI trees, respectively) after a LAF switch. 
	 * Override to customize.
	 */
	public void updateUiAfterLookAndFeelSwitch()
	{
		updateAllUIs();
	}

	/**
	 * Updates all UIs of component trees in the current application.
	 * <p>If Cezanne's utility class is available on the class path, its update method
	 * is used. Otherwise, a fallback to the standard update
	 * method (<code>SwingUtilities#updateComponentTreeUI(...)</code>) is done for every window.</p>
	 */
	public void updateAllUIs()
	{
		try
		{
			// Looked up by name so this class has no compile-time dependency on the utility class.
			Class<?> cezanneUtilClass = Class.forName("de.torrito.cezanne.util.CezanneUtil");
			Method updateAllUIsMethod = cezanneUtilClass.getMethod("updateAllUIs");
			updateAllUIsMethod.invoke(null);
			return;
		}
		catch (InvocationTargetException exception)
		{
			// An exception thrown inside the utility method is printed and then the standard
			// update still runs below.
			exception.printStackTrace();
		}
		catch (Throwable e)
		{
			// utility class not available: fall back to the standard update
		}

		for (Window window : Window.getWindows())
		{
			// Windows of this class are left out of the tree update.
			if ("org.swingexplorer.internal.FrmSwingExplorer".equals(window.getClass().getName()))
			{
				continue;
			}
			SwingUtilities.updateComponentTreeUI(window);
		}

	}

	/**
	 * Updates the UI of the component tree of the passed component.
	 * <p>If Cezanne's utility class is available on the class path, its update method
	 * is used. Otherwise, a fallback to the standard update
	 * method (<code>SwingUtilities#updateComponentTreeUI(...)</code>) is done.</p>
	 * @param component
	 *            the component whose UI is to be updated.
	 */
	public void updateComponentTreeUI(Component component)
	{
		try
		{
			Class<?> cezanneUtilClass = Class.forName("de.torrito.cezanne.util.CezanneUtil");
			Method updateComponentTreeRootUi = cezanneUtilClass.getMethod("updateComponentTreeRootUi", Component.class);
			updateComponentTreeRootUi.invoke(null, component);
			return;
		}
		catch (InvocationTargetException exception)
		{
			// As in updateAllUIs, a failure inside the utility method is printed and the standard
			// update still follows.
			exception.printStackTrace();
		}
		catch (Throwable e)
		{
			// utility class not available: fall back to the standard update
		}

		SwingUtilities.updateComponentTreeUI(component);
	}

	/**
	 * Determines if transitions (=animations) are enabled for a passed <code>component</code>.
	 * @param component
	 *            a component
	 * @return <code>true</code> if transitions are enabled (default), e.g. if
	 *         no setting for the component could be found; <code>false</code> for a
	 *         <code>null</code> component.
	 * @see #setTransitionsEnabled(JComponent, boolean)
	 */
	public boolean isTransitionsEnabled(JComponent component)
	{
		if (component == null)
		{
			// A null component reports disabled, even though an unset property otherwise means
			// enabled.
			return false;
		}
		Object transitionsEnabled = component.getClientProperty(CLIENTPROPERTYNAME_TRANSITIONS_ENABLED);
		// the default behaviour is 'enabled'
		return !Boolean.FALSE.equals(transitionsEnabled);
	}

	/**
	 * Enables or disables transitions (animations) for a component. 
	 * <p>This is
	 * a convenience method, to avoid dealing explicitly with low-level client property manipulation.
	 * @param component
	 *            a component
	 * @param enabled
	 *            if set to <code>true</code>, enables animations for the component
	 * @see #isTransitionsEnabled(JComponent)
	 */
	public void setTransitionsEnabled(JComponent component, boolean enabled)
	{
		if (component == null)
		{
			return;
		}
		// isTransitionsEnabled returns false for a missing flag only when it is Boolean.FALSE, so
		// an absent flag counts as enabled and needs no refresh.
		if (enabled == isTransitionsEnabled(component))
		{
			// nothing to do
			return;
		}
		// first force disable before the context is refreshed
		if (!enabled)
		{
			// The flag must be in place before the refresh so the refreshed context already sees
			// transitions as disabled.
			component.putClientProperty(CLIENTPROPERTYNAME_TRANSITIONS_ENABLED, Boolean.FALSE);
		}

		// Refresh happens between the two flag changes: after setting FALSE when disabling, before
		// removing the flag when enabling.
		invokeRemoteCezanneMethod(REMOTE_METHOD_NAME_REFRESH_CONTEXT, component);
		if (enabled)
		{
			// now, at the end, remove the property flag to not pollute the component unnecessarily
			component.putClientProperty(CLIENTPROPERTYNAME_TRANSITIONS_ENABLED, null);
		}
	}

	/**
	 * Returns the product runtime signature, which is e.g. a 
	 * combination of provider name, product name and product version.
	 * Example: 'Acme Inc. (XYZ 1.2.3)'
	 * @return the product runtime signature; may be <code>null</code>.
	 */
	public String getProductRuntimeSignature()
	{
		return UIManager.getLookAndFeelDefaults().getString(UI_DEFAULTS_KEY_PRODUCT_RUNTIME_SIGNATURE);
	}

	/**
	 * Loads the specified theme design.
	 * @param url
	 *            the URL of the theme design
	 * @throws IOException
	 */
	public void loadThemeDesign(URL url) throws IOException
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_NAME_LOAD_THEME_DESIGN, url);
	}

	/**
	 * Removes a previously loaded theme design.
	 */
	public void removeThemeDesign()
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_NAME_REMOVE_THEME_DESIGN);
	}

	/**
	 * Returns the effective scale of the passed <code>component</code>.
	 * <p>Note that this is a convenience method, i.e. it is equivalent to 
	 * getCumulatedScale(JComponent, SCALE_TYPE_COMMON).</p>
	 * @param component
	 *            a component
	 * @return the effective scale
	 */
	@Deprecated
	public float getEffectiveScale(JComponent component)
	{
		return getCumulatedScale(component, SCALE_TYPE_COMMON);
	}

	/**
	 * Returns the local scale of the passed component for SCALE_TYPE_COMMON,
	 * including inherited scales.
	 * @param component
	 *            a component
	 * @return the local scale
	 */
	@Deprecated
	public float getLocalScale(JComponent component)
	{
		return getLocalScale(component, SCALE_TYPE_COMMON, true);
	}

	/**
	 * Sets the local scale of the passed component for SCALE_TYPE_COMMON,
	 * inheriting to its children.
	 * @param component
	 *            a component
	 * @param value
	 *            the local scale
	 */
	@Deprecated
	public void setLocalScale(JComponent component, float value)
	{
		setLocalScale(component, value, SCALE_TYPE_COMMON, true);
	}

	/**
	 * The accumulation of the local scales which are configured on the passed component,
	 * and also on all it's anchestors along the hierarchy, combined with the global scale.
	 * @see {@link #setLocalScale(JComponent, float, int, boolean)}, 
	 * and {@link #getLocalScale(JComponent, int, boolean)}.
	 * @param component
	 *            a component
	 * @param scaleType
	 *            one of SCALE_TYPE_*, a constant of this class.
	 * @return the cumulated scale of the component. If no numeric result is
	 * available, <code>1f</code> is returned.
	 */
	public float getCumulatedScale(JComponent component, int scaleType)
	{
		// scaleType is autoboxed to Integer in the parameter array.
		Object cumulatedScale = invokeRemoteCezanneMethod(REMOTE_METHOD_GET_CUMULATED_SCALE, component, scaleType);
		if (cumulatedScale instanceof Number)
		{
			return ((Number) cumulatedScale).floatValue();
		}
		// 1f is the neutral factor, used whenever the LAF returns null or a non-number, e.g. when
		// it is not active.
		return 1f;
	}

	/**
	 * Returns the local scale factor set to the passed component.
	 * @see {@link #setLocalScale(JComponent, float, int, boolean)}
	 * @param component
	 *            a component
	 * @param scaleType
	 *            one of SCALE_TYPE_* (these constants are in this class)
	 * @param inheriting
	 *            whether the inheriting local scale is queried
	 * @return the local scale that is applied to the passed component;
	 *            <code>1f</code> if no numeric result is available
	 */
	public float getLocalScale(JComponent component, int scaleType, boolean inheriting)
	{
		Object localScale = invokeRemoteCezanneMethod(REMOTE_METHOD_GET_LOCAL_SCALE, component, scaleType, inheriting);
		if (localScale instanceof Number)
		{
			return ((Number) localScale).floatValue();
		}
		return 1f;
	}

	/**
	 * Sets a local scale factor to the passed component.
	 * 
	 * @see {@link #getLocalScale(JComponent, int, boolean)}
	 * @param component
	 *            a component
	 * @param value
	 *            the amount of scaling
	 * @param scaleType
	 *            one of SCALE_TYPE_* (these constants are in this class)
	 * @param inheriting
	 *            whether the local scale is inherited by the component's children
	 */
	public void setLocalScale(JComponent component, float value, int scaleType, boolean inheriting)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_LOCAL_SCALE, component, value, scaleType, inheriting);
	}

	/**
	 * Sets the global scale factor as a string in the UI defaults.
	 * @param globalScale
	 *            the global scale to be applied to the LAF
	 */
	@Deprecated
	public void setGlobalScale(float globalScale)
	{
		// Stored as a String in the global defaults, not the LAF defaults, unlike the remote
		// setGlobalScale(float, int).
		UIManager.getDefaults().put(UI_DEFAULTS_KEY_SCALE, Float.valueOf(globalScale).toString());
	}

	/**
	 * Sets the global scale factor for the application scope.
	 * @param globalScale
	 *            the global scale to be applied to the LAF
	 * @param scaleType
	 *            one of SCALE_TYPE... constants in {@link CezanneLookAndFeelControl}.
	 */
	public void setGlobalScale(float globalScale, int scaleType)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_GLOBAL_SCALE, globalScale, scaleType);
	}

	/**
	 * Returns the global scale of the LAF.
	 * 
	 * @return the global scale if the LAF returns one; otherwise <code>1f</code>
	 */
	@Deprecated
	public float getGlobalScale()
	{
		Object returnValue = invokeRemoteCezanneMethod(REMOTE_METHOD_GET_GLOBAL_SCALE);
		// Only a Float result is accepted; another Number type such as Double falls back to 1f.
		if (returnValue instanceof Float)
		{
			return ((Float) returnValue).floatValue();
		}
		return 1f;
	}

	/**
	 * Returns the global scale of the LAF for the passed scale type.
	 * 
	 * @return the global scale if the LAF returns one; otherwise <code>1f</code>
	 * @param scaleType
	 *            one of SCALE_TYPE... constants in {@link CezanneLookAndFeelControl}
	 */
	public float getGlobalScale(int scaleType)
	{
		float globalScale = 1f;

		// Passes the scale type, whereas getGlobalScale() sends no parameters; the LAF
		// distinguishes the two by parameter count.
		Object returnValue = invokeRemoteCezanneMethod(REMOTE_METHOD_GET_GLOBAL_SCALE, Integer.valueOf(scaleType));
		// As in getGlobalScale(), only a Float result is accepted.
		if (returnValue instanceof Float)
		{
			globalScale = ((Float) returnValue).floatValue();
		}
		return globalScale;
	}

	/**
	 * Configures the value display of a slider.
	 * 
	 * @param slider
	 *            the slider to be configured; must not be <code>null</code>
	 * @param sliderValueNumberFormat
	 *            the sliders number format
	 * @param prototypeDisplayValue
	 *            the 'widest' expected value that can be displayed as the slider's value.
	 * @throws IllegalArgumentException if <code>slider</code> is <code>null</code>
	 */
	public void configureSliderValueDisplay(JSlider slider, NumberFormat sliderValueNumberFormat, String prototypeDisplayValue)
	{
		if (slider == null)
		{
			throw new IllegalArgumentException("Slider must not be null.");
		}
		// The two values are the array entries 0 and 1 in the array 
		slider.putClientProperty(CLIENTPROPERTYNAME_SLIDER_VALUE_DISPLAY_CONFIG,
				new Object[]
				{ sliderValueNumberFormat, prototypeDisplayValue });

	}

	/**
	 * Returns the globally configured pattern used for text highlighting.
	 * @return the pattern
	 */
	public String getTextHighlightPattern()
	{
		return UIManager.getLookAndFeelDefaults().getString(UIDEFAULTSKEY_TEXT_HIGHTLIGHT_PATTERN);
	}

	/**
	 * Globally configures a new pattern that is used for text highlighting.
	 * @param textHighlightPattern
	 *            the pattern to be configured
	 */
	public void setTextHighlightPattern(String textHighlightPattern)
	{
		UIManager.getLookAndFeelDefaults().put(UIDEFAULTSKEY_TEXT_HIGHTLIGHT_PATTERN, textHighlightPattern);
	}

	/**
	 * Returns the globally configured text highlight color.
	 * @return the color
	 */
	public Color getTextHighlightColor()
	{
		return UIManager.getLookAndFeelDefaults().getColor(UIDEFAULTSKEY_TEXT_HIGHTLIGHT_COLOR);
	}

	/**
	 * Globally configures the text highlight color that is used for 
	 * every piece of matching text.
	 * @param textHighlightColor
	 *            the color
	 */
	public void setTextHighlightColor(Color textHighlightColor)
	{
		UIManager.getLookAndFeelDefaults().put(UIDEFAULTSKEY_TEXT_HIGHTLIGHT_COLOR, textHighlightColor);
	}

	/**
	 * Registers an overriding style for the default style of a specific 
	 * component type.
	 * @param componentTypeName
	 *            the name of the component type this styling is applied to
	 * @param overridingStyleName
	 *            the overriding style to be set as the default
	 */
	public void overrideDefaultStyle(String componentTypeName, String overridingStyleName)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_OVERRIDE_DEFAULT_STYLE, componentTypeName, overridingStyleName);
	}

	/**
	 * Returns a container for UI customization in the leading area of the title pane.
	 * @param anchestor
	 *            the root pane whose title pane is used
	 * @return the component or <code>null</code> if no leading title pane customization container could be found
	 */
	public JComponent getLeadingTitlePaneCustomizationContainer(JRootPane anchestor)
	{
		// The cast throws ClassCastException if the LAF returns something other than a JComponent;
		// null passes through.
		return (JComponent) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_LEADING_TITLEPANE_CUSTOMIZATION_CONTAINER, anchestor);
	}

	/**
	 * Returns a container for UI customization in the trailing area of the title pane.
	 * @param anchestor
	 *            the root pane whose title pane is used
	 * @return the component or <code>null</code> if no trailing title pane customization container could be found
	 */
	public JComponent getTrailingTitlePaneCustomizationContainer(JRootPane anchestor)
	{
		return (JComponent) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_TRAILING_TITLEPANE_CUSTOMIZATION_CONTAINER, anchestor);
	}

	/**
	 * Overrides the font style attribute of the passed component.
	 * @param component
	 *            the component
	 * @param fontStyle
	 *            the font style
	 */
	public void overrideFontStyle(JComponent component, int fontStyle)
	{
		// "FontStyle" names the attribute and must match the name used when reverting.
		invokeRemoteCezanneMethod(REMOTE_METHOD_OVERRIDE_COMPONENT_ATTRIBUTE, component, "FontStyle", Integer.valueOf(fontStyle));
	}

	/**
	 * Revokes an override for the font style attribute of the passed component
	 * which has previously been configured using
	 * {@link #overrideFontStyle(JComponent, int)}
	 * @param component
	 *            the component
	 */
	public void revertOverriddenFontStyle(JComponent component)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_REVERT_OVERRIDDEN_COMPONENT_ATTRIBUTE, component, "FontStyle");
	}

	/**
	 * Sets the validation state to a JComponent.
	 * @param component
	 *            the component for which the validation state is to be set
	 * @param state
	 *            the validation state as one of the {@link #VALIDATION_STATE_NONE} ,
	 *            {@link #VALIDATION_STATE_INVALID} constants
	 */
	public void setValidationState(JComponent component, int state)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_VALIDATION_STATE, component, Integer.valueOf(state));

	}

	/**
	 * Sets whether the specified tab in the specified NetBeans tabbed container is closable.
	 * @param tabbedContainer
	 *            the NetBeans tabbed container
	 * @param tabIndex
	 *            the index of the tab to be configured
	 * @param closable
	 *            the closability state
	 */
	public void setNetBeansTabbedContainerTabClosable(JComponent tabbedContainer, int tabIndex, boolean closable)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_NETBEANS_TABBEDCONTAINER_TAB_CLOSABLE, tabbedContainer, Integer.valueOf(tabIndex),
				Boolean.valueOf(closable));
	}

	/**
	 * Queries whether the specified tab in the specified NetBeans tabbed container is closable.
	 * @param tabbedContainer
	 *            the NetBeans tabbed container
	 * @param tabIndex
	 *            the index of the tab whose 'closable' state is about to be queried
	 * @return <code>true</code> only if the LAF reports the tab as closable
	 */
	public boolean isNetBeansTabbedContainerTabClosable(JComponent tabbedContainer, int tabIndex)
	{
		// Any result other than Boolean.TRUE, including null when the LAF does not respond, yields
		// false.
		return Boolean.TRUE.equals(invokeRemoteCezanneMethod(REMOTE_METHOD_IS_NETBEANS_TABBEDCONTAINER_TAB_CLOSABLE, tabbedContainer,
				Integer.valueOf(tabIndex)));
	}

	/**
	 * Returns the leading tabbed pane container for tab pane customization if supported.
	 * @param tabbedPane
	 *            the tabbed pane
	 * @return a component or <code>null</code>
	 */
	public JComponent getLeadingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane)
	{
		return (JComponent) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_LEADING_TABBEDPANE_CUSTOMIZATION_CONTAINER, tabbedPane);
	}

	/**
	 * Returns the trailing tabbed pane container for tab pane customization if supported.
	 * @param tabbedPane
	 *            the tabbed pane
	 * @return a component or <code>null</code>
	 */
	public JComponent getTrailingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane)
	{
		return (JComponent) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_TRAILING_TABBEDPANE_CUSTOMIZATION_CONTAINER, tabbedPane);
	}

	/**
	 * Returns an area in a tabbed container at leading position for
	 * customization.
	 * @param tabbedContainer
	 *            the tabbed container
	 * @return a container or <code>null</code>
	 */
	public JComponent getLeadingTabbedContainerCustomizationContainer(JComponent tabbedContainer)
	{
		return (JComponent) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_LEADING_TABBEDCONTAINER_CUSTOMIZATION_CONTAINER, tabbedContainer);
	}

	/**
	 * Returns an area in a tabbed container at trailing position for
	 * customization.
	 * @param tabbedContainer
	 *            the tabbed container
	 * @return a container or <code>null</code>
	 */
	public JComponent getTrailingTabbedContainerCustomizationContainer(JComponent tabbedContainer)
	{
		return (JComponent) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_TRAILING_TABBEDCONTAINER_CUSTOMIZATION_CONTAINER,
				tabbedContainer);
	}

	/**
	 * Styles a table cell render component according to the state of the table cell.
	 * @param tableCellComponent
	 *            the component that is returned by a table cell renderer
	 * @param table
	 *            the table
	 * @param value
	 *            the table cell value
	 * @param isSelected
	 *            <code>true</code> if the table cell is selected
	 * @param hasFocus
	 *            <code>true</code> if the table cell has the focus
	 * @param row
	 *            the row index
	 * @param column
	 *            the column index
	 */
	public void styleTableCellRenderComponent(Component tableCellComponent, JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_STYLE_TABLE_CELL_RENDER_COMPONENT, tableCellComponent, table, value,
				Boolean.valueOf(isSelected), Boolean.valueOf(hasFocus), Integer.valueOf(row), Integer.valueOf(column));
	}

	/**
	 * Configures an action button in a component's UI.
	 * @param component
	 * 		 the component
	 * @param componentActionButtonUiDescriptor
	 * 		 the type of the component action button
	 * @param activated
	 *          whether the action button is supported
	 * @param customAction
	 *            a custom action for the button, or <code>null</code>
	 */
	public void setComponentActionButton(JComponent component, Object componentActionButtonUiDescriptor, boolean activated, Action customAction)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_COMPONENT_ACTION_BUTTON, component, componentActionButtonUiDescriptor,
				Boolean.valueOf(activated), customAction);
	}

	/**
	 * Returns the action of a component action button that was previously configured by 
	 * {@link #setComponentActionButton(JComponent, Object, boolean, Action)}.
	 * @param component
	 * 		 the component
	 * @param componentActionButtonUiDescriptor
	 * 		 the type of the component action button
	 * @return the action or <code>null</code>
	 */
	public Action getComponentActionButtonAction(JComponent component, Object componentActionButtonUiDescriptor)
	{
		return (Action) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_COMPONENT_ACTION_BUTTON_ACTION, component, componentActionButtonUiDescriptor);
	}

	/**
	 * Configures a text field hint, as a String, on the text field (a text field hint is a 
	 * text that is displayed as a placeholder).
	 * @param textField
	 * 		  the text field
	 * @param textHint
	 * 		  the hint text
	 */
	public void setTextFieldHint(JTextField textField, String textHint)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_TEXT_FIELD_HINT, textField, textHint);
	}

	/**
	 * Queries the string that is configured as text field hint on the 
	 * text field.
	 * @param textField
	 * 		  the text field
	 * @return the string or <code>null</code>
	 */
	public String getTextFieldHint(JTextField textField)
	{
		return (String) invokeRemoteCezanneMethod(REMOTE_METHOD_GET_TEXT_FIELD_HINT, textField);
	}

	/**
	 * Applies an extended font style attribute to a JComponent.
	 * @param component
	 *            a component
	 * @param underline
	 *            a Boolean state to define underline (<code>true</code>)/ none underline (<code>false</code>) / an
	 *            unspecified underline state (<code>null</code>)
	 */
	public void setExtendedFontStyle(JComponent component, Boolean underline)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_EXTENDED_FONT_STYLE, component, underline);

	}

	/**
	 * Checks whether linewrap is enabled on the passed component.
	 * @param component
	 *            the component - typically a text or text area - to be checked for linewrap.
	 * @return <code>true</code> if linewrap is enabled, <code>false</code> otherwise
	 */
	public boolean isLinewrapEnabled(JComponent component)
	{
		return Boolean.TRUE.equals(invokeRemoteCezanneMethod(REMOTE_METHOD_IS_LINEWRAP_ENABLED, component));
	}

	/**
	 * Establishes or disables linewrap on the passed component.
	 * 
	 * @param component
	 *            the component - typically a text or text area
	 * @param linewrapEnabled
	 *            if <code>true</code>, establishes linewrap for the passed component
	 */
	public void setLinewrapEnabled(JComponent component, boolean linewrapEnabled)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_SET_LINEWRAP_ENABLED, component, Boolean.valueOf(linewrapEnabled));
	}

	/**
	 * Resets the background color of a component.
	 * @param component
	 *            The component whose background is about to be reset.
	 * @return <code>true</code> if the background has actually been changed.
	 */
	public boolean resetBackgroundColor(JComponent component)
	{
		return Boolean.TRUE.equals(invokeRemoteCezanneMethod(REMOTE_METHOD_RESET_BACKGROUND_COLOR, component));
	}

	/**
	 * Adds a resource bundle to Cezanne's resource bundles.
	 * @param baseName  
	 * 		the base name of the resource bundle
	 * @param classLoader
	 *   the class loader from which the bundle is loaded
	 */
	public void addResourceBundle(String baseName, ClassLoader classLoader)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_ADD_RESOURCE_BUNDLE, baseName, classLoader);
	}

	/**
	 * Removes a resource bundle from Cezanne's resource bundles.
	 * @param baseName  
	 * 		the base name of the resource bundle
	 */
	public void removeResourceBundle(String baseName)
	{
		invokeRemoteCezanneMethod(REMOTE_METHOD_REMOVE_RESOURCE_BUNDLE, baseName, null);
	}

	/**
	 * Sets the desired border assimilation mode on a {@link JComponent}.
	 * @param component
	 *            the component to configure
	 * @param borderAssimilationMode
	 *            one of {@link #BORDER_ASSIMILATION_OFF} /
	 *            {@link #BORDER_ASSIMILATION_MEDIUM} /
	 *            {@link #BORDER_ASSIMILATION_AGGRESSIVE}
	 */
	public void setBorderAssimilation(JComponent component, String borderAssimilationMode)
	{
		if (component == null)
		{
			return;
		}
		component.putClientProperty(CLIENTPROPERTYNAME_BORDER_ASSIMILATION, borderAssimilationMode);
	}
}
