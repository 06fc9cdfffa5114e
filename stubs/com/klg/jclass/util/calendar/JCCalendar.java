// Stand-in for JClass's com.klg.jclass.util.calendar.JCCalendar, written from this project's callers
// (de.torrito.cezanne.jclass.ui.JCDateChooserUI); not shipped with the product.
package com.klg.jclass.util.calendar;

import java.util.HashSet;
import java.util.Set;

/**
 * A calendar of special dates (holidays, events) that a {@link DayTable} marks.
 */
public class JCCalendar {

    private final Set<String> dates = new HashSet<>();

    /**
     * Marks a date as special.
     *
     * @param year the year
     * @param month the month, 0-based as in {@link java.util.Calendar}
     * @param day the day of the month
     */
    public void addSpecialDate(int year, int month, int day) {
        dates.add(year + "-" + month + "-" + day);
    }

    /**
     * @param year the year
     * @param month the month, 0-based as in {@link java.util.Calendar}
     * @param day the day of the month
     * @param week the week of the month the day is shown in (1-based)
     * @return whether the date is special
     */
    public boolean isSpecialDate(int year, int month, int day, int week) {
        return dates.contains(year + "-" + month + "-" + day);
    }
}
