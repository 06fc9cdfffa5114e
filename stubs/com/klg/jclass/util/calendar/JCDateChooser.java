// Stand-in for JClass's com.klg.jclass.util.calendar.JCDateChooser, written from this project's callers
// (de.torrito.cezanne.jclass.ui.JCDateChooserUI, de.torrito.cezanne.util.UiSupportCheck); not shipped with the
// product.
package com.klg.jclass.util.calendar;

import java.awt.BorderLayout;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.klg.jclass.util.value.JCValueModel;

/**
 * A date chooser: a year component, a month component and a {@link DayTable} on a panel.
 */
public class JCDateChooser extends JPanel {

    private static final long serialVersionUID = 1L;

    private final Calendar value;
    private CalendarComponent yearComponent;
    private CalendarComponent monthComponent;
    private CalendarComponent dayComponent;

    /**
     * Creates a chooser showing today.
     */
    public JCDateChooser() {
        this(Calendar.getInstance());
    }

    /**
     * @param value the chosen date
     */
    public JCDateChooser(Calendar value) {
        super(new BorderLayout());
        this.value = value;
        JCValueModel model = new JCValueModel() {

            @Override
            public Object getValue() {
                return JCDateChooser.this.value;
            }
        };
        yearComponent = new YearLabel(value.get(Calendar.YEAR));
        MonthTable months = new MonthTable();
        months.setSelectedIndex(value.get(Calendar.MONTH));
        monthComponent = months;
        dayComponent = new DayTable(model);
        add((java.awt.Component) yearComponent, BorderLayout.NORTH);
        add((java.awt.Component) monthComponent, BorderLayout.WEST);
        add((java.awt.Component) dayComponent, BorderLayout.CENTER);
        updateUI();
    }

    /**
     * Installs the UI once the parts of the chooser exist (the panel's constructor asks before).
     */
    @Override
    public void updateUI() {
        if (dayComponent != null) {
            super.updateUI();
        }
    }

    /** @return the year component */
    public CalendarComponent getYearComponent() {
        return yearComponent;
    }

    /** @return the month component */
    public CalendarComponent getMonthComponent() {
        return monthComponent;
    }

    /** @return the day component */
    public CalendarComponent getDayComponent() {
        return dayComponent;
    }

    /** The year component: a label showing the year. */
    static class YearLabel extends JLabel implements CalendarComponent {

        private static final long serialVersionUID = 1L;

        YearLabel(int year) {
            super(String.valueOf(year), CENTER);
        }
    }
}
