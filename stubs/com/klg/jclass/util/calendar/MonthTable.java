// Stand-in for JClass's com.klg.jclass.util.calendar.MonthTable, written from this project's callers
// (de.torrito.cezanne.jclass.ui.JCDateChooserUI); not shipped with the product.
package com.klg.jclass.util.calendar;

import java.text.DateFormatSymbols;

import javax.swing.JList;

/**
 * The month component of a {@link JCDateChooser} shown as a table (here: a list) of the twelve months.
 */
public class MonthTable extends JList<String> implements CalendarComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the month table with the months of the default locale.
     */
    public MonthTable() {
        super(java.util.Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
    }
}
