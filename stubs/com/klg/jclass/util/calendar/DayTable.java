// Stand-in for JClass's com.klg.jclass.util.calendar.DayTable, written from this project's callers
// (de.torrito.cezanne.jclass.ui.JCDateChooserUI); not shipped with the product.
package com.klg.jclass.util.calendar;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.klg.jclass.util.value.JCValueModel;

/**
 * The day component of a {@link JCDateChooser}: a table of six weeks in a scroll pane. The first row starts with
 * the week of the first day of the chosen month; cells before and after the month show the days of the
 * neighbouring months.
 */
public class DayTable extends JScrollPane implements CalendarComponent {

    private static final long serialVersionUID = 1L;

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private final JCValueModel calendarModel;
    private JCCalendar specialDates;

    /**
     * @param calendarModel the model whose value is the chosen date, a {@link Calendar}
     */
    public DayTable(JCValueModel calendarModel) {
        super();
        this.calendarModel = calendarModel;
        final String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        JTable table = new JTable(new AbstractTableModel() {

            private static final long serialVersionUID = 1L;

            @Override
            public int getRowCount() {
                return ROWS;
            }

            @Override
            public int getColumnCount() {
                return COLUMNS;
            }

            @Override
            public String getColumnName(int column) {
                return weekdays[1 + (firstDayOfWeek() - 1 + column) % COLUMNS];
            }

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return Integer.class;
            }

            @Override
            public Object getValueAt(int row, int column) {
                return dayFromRowColumn(row, column);
            }
        });
        table.setCellSelectionEnabled(true);
        setViewportView(table);
    }

    /** @return the model whose value is the chosen date */
    public JCValueModel getCalendarModel() {
        return calendarModel;
    }

    /** @return the special dates marked in the table, <code>null</code> if none */
    public JCCalendar getSpecialDates() {
        return specialDates;
    }

    /** @param specialDates the special dates to mark */
    public void setSpecialDates(JCCalendar specialDates) {
        this.specialDates = specialDates;
        repaint();
    }

    /**
     * @return whether the cell shows a day of the chosen month
     */
    public boolean isSelectedMonth(int row, int column) {
        int offset = offset(row, column);
        return offset >= 0 && offset < calendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return whether the cell shows the chosen date
     */
    public boolean isSelectedDate(int row, int column) {
        return isSelectedMonth(row, column) && offset(row, column) + 1 == calendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * @return the day of the month the cell shows (of the previous or next month outside the chosen one)
     */
    public int dayFromRowColumn(int row, int column) {
        Calendar first = firstOfMonth();
        first.add(Calendar.DAY_OF_MONTH, offset(row, column));
        return first.get(Calendar.DAY_OF_MONTH);
    }

    private Calendar calendar() {
        Object value = calendarModel == null ? null : calendarModel.getValue();
        return value instanceof Calendar ? (Calendar) value : Calendar.getInstance();
    }

    private int firstDayOfWeek() {
        return calendar().getFirstDayOfWeek();
    }

    private Calendar firstOfMonth() {
        Calendar first = (Calendar) calendar().clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return first;
    }

    /** Days from the first of the chosen month to the day of the cell. */
    private int offset(int row, int column) {
        int lead = (firstOfMonth().get(Calendar.DAY_OF_WEEK) - firstDayOfWeek() + COLUMNS) % COLUMNS;
        return row * COLUMNS + column - lead;
    }
}
