package be.solbetix.pickapp.Models;

import java.util.Locale;

/**
 * A time chosen in a time picker. toString() gives the stored text, e.g. 7 and 5 give "07:05".
 */
public class TimePickerResult {

    private int hour;
    private int minute;

    public TimePickerResult(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }
}
