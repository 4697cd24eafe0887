/*
 * Stand-in for the day cell model of the ExtendedCalendarView calendar widget, which no package
 * registry serves. Written from the calls CalendarPopupWindow makes.
 */
package com.tyczj.extendedcalendarview;

/** One day of the month shown by ExtendedCalendarView; the month counts from 0 as in Calendar. */
public class Day {
    private final int year;
    private final int month;
    private final int day;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
