/*
 * Extends the static-field combo editor so that, before every value read, write, item listing or
 * selection, it reconfigures itself from the component behind the property. updateForProperty asks
 * the extension for the component's ControlDescriptor and takes its constants class. It then
 * collects the interface each component expects, one per sub-property when the property is a
 * composite, and passes the descriptor's matching values to configure. Each overridden hook calls
 * updateForProperty first and only then delegates to the superclass, so the superclass always
 * works on a freshly configured class and item list.
 */
package de.torrito.cezanne.windowbuilder;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.util.integrated.CodeGroup;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wb.core.controls.CCombo3;
import org.eclipse.wb.core.model.JavaInfo;
import org.eclipse.wb.internal.core.model.property.GenericProperty;
import org.eclipse.wb.internal.core.model.property.GenericPropertyComposite;
import org.eclipse.wb.internal.core.model.property.JavaProperty;
import org.eclipse.wb.internal.core.model.property.Property;
import org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor;

/**
 * Select a class for a control
 *
 */
@CodeGroup("cezanne-windowbuilder")
public class ControlClassPropertyEditor extends StaticFieldPropertyEditor {
	
	/**
	 * Sub properties of a composite property
	 */
	@CezanneReferenceInfo(id = 229, target = CezanneReferenceTarget.WINDOWBUILDER)
	protected static final SafeField<GenericProperty[]> compositeProperties;
	/**
	 * Holds the name resolved by the static block below; it is used only to build
	 * compositeProperties.
	 */
	private static final String fieldName;
	static {

		// decode the obfuscated constant
		char[] chars = "".toCharArray();
		int index = 0;
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// positions 0, 5 and 10 use 118 and position 7 uses 18.
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 18;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 7;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		// intern returns the pooled String instance for this text.
		fieldName = new String(chars).intern();
		// This must follow the assignment of fieldName, because the static block runs top to
		// bottom. compositeProperties.get is later used to read the sub-properties of a composite
		// property.
		compositeProperties = new SafeField<GenericProperty[]>(GenericPropertyComposite.class, fieldName);
	}

	/**
	 * The main extension
	 */
	protected CezanneWindowBuilderExtension extension;

	/**
	 * Create the editor
	 */
	public ControlClassPropertyEditor(CezanneWindowBuilderExtension extension) {
		this.extension = extension;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor#setValue(org.eclipse.wb.internal.core.model.property.Property, java.lang.Object)
	 */
	@Override
	public void setValue(Property property, Object value) throws Exception {
		// Reconfigure before the superclass maps the value, because the class and items set by
		// configure stay in place from whichever property was handled last.
		updateForProperty(property);
		super.setValue(property, value);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor#getText(org.eclipse.wb.internal.core.model.property.Property)
	 */
	@Override
	public String getText(Property property) throws Exception {
		updateForProperty(property);
		return super.getText(property);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor#selectItem(org.eclipse.wb.internal.core.model.property.Property, org.eclipse.wb.core.controls.CCombo3)
	 */
	@Override
	protected void selectItem(Property property, CCombo3 combo) throws Exception {
		updateForProperty(property);
		super.selectItem(property, combo);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor#toPropertyEx(org.eclipse.wb.internal.core.model.property.Property, org.eclipse.wb.core.controls.CCombo3, int)
	 */
	@Override
	protected void toPropertyEx(Property property, CCombo3 combo, int index) throws Exception {
		updateForProperty(property);
		super.toPropertyEx(property, combo, index);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.wb.internal.core.model.property.editor.StaticFieldPropertyEditor#addItems(org.eclipse.wb.internal.core.model.property.Property, org.eclipse.wb.core.controls.CCombo3)
	 */
	@Override
	protected void addItems(Property property, CCombo3 combo) throws Exception {
		updateForProperty(property);
		super.addItems(property, combo);
	}

	/**
	 * Update for the declaring composite if required
	 */
	protected void updateForProperty(Property property) throws Exception {
		
		// get current class
		JavaInfo component = null;
		// For a property that is not a JavaProperty, component stays null and the extension is
		// asked for the descriptor of null.
		if (property instanceof JavaProperty) {
			component = ((JavaProperty)property).getJavaInfo();
		}
		String[] items = null;
        Class cls = null;
		ControlDescriptor descriptor = extension.getControlDescriptor(component);
        // The descriptor is dereferenced without a null check, so getControlDescriptor must return
        // a descriptor for every component passed here, including null.
        cls = descriptor.getConstantsClass();
        
        // no class to take constants from
        if (cls == null) {
	        // Without a constants class, the editor is configured with Object and an empty item
	        // array, so the combo offers nothing.
	        cls = Object.class;
	        items = new String[0];
		}
        
        // use descriptor
        else {
			List expectedImplementedInterfaces = new ArrayList();

			// for composite property
			GenericProperty[] properties = null;
			// For a composite property, its sub-properties are read through compositeProperties so
			// that every underlying component contributes an expected interface.
			if (property instanceof GenericPropertyComposite) {
				properties = compositeProperties.get(property);
			}
			
			// collect implemented interfaces value
			if (properties != null) {
		        for (GenericProperty p : properties) {
		        	// One entry is added per sub-property, in order; duplicates and null results
		        	// are added as they come.
		        	expectedImplementedInterfaces.add(extension.getExpectedInterface(p.getJavaInfo()));
				}
			}
			else {
				expectedImplementedInterfaces.add(extension.getExpectedInterface(component));
			}
			
			// get the matching values
			items = descriptor.getMatchingValues(expectedImplementedInterfaces);
        }

        // configure the editor
        configure(cls, items);
	}
}
