/*
 * Renders each table header cell as a leading-aligned label that does not fill its own background,
 * with the cell value's string form as text and null shown as empty text. Before the text is set,
 * the shared render state is either cleared or recorded through CezanneState, depending on
 * selection, focus and a flag on the header UI. Borders are filtered: only CezanneBorder instances
 * reach the superclass, unless the UI allows foreign borders.
 */
package de.torrito.cezanne.swing.tableheader;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneCellComponent;
import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.swing.CezanneTableHeaderUI;
import de.torrito.util.integrated.CodeGroup;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;

/** Default cell renderer for table headers using a Cezanne table header UI. */
@CodeGroup("cezanne-core")
public class CezanneTableHeaderCellRenderer extends DefaultTableCellRenderer implements CezanneCellComponent, UIResource
{
	private static final long serialVersionUID = 1L;

	/**
	 * Read by setBorder and getTableCellRendererComponent. It is assigned only after the
	 * superclass constructor has finished.
	 */
	protected CezanneTableHeaderUI ui;

	private static final String defaultName = decode("");

	public CezanneTableHeaderCellRenderer(CezanneTableHeaderUI ui)
	{
		this.ui = ui;
		setHorizontalAlignment(SwingConstants.LEADING);
		setOpaque(false);
	}

	/** XOR-decodes an obfuscated string constant. */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			int key;

			// The key depends on the position modulo five, so position 7 uses the same key as
			// position 2.
			switch (i % 5)
			{
				case 0:
					key = 43;
					break;
				case 1:
					key = 6;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 43;
					break;
			}

			chars[i] = (char) (chars[i] ^ key);
		}

		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	@SuppressFBWarnings(value = "UR_UNINIT_READ_CALLED_FROM_SUPER_CONSTRUCTOR", justification = "we check for null which is the 'uninitialized' value")
	@Override
	public void setBorder(Border border)
	{
		// The superclass constructor can call this method before ui is assigned, which is why ui
		// is tested for null. Until it is assigned, only CezanneBorder instances are accepted. Any
		// other border is dropped and the current border stays in place.
		if (border instanceof CezanneBorder || ui != null && ui.isForeignBorderAllowed())
			super.setBorder(border);
	}

	@Override
	public String getName()
	{
		String name = null;
		try	{ name = super.getName(); } catch (Throwable ignore) {};

		// defaultName is returned whenever the superclass yields null or throws.
		return name == null ? defaultName : name;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// State is cleared when the UI ignores render state or when the cell is neither selected
		// nor focused. Otherwise selection, focus and the table's enabled flag are recorded on
		// this component.
		if (ui.isRenderStateIgnored() || (!isSelected && !hasFocus))
			CezanneState.resetRenderComponentState(this);
		else
		{
			CezanneState.setRenderComponentState(this, isSelected, hasFocus, table.isEnabled());
		}

		setText(value == null ? "" : value.toString());

		// The same instance is returned for every cell, so the state and text set above describe
		// only the cell currently being rendered.
		return this;
	}
}
