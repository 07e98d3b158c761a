/*
 * Checks PersianDateHandler, which converts between Jalali and Gregorian dates and gives Jalali
 * month lengths. Two helpers turn each conversion into a text date, so known pairs across the year
 * boundary compare as strings. The second test pins month lengths and the day clamping that
 * normalizeDate applies to Esfand.
 */
package com.jaltetec.didgah.edms.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import datepicker.JalaliDate;

/** The Jalali side of the date picker: conversion both ways and the month lengths it offers. */
@RunWith(RobolectricTestRunner.class)
public class PersianDateHandlerTest {
    private final PersianDateHandler handler = new PersianDateHandler();

    /**
     * JalaliDate months count from 0, so (1403, 0, 1) is the first day of 1403; Calendar months
     * also count from 0, hence the +1 in the text.
     */
    private String gregorian(int year, int month, int day) {
        Calendar calendar = handler.toCalendar(new JalaliDate(year, month, day));
        return String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private String jalali(int year, int month, int day) {
        // Input takes a month from 1, shifted to Calendar's 0-based month; the time is set to
        // 12:00 on that day.
        JalaliDate date = handler.fromCalendar(new GregorianCalendar(year, month - 1, day, 12, 0));
        return String.format("%d/%02d/%02d", date.year, date.month + 1, date.day);
    }

    @Test
    public void convertsKnownDatesBothWays() {
        // 1403/0/1 is 2024-03-20 and 1402/11/29 the day before it, so 1402's last month ends at
        // day 29.
        assertEquals("2024-03-20", gregorian(1403, 0, 1));
        assertEquals("2024-03-19", gregorian(1402, 11, 29));
        // 1403 is a leap year: its month 11 has a day 30, 2025-03-20, and 1404 begins the next
        // day.
        assertEquals("2025-03-20", gregorian(1403, 11, 30));
        assertEquals("2025-03-21", gregorian(1404, 0, 1));
        assertEquals("1403/01/01", jalali(2024, 3, 20));
        assertEquals("1403/05/12", jalali(2024, 8, 2));
        assertEquals("1403/12/30", jalali(2025, 3, 20));
    }

    @Test
    public void esfandHasThirtyDaysOnlyInLeapYears() {
        // Months 0 to 5 have 31 days and 6 to 10 have 30; month 11 has 30 in 1399, 1403 and 1408
        // and 29 in 1402 and 1404.
        assertEquals(31, handler.getDaysInMonth(1404, 0));
        assertEquals(30, handler.getDaysInMonth(1404, 6));
        assertEquals(30, handler.getDaysInMonth(1399, 11));
        assertEquals(29, handler.getDaysInMonth(1402, 11));
        assertEquals(30, handler.getDaysInMonth(1403, 11));
        assertEquals(29, handler.getDaysInMonth(1404, 11));
        assertEquals(30, handler.getDaysInMonth(1408, 11));
        // normalizeDate keeps day 30 in 1403 but clamps it to 29 in 1404, the last day that month
        // has.
        JalaliDate leap = handler.normalizeDate(new JalaliDate(1403, 11, 30));
        JalaliDate common = handler.normalizeDate(new JalaliDate(1404, 11, 30));
        assertEquals(30, leap.day);
        assertEquals(29, common.day);
    }
}
