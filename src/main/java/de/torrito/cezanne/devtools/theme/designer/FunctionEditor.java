/*
 * Edits a bound FloatFunction as a form of labelled property editors placed beside a square graph
 * of the function. bind wraps the given bean in a DelegatingBinding, and each property change from
 * that binding calls refresh, which rebuilds the form only when the function's type differs from
 * the last one seen. Float properties get a slider and a number field bound to one model, the type
 * property gets a combo box of registered creator ids, and any other property gets an empty
 * placeholder. setExpanded switches the outer panel between two CellLayout constraint sets.
 */
package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.devtools.binding.BeanPropertyModel;
import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.cezanne.devtools.binding.Bindings;
import de.torrito.cezanne.devtools.binding.DelegatingBinding;
import de.torrito.cezanne.devtools.util.TooltipLabel;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.cezanne.function.FloatFunctionImpl;
import de.torrito.cezanne.util.CellLayout;
import de.torrito.cezanne.util.CezanneFactory;
import de.torrito.cezanne.util.CezanneFactory.CezanneCreator;
import de.torrito.cezanne.util.CezanneStrings;
import de.torrito.cezanne.util.Setting;
import de.torrito.util.integrated.CodeGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

@CodeGroup("cezanne-devtools")
public class FunctionEditor extends BindablePanel<FloatFunction> implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;

	protected JPanel panel;
	
	protected String type;
	
	protected boolean expanded;
	
	@Override
	protected void initialize() {
		super.initialize();
		
		panel = new JPanel();
		add(panel);
		panel.setOpaque(false);
		// Must run after panel is created, because updateLayout sets the layout on panel and would
		// fail on a null field.
		setExpanded(false);
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		
		updateLayout();
	}
	
	protected void updateLayout() {
		// A new CellLayout replaces the old one on each call, with constraints taken from the
		// strings table.
		if (expanded) {
			panel.setLayout(new CellLayout(strings[5], strings[9], strings[8]));
		} else {
			panel.setLayout(new CellLayout(strings[4], strings[6], strings[7]));
		}
	}
	
	@Override
	public void bind(BindableBean<FloatFunction> bindable) {
		binding = new DelegatingBinding<FloatFunction>();
		
		binding.setDelegate(bindable);

		// Seeds the comparison value for refresh, which rebuilds rows only when the bean's type
		// differs from it.
		type = strings[18];
		refresh();
		
		// Registered after the first refresh, so that initial build is driven directly and not by
		// an event.
		binding.addPropertyChangeListener(this);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events from any other source are ignored.
		if (evt.getSource() == binding) {
			refresh();
		}
	}
	
	protected void refresh() {
		String newType = null;
		
		FloatFunction fn = binding.getBean();
		
		// A null bean yields a null type, which clears the panel and adds no rows.
		if (fn != null) {
			newType = fn.getType();
		}
		
		if (!CezanneStrings.equals(newType, type)) {
			type = newType;
			panel.removeAll();
			
			if (type != null) {
				addRow();
			}
			
			// Needed after removeAll and add so Swing lays the changed children out again and
			// redraws them.
			panel.revalidate();
			panel.repaint();
		}
	}
	
	protected void addRow() {
		// The form is built first because the graph takes its square size from the form's
		// preferred height.
		JComponent formPanel = buildFormPanel();
		JComponent visualPanel = wrapForm(formPanel);
		
		panel.add(formPanel);
		panel.add(visualPanel);
	}
	
	@SuppressWarnings("unchecked")
	protected JComponent buildFormPanel() {
		List<Setting<?>> props = binding.getBean().getProperties();
		
		// One row per property plus one for the leading type label; with three properties numProps
		// is 4, prefixed to the row constraint.
		int numProps = props.size() + 1;
		
		JPanel formPanel = new JPanel(new CellLayout(strings[14], strings[17], numProps + strings[15]));
		formPanel.setOpaque(false);
		
		TooltipLabel lType = new TooltipLabel(strings[16]);
		
		formPanel.add(lType, strings[13]);
		
		for (Setting<?> property : props) {
			lType = new TooltipLabel(property.getLabel());
			formPanel.add(lType);
			
			Class<?> propertyType = property.getType();
			
			JComponent ui = null;
			
			// The Float check comes before the identity check against FloatFunction.typeProperty.
			if (propertyType == Float.class) {
				ui = createFloatEditor((Setting<Float>) property);
			} else if (property == FloatFunction.typeProperty) {
				ui = createTypeEditor((Setting<String>) property);
			}
			
			// A transparent empty panel fills the editor cell so each label keeps its partner in
			// the grid.
			if (ui == null) {
				ui = new JPanel();
				ui.setOpaque(false);
			}
			
			formPanel.add(ui);
		}
		
		return formPanel;
	}
	
	protected JComponent wrapForm(JComponent formPanel) {
		BindableBean<FloatFunction> bean = binding.getDelegate();
		
		return new SquareFunctionGraph(this, bean, formPanel);
	}
	
	protected JComponent createFloatEditor(Setting<Float> property) {
		JPanel editorPanel = new JPanel(new CellLayout(strings[2], strings[0], strings[3]));
		editorPanel.setOpaque(false);

		// The slider and the number field are given this same model; note the maximum is passed
		// before the minimum.
		BeanPropertyModel<?, ? extends Number> model = Bindings.STATIC.bind(binding, property.getName(), Float.class);
		
		float maximum = property.getMaximum().floatValue();
		float minimum = property.getMinimum().floatValue();
		
		editorPanel.add(CezanneThemeDesigner.createSlider(model, maximum, minimum, null));
		editorPanel.add(CezanneThemeDesigner.createNumberField(model, maximum, minimum, new DecimalFormat(strings[1]), null));
		
		return editorPanel;
	}
	
	protected JComponent createTypeEditor(Setting<String> property) {
		JPanel editorPanel = new JPanel(new CellLayout(strings[10], strings[11], strings[12]));
		editorPanel.setOpaque(false);

		List<String> entries = new ArrayList<String>();
		
		// Combo entries are the ids of the creators the factory has registered for
		// FloatFunctionImpl, in the order it returns them.
		for (CezanneCreator<FloatFunctionImpl> creator : CezanneFactory.get().getRegisteredCreators(FloatFunctionImpl.class)) {
			entries.add(creator.getId());
		}
		
		BeanPropertyModel<?, ? extends Object> model = Bindings.STATIC.bind(binding, property.getName(), String.class);
		
		editorPanel.add(CezanneThemeDesigner.createComboBox(model, entries.toArray(new String[entries.size()]), null));
		
		return editorPanel;
	}
	
    /**
     * Filled once at class load by decode; the layout constraints, label text and number format
     * pattern above are read from it by index.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a five-value key, cycling by position.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ keyAt(j));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
        case 0:
            return 111;
        case 1:
            return 80;
        case 2:
            return 8;
        case 3:
            return 47;
        default:
            return 102;
        }
    }

}
