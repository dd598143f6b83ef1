/*
 * Decides whether an exam's time window is open by parsing optional start and end strings in any
 * of several date formats and comparing them with the current clock. message turns the resulting
 * Status into text for the user, and an empty string means there is nothing to show.
 */
package bee.exam.browser.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class TimeValidator {

    public static final TimeValidator INSTANCE = new TimeValidator();

    private TimeValidator() {
    }

    public enum Status { VALID, NOT_STARTED_YET, EXPIRED }

    /**
     * The first pattern that parses wins. parse(String) may stop before the end of the text, so in
     * each group the pattern with a time comes before the date-only one; otherwise "dd-MM-yyyy"
     * would match "01-02-2024 10:00" and drop the time.
     */
    private static final List<String> FORMATS = Arrays.asList(
            "dd-MM-yyyy HH:mm:ss",
            "dd-MM-yyyy HH:mm",
            "dd-MM-yyyy",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy HH:mm",
            "dd/MM/yyyy",
            "ddMMyyyy HH:mm:ss",
            "ddMMyyyy HH:mm",
            "ddMMyyyy",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd"
    );

    /**
     * A missing or unparsable bound leaves that side open. Both bounds are inclusive: now equal to
     * start or end is VALID. If start is in the future, NOT_STARTED_YET is returned before end is
     * looked at.
     */
    public Status check(String startTime, String endTime, boolean restrictionEnabled) {
        if (!restrictionEnabled) return Status.VALID;

        Long start = parse(startTime);
        Long end = parse(endTime);

        if (start == null && end == null) return Status.VALID;

        long now = System.currentTimeMillis();

        if (start != null && now < start) return Status.NOT_STARTED_YET;
        if (end != null && now > end) return Status.EXPIRED;

        return Status.VALID;
    }

    public String message(Status status, String examName) {
        switch (status) {
            case NOT_STARTED_YET:
                return "Ujian \"" + examName + "\" belum dibuka. Silakan tunggu jadwal.";
            case EXPIRED:
                return "Ujian \"" + examName + "\" telah ditutup.";
            case VALID:
            default:
                return "";
        }
    }

    public Long parse(String value) {
        // Null, empty or whitespace-only input gives null, which check treats as no bound.
        String v = value != null ? StringsKt.trim(value).toString() : "";
        if (v.length() == 0) return null;

        for (String pattern : FORMATS) {
            try {
                // A new formatter is made for each attempt, using the device's default locale and
                // time zone.
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                // Non-lenient parsing makes out-of-range fields such as month 13 fail instead of
                // rolling over into the next year.
                sdf.setLenient(false);
                Date d = sdf.parse(v);
                if (d != null) return d.getTime();
            } catch (Exception ignored) {
                // lanjut ke format berikutnya
            }
        }
        return null;
    }
}
