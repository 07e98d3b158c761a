/*
 * Pins how ViewUtils formats numbers and decimals and reads and writes server date strings, and
 * how CalendarFormatter prints one day in the Jalali and Gregorian calendars. Every date check
 * builds on one parsed midnight value plus a fixed number of milliseconds.
 */
package util;

import static org.junit.Assert.assertEquals;

import calendar.CalendarFormatter;
import calendar.CalendarType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The number, decimal and date rules the DDM form rows show and send their values by. */
@RunWith(RobolectricTestRunner.class)
public class FormValueFormatTest {

    @Test
    public void numbersAndDecimals() {
        assertEquals("1234567", ViewUtils.formatNumber(false, 1234567));
        // true turns on thousands grouping, and the minus sign stays in front of the grouped
        // digits.
        assertEquals("-1,234,567", ViewUtils.formatNumber(true, -1234567));
        // Read only without a column scale: no trailing zeros; a scale rounds half up and pads.
        assertEquals("1,200", ViewUtils.formatDecimal(1200.0, true, true, -1, -1));
        // With both flags false, the plain double text is kept, including the trailing ".0".
        assertEquals("1200.0", ViewUtils.formatDecimal(1200.0, false, false, -1, -1));
        // The double nearest 1234.565 lies just below it, so ".57" holds only if rounding goes by
        // the decimal digits.
        assertEquals("1,234.57", ViewUtils.formatDecimal(1234.565, true, true, 2, 10));
        // 1.00000005E7 is 10000000.5, and the exponent form must not reach the text.
        assertEquals("10,000,000.5", ViewUtils.formatDecimal(1.00000005E7, true, true, -1, -1));
        assertEquals("-1,234.5", ViewUtils.formatDecimal(-1234.5, true, true, -1, -1));
        assertEquals("-0.25", ViewUtils.formatDecimal(-0.25, true, true, -1, -1));
    }

    @Test
    public void serverDatesAndTheSettingsCalendar() throws Exception {
        long day = ViewUtils.parseDate("2024-03-20T00:00:00", "test", false);
        assertEquals(day, ViewUtils.parseDate("2024-03-20", "test", false));
        // 37800000 ms is 10 × 3600000 + 30 × 60000, so the expected value is local 10:30: the
        // ".123" and the +03:30 offset leave it unchanged.
        assertEquals(day + 37800000L, ViewUtils.parseDate("2024-03-20T10:30:00.123+03:30", "test", false));
        // Text that cannot be read gives 0 rather than an exception.
        assertEquals(0L, ViewUtils.parseDate("20 March", "test", false));
        assertEquals("2024-03-20T10:30:00", ViewUtils.formatDate(false, day + 37800000L));
        assertEquals("2024-03-20", ViewUtils.formatDate(day + 37800000L));

        // Nowruz 1403 fell on 20 March 2024.
        assertEquals("1403/01/01", CalendarFormatter.getInstance(CalendarType.JALALI).formatDate(day));
        // 86400000 ms is one day earlier, the last day of 1402.
        assertEquals("1402/12/29", CalendarFormatter.getInstance(CalendarType.JALALI).formatDate(day - 86400000L));
        assertEquals("2024/03/20", CalendarFormatter.getInstance(CalendarType.GREGORIAN).formatDate(day));
    }
}
