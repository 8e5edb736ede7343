/*
 * Pins the output of StringConvert's speed, storage and time formatters with fixed examples. The
 * default locale and time zone are set first, so the decimal separator and the clock do not depend
 * on the machine running the test.
 */
package com.garsavex.libcommon.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

public class StringConvertTest {

    @Test
    public void convertsAsItsCommentsSay() {
        Locale.setDefault(Locale.US);
        assertEquals("999m/s", StringConvert.convertSpeed(999));
        assertEquals("1.5km/s", StringConvert.convertSpeed(1500));
        assertEquals("1.23km/s", StringConvert.convertSpeed(1234));

        // Storage strings end in three spaces. Below 1024 bytes they carry no decimals, and from
        // KB up they carry two.
        assertEquals("1023B   ", StringConvert.convertStorage(1023));
        assertEquals("1.50KB   ", StringConvert.convertStorage(1536));
        assertEquals("2.00MB   ", StringConvert.convertStorage(2L * 1024 * 1024));
        assertEquals("3.00GB   ", StringConvert.convertStorage(3L * 1024 * 1024 * 1024));

        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // That is one day, three hours, four minutes and five seconds after the epoch, in UTC.
        assertEquals("1970/01/02 03:04:05", StringConvert.convertTime(((24 + 3) * 60 + 4) * 60_000L + 5_000));
    }
}
