/*
 * Checks that encrypt followed by decodeIsVip gives back the flag 1 and the flag 0 for the same
 * first argument, and that a short, empty or null string decodes as 0.
 */
package com.norvomex.main.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SimpleEncryptVipTest {

    @Test
    public void storedVipFlagReadsBackAndMalformedReadsNotVip() {
        assertEquals(1, SimpleEncryptVip.decodeIsVip(SimpleEncryptVip.encrypt("10237", 1)));
        assertEquals(0, SimpleEncryptVip.decodeIsVip(SimpleEncryptVip.encrypt("10237", 0)));
        assertEquals(0, SimpleEncryptVip.decodeIsVip("17"));
        assertEquals(0, SimpleEncryptVip.decodeIsVip(""));
        assertEquals(0, SimpleEncryptVip.decodeIsVip(null));
    }
}
