// Stand-in for JClass's com.klg.jclass.util.calendar.CalendarComponent, written from this project's callers
// (de.torrito.cezanne.jclass.ui.JCDateChooserUI); not shipped with the product.
package com.klg.jclass.util.calendar;

/**
 * One part of a {@link JCDateChooser}: its year, month or day component.
 */
public interface CalendarComponent {
}
