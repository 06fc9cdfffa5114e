package de.torrito.cezanne.jclass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.PanelUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.klg.jclass.util.calendar.DayTable;
import com.klg.jclass.util.calendar.JCCalendar;
import com.klg.jclass.util.calendar.JCDateChooser;

import de.torrito.cezanne.CezanneState;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.jclass.ui.JCDateChooserUI;

/**
 * The day table is a scroll pane, whose arrow buttons stop at a hidden property name under the engine (README),
 * so the chooser is built under Metal and given the engine's UI the way the look and feel hands it out.
 */
class CezanneJClassExtensionTest {

	private LookAndFeel previous;
	private JCDateChooser chooser;

	@BeforeEach
	void setUp() throws Exception {
		// The previous look and feel is restored after every test.
		previous = UIManager.getLookAndFeel();
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		// 14 March 2024, a Thursday; the week starts on Sunday: the 1st (a Friday) is in row 0, column 5
		Calendar date = new GregorianCalendar(2024, Calendar.MARCH, 14);
		date.setFirstDayOfWeek(Calendar.SUNDAY);
		chooser = new JCDateChooser(date);
		// The engine's look and feel is switched in only after the chooser is built under Metal.
		UIManager.setLookAndFeel("de.torrito.visuslaf.VisusLookAndFeel");
		chooser.setUI((PanelUI) UIManager.getUI(chooser));
		// This empty task lets the events queued by building and setUI run first.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterEach
	void tearDown() throws Exception {
		UIManager.setLookAndFeel(previous);
	}

	private static void paint(JComponent c) {
		c.setSize(c.getPreferredSize());
		c.doLayout();
		// BufferedImage rejects a zero width or height, so each side is at least 1.
		BufferedImage image = new BufferedImage(Math.max(c.getWidth(), 1), Math.max(c.getHeight(), 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
	}

	private int cellState(int row, int column) {
		// The day component is a scroll pane; the table is its viewport view.
		JTable table = (JTable) ((DayTable) chooser.getDayComponent()).getViewport().getView();
		// The renderer is asked with the table's selected and focused flags off, so the state
		// comes from the date alone.
		Component renderer = table.getCellRenderer(row, column).getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column);
		return CezanneState.getComponentState((CezanneUI<?>) ((JLabel) renderer).getUI());
	}

	@Test
	void dateChooserGetsTheEngineUIAndPaints() {
		assertInstanceOf(JCDateChooserUI.class, chooser.getUI());
		paint(chooser);
	}

	@Test
	void dayCellsShowChosenOutsideAndSpecialDays() {
		JCCalendar special = new JCCalendar();
		special.addSpecialDate(2024, Calendar.MARCH, 20);
		((DayTable) chooser.getDayComponent()).setSpecialDates(special);
		// Rows start on Sunday with the 1st in column 5, so row 2 is the 10th to the 16th and
		// column 4 is the 14th. Row 0, column 0 is in February, and row 3 holds the 17th to the
		// 23rd, so column 3 is the 20th, the special day, and column 4 is the 21st.
		assertEquals(CezanneState.SELECTED, cellState(2, 4));
		assertEquals(CezanneState.DISABLED, cellState(0, 0));
		assertEquals(0x40, cellState(3, 3));
		assertEquals(0, cellState(3, 4));
	}
}
