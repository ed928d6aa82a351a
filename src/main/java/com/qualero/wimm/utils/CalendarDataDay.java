/*
 * Mutable holder for one calendar day: a long date, an int type and the day's display strings.
 */
package com.qualero.wimm.utils;

public class CalendarDataDay {
    public long date;
    public int type = 0;
    public String day = "";
    public String month = "";
    public String year = "";
    public String dayofweek = "";
}
