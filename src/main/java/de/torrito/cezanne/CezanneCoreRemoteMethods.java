/*
 * Exposes look-and-feel operations as public reflection-target methods, mostly thin forwards to
 * CezanneUtil, CezanneScaling, the UI delegates of root and tabbed panes, or client properties on
 * the component passed in. The only instance state is the look and feel given to the constructor,
 * which theme design loading, global scale setting and handler registration use. Per-component
 * state lives on the component itself, in client properties and style holders, so calls for
 * different components do not touch each other. Methods that change a style holder then re-enable
 * repainting on the component's context, when the component has one.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.scaling.CezanneScaling;
import de.torrito.cezanne.swing.CezanneMenuBarHost;
import de.torrito.cezanne.swing.CezanneRootPaneUI;
import de.torrito.cezanne.swing.CezanneTabbedPaneUI;
import de.torrito.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.torrito.cezanne.swing.rootpane.CezanneWindowTitlePane;
import de.torrito.cezanne.uidefaults.CezanneUIDefaults;
import de.torrito.cezanne.util.CezanneClientPropertyKeys;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;
import de.torrito.util.integrated.ReflectionTarget;

import java.awt.Color;
import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.RootPaneUI;
import javax.swing.plaf.TabbedPaneUI;

@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneCoreRemoteMethods {

	/**
	 * Read by the theme design, setGlobalScale and listener registration methods;
	 * getGlobalScale(int) ignores it and looks the look and feel up itself.
	 */
	protected CezanneLookAndFeel lookAndFeel;

	// Attribute names and message parts, stored XOR-encoded and decoded once at class load
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * XORs each char with a key picked by its position and interns the result; running the same
	 * function on its own output gives back the input.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key repeats every five positions, so positions 0, 5, 10 and so on share one key.
			switch (index % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 89;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	public CezanneCoreRemoteMethods(CezanneLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}
	
	@ReflectionTarget
	public <T extends JComponent> void refreshContext(T component) {
		CezanneUtil.refreshComponent(component);
	}

	@ReflectionTarget
	public <T extends JComponent> void updateStyle(T component) {
		CezanneUtil.updateStyle(component);
	}

	@ReflectionTarget
	public void loadThemeDesign(URL themeDesignURL) throws IOException {
		CezanneUtil.loadThemeDesign(lookAndFeel.getDefaults(), themeDesignURL);
	}

	@ReflectionTarget
	public void removeThemeDesign() {
		CezanneUtil.removeThemeDesign(lookAndFeel.getDefaults());
	}

	@ReflectionTarget
	public float getCumulatedScale(JComponent component, int type) {
		return CezanneScaling.getCumulatedContextScale(component, type);
	}
	
	@ReflectionTarget
	public float getLocalScale(JComponent component, int type, boolean inheriting) {
		return CezanneScaling.getLocalScale(component, type, inheriting);
	}
	
	@ReflectionTarget
	public void setLocalScale(JComponent component, float scale, int type, boolean inheriting) {
		CezanneScaling.setLocalScale(component, scale, type, inheriting);
	}
	
	@ReflectionTarget
	public void setGlobalScale(float scale, int type) {
		CezanneScaling.setGlobalScale(lookAndFeel, scale, type);
	}

	/**
	 * The leading container is the host's content component; null comes back for a null root pane,
	 * a root pane UI that is not a CezanneRootPaneUI, or a title pane of another type.
	 */
	@ReflectionTarget
	public JComponent getLeadingTitlePaneCustomizationContainer(JRootPane rootPane) {
    	JComponent container = null;
		CezanneMenuBarHost host = getTitlePaneCustomizer(rootPane);
		if (host != null) {
			container = host.getContentComponent();
		}
		return container;
	}

	/**
	 * Same lookup as the leading variant, but returns the host's parent component instead of its
	 * content component.
	 */
	@ReflectionTarget
	public JComponent getTrailingTitlePaneCustomizationContainer(JRootPane rootPane) {
    	JComponent container = null;
		CezanneMenuBarHost host = getTitlePaneCustomizer(rootPane);
		if (host != null) {
			container = host.getParentComponent();
		}
		return container;
	}

	/**
	 * A window title pane hands out its host through getPaneUI, while an internal frame title pane
	 * is itself the host.
	 */
	protected CezanneMenuBarHost getTitlePaneCustomizer(JRootPane rootPane) {
    	CezanneMenuBarHost host = null;
		if (rootPane != null) {
			RootPaneUI ui = rootPane.getUI();
			if (ui instanceof CezanneRootPaneUI) {
				JComponent titlePane = ((CezanneRootPaneUI) ui).getTitlePane();
				if (titlePane instanceof CezanneWindowTitlePane) {
					host = ((CezanneWindowTitlePane) titlePane).getPaneUI();
				}
				if (titlePane instanceof CezanneInternalFrameTitlePane) {
					host = (CezanneInternalFrameTitlePane) titlePane;
				}
			}
		}
    	return host;
	}

	/**
	 * Creates and attaches a style holder on first use, then accepts exactly one attribute name;
	 * any other name throws IllegalArgumentException, and the value must be an Integer or the cast
	 * throws ClassCastException.
	 */
	@ReflectionTarget
	public void overrideComponentAttribute(JComponent component, String attributeName, Object value) {
		StyleHolder holder = CezanneUtil.getStyleHolder(component);
		if (holder == null) {
			holder = new StyleHolder();
			CezanneUtil.setStyleHolder(component, holder);
		}
		if (CezanneStrings.equals(attributeName, STRINGS[3])) {
			holder.setValue((Integer) value);
		} else {
			throw new IllegalArgumentException(STRINGS[5] + attributeName + STRINGS[4]);
		}
		// Repainting is re-enabled so the changed holder value takes effect on screen.
		CezanneContext context = CezanneUtil.getContext(component);
		if (context != null) {
			context.setRepaintEnabled(true);
		}
	}

	/**
	 * Does nothing when the component has no style holder; otherwise clears the single supported
	 * attribute and throws IllegalArgumentException for any other name.
	 */
	@ReflectionTarget
	public void revertOverriddenComponentAttribute(JComponent component, String attributeName) {
		StyleHolder holder = CezanneUtil.getStyleHolder(component);
		if (holder != null) {
			if (CezanneStrings.equals(attributeName, STRINGS[2])) {
				holder.setValue(null);
			} else {
				throw new IllegalArgumentException(STRINGS[0] + attributeName + STRINGS[1]);
			}
			// Once the holder reports nothing set, it is detached from the component.
			if (holder.isUnset()) {
				CezanneUtil.clearStyleHolder(component);
			}
			CezanneContext context = CezanneUtil.getContext(component);
			if (context != null) {
				context.setRepaintEnabled(true);
			}
		}
	}

	/**
	 * The integer is used as an ordinal of CezanneValidationState, so it must lie in the range of
	 * that enum's constants or the array access throws; null selects ordinal 0.
	 */
	@ReflectionTarget
	public void setValidationState(JComponent component, Integer intState) {
		CezanneValidationState[] states = CezanneValidationState.values();
		int state = intState == null ? 0 : intState;
		CezanneUtil.setValidationState(component, states[state]);
	}

	@ReflectionTarget
	public void overrideDefaultStyle(String componentTypeName, String overridingStyleName) {
		CezanneUtil.setLookAndFeelDefault(componentTypeName, overridingStyleName);
	}

	/**
	 * Same as asking for scale type 0.
	 */
	@ReflectionTarget
	public Float getGlobalScale() {
		return getGlobalScale(0);
	}

	/**
	 * Returns 1.0 when no Cezanne look and feel is found; the local variable shadows the field, so
	 * this never reads the instance's look and feel.
	 */
	@ReflectionTarget
	public Float getGlobalScale(int type) {
		float scale = 1.0f;
		CezanneLookAndFeel lookAndFeel = CezanneUtil.getCezanneLookAndFeel(null);
		if (lookAndFeel != null) {
			scale = CezanneScaling.getScale(lookAndFeel, type);
		}
		return scale;
	}

	@ReflectionTarget
	public JComponent getLeadingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
		return getTabbedPaneCustomizer(tabbedPane, true);
	}
	
	@ReflectionTarget
	public JComponent getTrailingTabbedPaneCustomizationContainer(JTabbedPane tabbedPane) {
		return getTabbedPaneCustomizer(tabbedPane, false);
	}

	/**
	 * Returns null unless the tabbed pane uses CezanneTabbedPaneUI; the flag picks the leading or
	 * trailing customizer.
	 */
	public JComponent getTabbedPaneCustomizer(JTabbedPane tabbedPane, boolean leading) {
		JComponent container = null;
		if (tabbedPane != null) {
			TabbedPaneUI ui = tabbedPane.getUI();
			if (ui instanceof CezanneTabbedPaneUI) {
				CezanneTabbedPaneUI cezanneUi = (CezanneTabbedPaneUI) ui;
				if (leading) {
					container = cezanneUi.getLeadingCustomizer();
				} else {
					container = cezanneUi.getTrailingCustomizer();
				}
			}
		}
		return container;
	}

	@ReflectionTarget
	public void styleTableCellRenderComponent(Component renderComponent, JTable table, Object value, Boolean selected, Boolean focused, Integer rowIndex, Integer columnIndex) {
		CezanneUtil.styleTableRenderComponent(renderComponent, table, value, selected.booleanValue(), focused.booleanValue(), rowIndex.intValue(), columnIndex.intValue());
	}

	/**
	 * A true supportedObject binds customAction to the type, creating the bindings on first use;
	 * anything else unbinds the type, and nothing happens if no bindings exist yet.
	 */
	@ReflectionTarget
	public void setComponentActionButton(JComponent component, Object type, Boolean supportedObject, Action customAction) {
		if (component != null) {
			ActionBindings bindings = null;
			Object bindingsProperty = component.getClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS);
			if (bindingsProperty instanceof ActionBindings) {
				bindings = (ActionBindings) bindingsProperty;
			}
			boolean visibility = Boolean.TRUE.equals(supportedObject);
			if ((bindings != null) || visibility) {
				if (visibility) {
					if (bindings == null) {
						bindings = new ActionBindings(component);
					}
					bindings.bind(type, customAction);
					// Storing null first makes the second put fire a property change even though
					// the same bindings instance is stored again, since an equal old and new value
					// would fire no event.
					component.putClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS, null);
					component.putClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS, bindings);
				} else if (bindings != null) {
					bindings.unbind(type);
					component.putClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS, null);
					component.putClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS, bindings);
				}
			}
		}
	}

	/**
	 * Returns null for a null component, when no bindings are stored, or when nothing is bound to
	 * the type.
	 */
	@ReflectionTarget
	public Action getComponentActionButtonAction(JComponent component, Object type) {
		Action action = null;
		if (component != null) {
			Object bindingsProperty = component.getClientProperty(CezanneClientPropertyKeys.BUTTONOVERLAYS);
			if (bindingsProperty instanceof ActionBindings) {
				ActionBindings.ActionBinding actionBinding = ((ActionBindings) bindingsProperty).getBinding(type);
				if (actionBinding != null) {
					action = actionBinding.getAction();
				}
			}
		}
		return action;
	}

	@ReflectionTarget
	public void setTextFieldHint(JTextField textField, String hint) {
		if (textField != null) {
			textField.putClientProperty(CezanneClientPropertyKeys.TEXTHINT, hint);
			// Repaints at once so the new hint shows without waiting for another change.
			textField.repaint();
		}
	}

	@ReflectionTarget
	public String getTextFieldHint(JTextField textField) {
		String hint = null;
		if (textField != null) {
			Object hintProperty = textField.getClientProperty(CezanneClientPropertyKeys.TEXTHINT);
			if (hintProperty instanceof String) {
				hint = (String) hintProperty;
			}
		}
		return hint;
	}

	/**
	 * A null flag leaves the property untouched; false stores null, which removes the client
	 * property instead of storing Boolean.FALSE.
	 */
	@ReflectionTarget
	public void setExtendedFontStyle(JComponent component, Boolean underline) {
		if ((component != null) && (underline != null)) {
			Boolean value = null;
			if (underline.booleanValue()) {
				value = Boolean.TRUE;
			}
			component.putClientProperty(CezanneClientPropertyKeys.LINETHROUGH, value);
		}
	}

	/**
	 * The listener and method are wrapped in a MethodAction and registered as a component handler
	 * for the type; the uninstalled variant registers the same wrapper as a post handler.
	 */
	@ReflectionTarget
	public void addUiInstalledListener(Class<? extends JComponent> componentType, Object listener, Method listenerMethod) {
		lookAndFeel.addComponentHandler(componentType, new ComponentHandlers.MethodAction(listener, listenerMethod));
	}

	@ReflectionTarget
	public void addUiUninstalledListener(Class<? extends JComponent> componentType, Object listener, Method listenerMethod) {
		lookAndFeel.addComponentPostHandler(componentType, new ComponentHandlers.MethodAction(listener, listenerMethod));
	}

	/**
	 * Reports the forced special style flag through CezanneUtil.isSpecialStyleForced, and the
	 * setter below sets that same flag.
	 */
	@ReflectionTarget
	public Boolean isLinewrapEnabled(JComponent component) {
		return CezanneUtil.isSpecialStyleForced(component);
	}

	@ReflectionTarget
	public void setLinewrapEnabled(JComponent component, boolean linewrapEnabled) {
		CezanneUtil.setSpecialStyleForced(component, linewrapEnabled);
	}
	
	/**
	 * Returns false when the component's context is not a ComponentInfoContext. Otherwise it
	 * resolves the default background, clears the recorded installed background, applies the color
	 * and then records it as the installed background.
	 */
	@ReflectionTarget
	public boolean resetBackgroundColor(JComponent component) {
		CezanneContext context = CezanneUtil.getContext(component);
		if (context instanceof ComponentInfoContext) {
			CezanneComponentInfo componentInfo = ((ComponentInfoContext) context).getComponentInfo();
			Color color = context.resolveDefaultColor(ColorUsage.BACKGROUND);
			componentInfo.setInstalledColor(ColorUsage.BACKGROUND, null);
			component.setBackground(color);
			componentInfo.setInstalledColor(ColorUsage.BACKGROUND, color);
			return true;
		}
		return false;
	}
	
	/**
	 * Only CezanneUIDefaults uses the class loader; plain UIDefaults add the bundle by base name
	 * alone, and a null defaults table is skipped.
	 */
	@ReflectionTarget
	public void addResourceBundle(String baseName, ClassLoader loader) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		if (defaults instanceof CezanneUIDefaults) {
			((CezanneUIDefaults) defaults).loadBundle(baseName, loader);
		} else if (defaults != null) {
			defaults.addResourceBundle(baseName);
		}
	}
	
	/**
	 * The loader is not used here; the bundle is removed by base name from whatever defaults table
	 * is active.
	 */
	@ReflectionTarget
	public void removeResourceBundle(String baseName, ClassLoader loader) {
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		if (defaults != null) {
			defaults.removeResourceBundle(baseName);
		}
	}
}
