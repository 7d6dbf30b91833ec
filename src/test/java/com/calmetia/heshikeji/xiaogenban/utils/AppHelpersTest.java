/*
 * Plain JUnit tests with no Robolectric runner. They cover DateUtils' seconds-based conversion and
 * its null handling, the password length range, and ByteHolder's copying in and out.
 */
package com.calmetia.heshikeji.xiaogenban.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.TimeZone;

/** The app's DateUtils, ValidationUtils and ByteHolder. */
public class AppHelpersTest {

    @Test
    public void datesAreSecondsAndFormatNullAsNull() {
        // toDate takes seconds, so 1500 s becomes 1 500 000 ms.
        assertEquals(1500000L, DateUtils.toDate(1500).getTime());
        assertNull(DateUtils.formatDate(null, "yyyy"));
        TimeZone zone = TimeZone.getDefault();
        // formatDate uses the default time zone, so the zone is pinned to UTC here and restored in
        // finally for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2023-11-14 22:13", DateUtils.formatDate(DateUtils.toDate(1700000000L), "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void passwordsHaveSixToTwentyCharacters() {
        // Both bounds are inclusive: 5 and 21 characters fail, 6 and 20 pass.
        assertFalse(ValidationUtils.isValidPassword("12345"));
        assertTrue(ValidationUtils.isValidPassword("123456"));
        assertTrue(ValidationUtils.isValidPassword("12345678901234567890"));
        assertFalse(ValidationUtils.isValidPassword("123456789012345678901"));
    }

    @Test
    public void byteHolderCopiesAreIndependent() {
        byte[] data = {1, 2, 3};
        // copyOf takes its own copy, so a later write to data leaves the holder unchanged.
        ByteHolder copy = ByteHolder.copyOf(data);
        data[0] = 9;
        assertArrayEquals(new byte[]{1, 2, 3}, copy.getBytes());
        // copyBytes returns a different array from getBytes, so writing to it leaves the holder's
        // bytes unchanged.
        byte[] out = copy.copyBytes();
        assertNotSame(copy.getBytes(), out);
        out[1] = 9;
        assertArrayEquals(new byte[]{1, 2, 3}, copy.getBytes());
    }
}
