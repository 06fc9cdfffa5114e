package de.torrito.cezanne.devtools.theme.designer;

import de.torrito.cezanne.color.CezanneColor;
import de.torrito.cezanne.devtools.DefaultDeveloperTools;
import de.torrito.cezanne.devtools.TreeNode;
import de.torrito.cezanne.devtools.binding.BindableBean;
import de.torrito.cezanne.devtools.binding.ValueModel;
import de.torrito.cezanne.devtools.binding.convert.ColorToHexConverter;
import de.torrito.cezanne.devtools.util.ComponentBinders;
import de.torrito.cezanne.function.FloatFunction;
import de.torrito.cezanne.util.EmptyIconUIResource;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.io.File;
import java.io.IOException;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

/**
 * The theme designer window: lists the theme settings (see
 * {@link DefaultDeveloperTools#getThemeSettings()}) with their values in the
 * look and feel's UIDefaults, edits the values of the settings selected (colors
 * as hex text, float functions with the {@link FunctionEditor}) and exports
 * the settings set as a theme file through {@link ThemeBuilder} and
 * {@link ThemeXmlWriter}.
 */
@CodeGroup("cezanne-devtools")
public class CezanneThemeDesigner {

	protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneThemeDesigner.class);

	/** The developer tools that own the designer and hold the settings. */
	protected final DefaultDeveloperTools developerTools;

	/** Builds and saves the theme exported. */
	protected final ThemeBuilder themeBuilder = new ThemeBuilder();

	/** Shows colors as hex text and parses it. */
	protected final ColorToHexConverter colorConverter = new ColorToHexConverter();

	/** The designer window while open, else <code>null</code>. */
	protected JFrame frame;

	/** The settings shown. */
	protected TreeNode settings;

	/** The UIDefaults values of the settings shown. */
	protected ThemeDefaultsStore store;

	protected FunctionTableModel tableModel;

	protected JTable table;

	protected RowFilterBinder filterBinder;

	/** Holds the editor of the settings selected. */
	protected JPanel editorPanel;

	/** The field editing the color of the settings selected, while colors are selected. */
	protected JTextField colorField;

	/** The binding of the settings selected, or <code>null</code>. */
	protected DesignerBinding<Object> selection;

	/** The size of the editor panel, computed from the font; <code>null</code> until computed. */
	protected Dimension panelSize;

	/**
	 * Constructs a new {@code CezanneThemeDesigner}.
	 * 
	 * @param developerTools
	 *            The developer tools that own the designer and hold the
	 *            settings
	 */
	public CezanneThemeDesigner(final DefaultDeveloperTools developerTools) {
		this.developerTools = developerTools;
	}

	/**
	 * @return <code>true</code> while the designer window is open
	 */
	public boolean isOpen() {
		return frame != null;
	}

	/**
	 * Opens the designer window on the current settings and UIDefaults; does
	 * nothing if it is open.
	 */
	public void open() {
		if (isOpen()) {
			return;
		}
		// Without settings, an empty tree is used, so the table and any export are empty.
		settings = developerTools.getThemeSettings();
		if (settings == null) {
			settings = new TreeNode();
		}
		// The keys of the builder's handlers are full type names; they limit the types the store
		// handles.
		store = new ThemeDefaultsStore(UIManager.getLookAndFeelDefaults(), settings, themeBuilder.handlers.keySet());
		tableModel = new FunctionTableModel(store);
		table = new JTable(tableModel);
		final TableRowSorter<FunctionTableModel> sorter = new TableRowSorter<FunctionTableModel>(tableModel);
		table.setRowSorter(sorter);
		// The model decides each column's renderers and widths. A maximum width is set only when
		// it is positive.
		for (int column = 0; column < tableModel.getColumnCount(); column++) {
			final TableColumn tableColumn = table.getColumnModel().getColumn(column);
			final TableCellRenderer renderer = tableModel.getCellRenderer(column);
			if (renderer != null) {
				tableColumn.setCellRenderer(renderer);
			}
			final TableCellRenderer headerRenderer = tableModel.getHeaderRenderer(column);
			if (headerRenderer != null) {
				tableColumn.setHeaderRenderer(headerRenderer);
			}
			tableColumn.setMinWidth(tableModel.getMinWidth(column));
			tableColumn.setPreferredWidth(tableModel.getPreferredWidth(column));
			if (tableModel.getMaxWidth(column) > 0) {
				tableColumn.setMaxWidth(tableModel.getMaxWidth(column));
			}
		}
		table.getSelectionModel().addListSelectionListener(new SelectionListener(this));

		filterBinder = new RowFilterBinder(sorter);
		// the type filter matches the short type names of the table's type column: all types are shown
		final Set<String> typeNames = new HashSet<String>();
		for (final String type : themeBuilder.handlers.keySet()) {
			// For example, "java.awt.Color" gives "Color"; a name without a dot stays whole, since
			// lastIndexOf gives -1.
			typeNames.add(type.substring(type.lastIndexOf('.') + 1));
		}
		// All type names are set before any text is entered, so every row passes the type filter
		// at first.
		filterBinder.getTypeNamesModel().setValue(typeNames);
		final JTextField filterField = new JTextField();
		// All three events push the whole text, so each edit filters again.
		filterField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(final DocumentEvent e) {
				filterBinder.getTextModel().setValue(filterField.getText());
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				filterBinder.getTextModel().setValue(filterField.getText());
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
				filterBinder.getTextModel().setValue(filterField.getText());
			}
		});

		editorPanel = new SizedPanel(this, new BorderLayout());
		final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		final JButton exportButton = new JButton(UIManager.getString("FileChooser.saveButtonText"));
		exportButton.addActionListener(e -> chooseAndExport());
		buttons.add(exportButton);

		final JPanel content = new RefreshingPanel(this);
		content.setLayout(new BorderLayout());
		content.add(filterField, BorderLayout.NORTH);
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		content.add(editorPanel, BorderLayout.EAST);
		content.add(buttons, BorderLayout.SOUTH);

		frame = new JFrame();
		// Closing goes through the listener to close(), which releases the selection and the
		// defaults listener before disposing of the frame.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowClosingListener(this));
		frame.setContentPane(content);
		frame.pack();
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
	}

	/**
	 * Closes the designer window; does nothing if it is closed.
	 */
	public void close() {
		if (!isOpen()) {
			return;
		}
		releaseSelection();
		// Without this, the store would keep listening to the defaults after the window is gone.
		store.getDefaults().removePropertyChangeListener(store);
		// Clearing the frame makes isOpen false, so the next open builds everything anew. The
		// settings are kept for exportTheme.
		frame.dispose();
		frame = null;
		table = null;
		tableModel = null;
		filterBinder = null;
		editorPanel = null;
		store = null;
	}

	/**
	 * Exports the settings set, with their values, as a theme file.
	 * 
	 * @param file
	 *            The file to write
	 * @throws IOException
	 *             If the theme can't be written
	 */
	public void exportTheme(final File file) throws IOException {
		// While the window is closed, the values come from the current look and feel defaults.
		final UIDefaults defaults = (store != null) ? store.getDefaults() : UIManager.getLookAndFeelDefaults();
		themeBuilder.save(file, themeBuilder.build(defaults, settings));
	}

	/**
	 * Lets the user choose a file and exports the theme into it.
	 */
	protected void chooseAndExport() {
		final JFileChooser chooser = new JFileChooser();
		// A cancelled dialog writes nothing.
		if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			exportTheme(chooser.getSelectedFile());
		} catch (final IOException e) {
			// A failed export is only logged, not shown to the user.
			logger.warn(this, "Theme export failed: {0}", chooser.getSelectedFile(), e);
		}
	}

	/**
	 * Called when the designer window is closing.
	 */
	void handleWindowClosing() {
		close();
	}

	/**
	 * Called when the UI of the designer window is updated (e.g. after a new
	 * scaling): the editor's size is computed again from the new font.
	 */
	void handleUIUpdate() {
		// getPanelSize computes the size again on its next call.
		panelSize = null;
	}

	/**
	 * Called when the selection of settings changes: shows the editor for the
	 * settings selected.
	 */
	void handleSelectionChange() {
		// Selection events arriving after close are ignored.
		if (table == null) {
			return;
		}
		// The previous binding is released before its editor is removed.
		releaseSelection();
		editorPanel.removeAll();
		final List<TreeNode.Setting> selected = new ArrayList<TreeNode.Setting>();
		for (final int row : table.getSelectedRows()) {
			// Rows are converted to model indexes because sorting and filtering reorder the view.
			selected.add(tableModel.getSetting(table.convertRowIndexToModel(row)));
		}
		if (!selected.isEmpty()) {
			// One binding covers all settings selected; its name is the type that picks the
			// editor.
			selection = new DesignerBinding<Object>(store, selected);
			editorPanel.add(createEditor(selection), BorderLayout.NORTH);
			final String description = selection.getDescription();
			if (description != null) {
				final SizedTextPane descriptionPane = new SizedTextPane(4, 20);
				descriptionPane.setEditable(false);
				descriptionPane.setText(description);
				editorPanel.add(new JScrollPane(descriptionPane), BorderLayout.CENTER);
			}
		}
		editorPanel.revalidate();
		editorPanel.repaint();
	}

	/**
	 * Creates the editor of the settings bound: a hex field for colors, the
	 * {@link FunctionEditor} for float functions, else an empty panel.
	 * 
	 * @param binding
	 *            The binding of the settings selected
	 * @return The editor
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected JPanel createEditor(final DesignerBinding<Object> binding) {
		final String type = binding.getName();
		// Types are compared by class name, because the binding's name is the type name.
		if (Color.class.getName().equals(type)) {
			return createColorEditor(binding);
		}
		// The function editor is used only when there is a bean to bind; otherwise an empty panel
		// is shown.
		if (FloatFunction.class.getName().equals(type) && (binding.getBean() != null)) {
			final FunctionEditor editor = new FunctionEditor();
			editor.bind((BindableBean) binding);
			editor.setExpanded(true);
			return editor;
		}
		return new JPanel();
	}

	/**
	 * Creates the color editor: a swatch and a field taking the hex text of a
	 * color; entering a color sets it for all settings selected.
	 * 
	 * @param binding
	 *            The binding of the settings selected
	 * @return The editor
	 */
	protected JPanel createColorEditor(final DesignerBinding<Object> binding) {
		final JLabel swatch = new JLabel();
		swatch.setOpaque(true);
		swatch.setPreferredSize(new Dimension(24, 24));
		colorField = new JTextField(10);
		final JTextField field = colorField;
		final Runnable refresh = () -> {
			final Color color = toColor(binding.getBean());
			field.setText(colorConverter.convert(color, null));
			swatch.setBackground(color);
		};
		// The field and swatch are filled once before listening for changes.
		refresh.run();
		binding.addPropertyChangeListener(e -> refresh.run());
		field.addActionListener(e -> {
			// Text that is not a hex color keeps the current color. An empty text gives null and
			// sets nothing.
			final Color color = colorConverter.convertBack(toColor(binding.getBean()), field.getText());
			if (color != null) {
				setColor(binding, color);
			}
			// The field is always refreshed, so typed text is shown in normal form, for example
			// "ff0000" becomes "#FF0000".
			refresh.run();
		});
		final JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.add(swatch, BorderLayout.WEST);
		panel.add(field, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Sets the color of the settings bound: a theme color is overridden with
	 * it, any other value replaced by it.
	 * 
	 * @param binding
	 *            The binding of the settings selected
	 * @param color
	 *            The new color
	 */
	protected void setColor(final DesignerBinding<Object> binding, final Color color) {
		final Object current = binding.getBean();
		if (current instanceof CezanneColor) {
			((CezanneColor) current).setOverrideColor(color);
			binding.setBean(current);
		} else {
			binding.setBean(color);
		}
	}

	/**
	 * Gets the color a UIDefaults value stands for.
	 * 
	 * @param value
	 *            The value
	 * @return The color, or <code>null</code> if the value is no color
	 */
	protected static Color toColor(final Object value) {
		if (value instanceof Color) {
			return (Color) value;
		}
		if (value instanceof CezanneColor) {
			return ((CezanneColor) value).getColor(null);
		}
		return null;
	}

	protected void releaseSelection() {
		// The color field belongs to one selection and is cleared whenever the selection changes.
		colorField = null;
		if (selection != null) {
			selection.release();
			selection = null;
		}
	}

	/**
	 * Gets the size of the editor panel, from the height of the current font.
	 * 
	 * @return The size
	 */
	Dimension getPanelSize() {
		if (panelSize == null) {
			// editorPanel must exist, so this may be called only while the window is open.
			final FontMetrics metrics = editorPanel.getFontMetrics(editorPanel.getFont());
			// The panel is 20 by 14 font lines; a font height of 16 gives 320 by 224.
			panelSize = new Dimension(metrics.getHeight() * 20, metrics.getHeight() * 14);
		}
		return panelSize;
	}

	/**
	 * Loads an icon of the designer from the UIDefaults.
	 * 
	 * @param key
	 *            The UIDefaults key of the icon
	 * @return The icon, or an empty icon if there is none under the key
	 */
	public static Icon loadIcon(final String key) {
		// A null or empty key gives an empty 0 by 0 icon, so the result is never null.
		final Icon icon = ((key == null) || key.isEmpty()) ? null : UIManager.getIcon(key);
		return (icon != null) ? icon : new EmptyIconUIResource(0, 0);
	}

	/**
	 * Creates a slider editing a number.
	 * 
	 * @param model
	 *            The number
	 * @param maximum
	 *            The maximum of the slider
	 * @param minimum
	 *            The minimum of the slider
	 * @param enabled
	 *            Whether the slider is enabled, or <code>null</code>
	 * @return The slider
	 */
	@SuppressWarnings("unchecked")
	static JSlider createSlider(final ValueModel<? extends Number> model, final float maximum, final float minimum,
			final ValueModel<Boolean> enabled) {
		// The arguments are passed on as minimum then maximum, the reverse of this method's order.
		// The model is used as holding Float values; the cast is not checked.
		return ComponentBinders.getInstance().createSlider((ValueModel<Float>) model, minimum, maximum, enabled);
	}

	/**
	 * Creates a field editing a number, also by the mouse wheel.
	 * 
	 * @param model
	 *            The number
	 * @param maximum
	 *            The maximum reachable by the mouse wheel
	 * @param minimum
	 *            The minimum reachable by the mouse wheel
	 * @param format
	 *            The format of the number
	 * @param enabled
	 *            Whether the field is enabled, or <code>null</code>
	 * @return The field
	 */
	@SuppressWarnings("unchecked")
	static JFormattedTextField createNumberField(final ValueModel<? extends Number> model, final float maximum, final float minimum,
			final Format format, final ValueModel<Boolean> enabled) {
		// As in createSlider, the bounds are swapped into minimum then maximum, and the model is
		// used as holding Float values.
		return ComponentBinders.getInstance().createRangeField((ValueModel<Float>) model, minimum, maximum, format, enabled);
	}

	/**
	 * Creates a combo box choosing one of the entries.
	 * 
	 * @param model
	 *            The entry chosen
	 * @param entries
	 *            The entries
	 * @param enabled
	 *            Whether the combo box is enabled, or <code>null</code>
	 * @return The combo box
	 */
	@SuppressWarnings("unchecked")
	static <T> JComboBox<T> createComboBox(final ValueModel<? extends Object> model, final T[] entries, final ValueModel<Boolean> enabled) {
		// The model is used as holding entries of type T; the cast is not checked.
		return ComponentBinders.getInstance().createComboBox((ValueModel<T>) model, entries, enabled);
	}
}
