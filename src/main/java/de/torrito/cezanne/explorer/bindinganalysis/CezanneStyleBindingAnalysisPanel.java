/*
 * Shows the style binding analysis of the component selected in the explorer: a read-only text
 * area describing the component and its qualifier, a sortable table of candidate styles, and a
 * filter bar. A change listener on the control calls refreshAnalysis when a property with one
 * fixed name fires; refreshAnalysis loads the new analysis into the model, retitles the columns
 * and rewrites the info text. Selecting a table row sets that candidate's style name as the
 * component's client style and refreshes the info text. createTablePanel must run before
 * refreshAnalysis, since both use model and table.
 */
package de.torrito.cezanne.explorer.bindinganalysis;

import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneStyleBindingAnalysis;
import de.torrito.cezanne.CezanneStyleQualifierBase;
import de.torrito.cezanne.CezanneStyleQualifierDefinition;
import de.torrito.cezanne.devtools.binding.Bindings;
import de.torrito.cezanne.explorer.CezanneSwingExplorerControl;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.LineLayout;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.PrivateAPI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.swingexplorer.plaf.CustomTableHeaderUI;

@PrivateAPI
@CodeGroup("cezanne-explorer")
public class CezanneStyleBindingAnalysisPanel extends JPanel implements CezanneStyleQualifierDefinition {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Texts used as layout positions, label and checkbox captions, info fragments and bound
	 * property names, decoded once at class load.
	 */
	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode("")
	};
	
	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneStyleBindingAnalysisPanel.class);
	
	protected CezanneSwingExplorerControl control;
	protected BindingTableModel model;
	protected AnalysisRowFilter rowFilter;
	protected JTable table;
	protected JTextArea infoArea;
	
	
	public CezanneStyleBindingAnalysisPanel(CezanneSwingExplorerControl control) {
		this.control = control;
		
		this.control.addChangeListener(new PropertyChangeListener() {
			private final String eventName = decodeEventName("");
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only events whose property name equals the decoded name trigger a refresh; all
				// others are ignored.
				if (eventName.equals(evt.getPropertyName())) {
					refreshAnalysis();
				}
			}
			
			// Reverses the character masking of the stored property name.
			private String decodeEventName(String encoded) {
				// Same position-based XOR scheme as decode, but with its own five masks.
				char[] chars = encoded.toCharArray();
				for (int i = 0; i < chars.length; i++) {
					int mask;
					switch (i % 5) {
					case 0: mask = 61; break;
					case 1: mask = 109; break;
					case 2: mask = 122; break;
					case 3: mask = 123; break;
					default: mask = 113; break;
					}
					chars[i] = (char) (chars[i] ^ mask);
				}
				return new String(chars).intern();
			}
		});
		
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(4, 4, 4, 4));
		
		// create info component.
		infoArea = new JTextArea(3, 80);
		infoArea.setEditable(false);
		this.add(infoArea, strings[1]);
		
		// create table analysis.
		this.add(this.createTablePanel(), strings[0]);
		
		CezanneSwingExplorerControl.applyPlainUi(this);
		
		// fill analys.
		refreshAnalysis();
	}

	
	protected Component createTablePanel() {
		// create table.
		this.model = new BindingTableModel();
		table = new JTable(this.model);
		
		// set widths.
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			// Widths and renderers are looked up per column index from the model, so both must
			// agree on column order.
			column.setPreferredWidth(model.getColumnWidth(i));
			column.setCellRenderer(model.getCellRenderer(i));
		}
		
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
		
		// The automatically created sorter is replaced below by one carrying the
		// AnalysisRowFilter; the filter keeps that sorter to re-sort whenever a criterion changes.
		table.setAutoCreateRowSorter(true);
		TableRowSorter<BindingTableModel> tableRowSorter = new TableRowSorter<BindingTableModel>(model);
		rowFilter = new AnalysisRowFilter(tableRowSorter);
		tableRowSorter.setRowFilter(rowFilter);
		table.setRowSorter(tableRowSorter);
		
		table.getTableHeader().setUI(new CustomTableHeaderUI());
		JScrollPane scrollPane = new JScrollPane(table);
		
		// create filter panel.
		JPanel filterPanel = new JPanel(new LineLayout());
		filterPanel.setOpaque(false);
		filterPanel.add(new JLabel(strings[13]));
		filterPanel.add(LineLayout.createHorizontalGap());
		JTextField filterCtl = new JTextField(40);
		filterPanel.add(filterCtl);
		// Binds the text field's document to a String property of the filter named by strings[8],
		// which the filter serves through its reflection-target setters.
		Bindings.STATIC.connect(
				Bindings.STATIC.bind(filterCtl.getDocument()),
				Bindings.STATIC.bind(rowFilter, strings[8], String.class, false)
			).update2();
		filterPanel.add(LineLayout.createHorizontalGap());
		JCheckBox applicableCtl = new JCheckBox(strings[10]);
		filterPanel.add(applicableCtl);
		// Binds the checkbox state to a Boolean property of the filter named by strings[11].
		Bindings.STATIC.connect(
				Bindings.STATIC.bind(applicableCtl.getModel()),
				Bindings.STATIC.bind(rowFilter, strings[11], Boolean.class, false)
			).update2();
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setOpaque(false);
		tablePanel.add(filterPanel, strings[9]);
		tablePanel.add(scrollPane, strings[12]);
		return tablePanel;
	}
	

	protected void refreshAnalysis() {
		Component selectedComponent = control.getSelectedComponent();
		CezanneStyleBindingAnalysis analysis = null;
		// Only a JComponent yields an analysis; any other or no selection leaves analysis null,
		// which empties the table and the info area.
		if (selectedComponent instanceof JComponent) {
			JComponent component = (JComponent)selectedComponent;
			analysis = CezanneUtil.getStyleBindingAnalysis(CezanneUtil.getContext(component));
		}
		// set data, update components.
		model.setAnalysis(analysis);
		// Headers are reset here because dimension titles depend on whether an analysis is set,
		// and setAnalysis fires only row events, which do not refresh header values.
		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			column.setHeaderValue(model.getColumnName(i));
		}
		updateInfoText();
	}
	
	protected void updateInfoText() {
		CezanneStyleBindingAnalysis analysis = model.getAnalysis();
		if (analysis == null) {
			infoArea.setText("");
		} else {
			JComponent component = analysis.getContext().getComponent();
			// Text holds the class, superclass and grandparent class names, the context style
			// name, the client style name when one is set, then one line per dimension with levels
			// joined by '/' and wildcards shown empty.
			StringBuilder sb = new StringBuilder();

			// create text.
			CezanneContext context = analysis.getContext();
			CezanneStyleQualifierBase qualifier = analysis.getQualifier();
			sb.append(strings[7]);
			sb.append(component.getClass().getName());
			sb.append(strings[6]);
			sb.append(component.getClass().getSuperclass().getName());
			sb.append(strings[4]);
			sb.append(component.getClass().getSuperclass().getSuperclass().getName());
			sb.append(strings[5]);
			sb.append(context.getStyle().getName());
			String clientStyleName = CezanneUtil.getClientPropertiesStyleName(component);
			if (clientStyleName != null) {
				sb.append(strings[3]);
				sb.append(clientStyleName);
			}
			// dimensions.
			for (int i = 0; i < DIMENSION_COUNT; i++) {
				sb.append("\n");
				sb.append(DIMENSION_NAMES[i]).append(strings[2]);
				int levelCount = qualifier.getValueCount(i);
				for (int j = 0; j < levelCount; j++) {
					if (j > 0) {
						sb.append('/');
					}
					String value = qualifier.getValue(i, j);
					if (value == VALUE_WILDCARD) {
						value = "";
					}
					sb.append(value);
				}
			}
			
			infoArea.setText(sb.toString());
		}
	}

	protected void applySelectedStyle() {
		String styleName = null;
		// The selected row is a view index and is converted to a model index because sorting and
		// filtering reorder rows; with no selection the style name stays null and is passed on as
		// such.
		int row = table.getSelectedRow();
		if (row != -1) {
			row = table.getRowSorter().convertRowIndexToModel(row);
			styleName = model.getEntry(row).getTarget().getStyleName();
		}
		
		// get selected component.
		Component selectedComponent = control.getSelectedComponent();
		// set style.
		if (selectedComponent instanceof JComponent) {
			JComponent component = (JComponent) selectedComponent;
			CezanneUtil.setClientPropertiesStyleName(component, styleName);
			// update name fields.
			component.revalidate();
			component.repaint();
			updateInfoText();
		}
	}

	/**
	 * Reverses the character masking of the stored text constants.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five masks chosen by its position modulo 5; applying
		// the same masks again restores the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0: mask = 62; break;
			case 1: mask = 126; break;
			case 2: mask = 12; break;
			case 3: mask = 94; break;
			default: mask = 25; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
