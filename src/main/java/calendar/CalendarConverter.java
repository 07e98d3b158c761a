package calendar;

import com.ibm.icu.util.PersianCalendar;
import com.ibm.icu.util.ULocale;

import java.util.Calendar;

/**
 * The Jalali formatter; also converts between Jalali and Gregorian dates. Months are 1-based on
 * both sides.
 */
public final class CalendarConverter extends CalendarFormatter {

    @Override
    protected com.ibm.icu.util.Calendar createCalendar(long millis) {
        com.ibm.icu.util.Calendar calendar = new PersianCalendar(ULocale.getDefault());
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public CalendarDate toJalali(Calendar gregorian) {
        PersianCalendar persian = new PersianCalendar();
        // clear drops every field before the instant is set, so nothing from the moment of
        // construction is carried into the result.
        persian.clear();
        persian.setTimeInMillis(gregorian.getTimeInMillis());
        // ICU months are 0-based, so one is added to give the 1-based month CalendarDate holds.
        return new CalendarDate(persian.get(PersianCalendar.YEAR),
                persian.get(PersianCalendar.MONTH) + 1, persian.get(PersianCalendar.DAY_OF_MONTH));
    }

    public CalendarDate toGregorian(int year, int month, int day) {
        PersianCalendar persian = new PersianCalendar();
        persian.clear();
        // Month 5 goes in as index 4; the time is set to noon so a midnight that a daylight-saving
        // change skips or repeats cannot move the date to the adjacent day.
        persian.set(year, month - 1, day, 12, 0, 0);
        Calendar gregorian = Calendar.getInstance();
        gregorian.setTimeInMillis(persian.getTimeInMillis());
        return new CalendarDate(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
                gregorian.get(Calendar.DAY_OF_MONTH));
    }
}
