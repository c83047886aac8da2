/*
 * Checks the colour helpers under Robolectric: a colour turned into hex text and parsed back is
 * unchanged, and the light-colour test tells white from near-black.
 */
package com.dorlera.launcherxbeta.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour picker's hex field: a colour written out and typed back is the same colour. */
@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {
    @Test
    public void hexFieldRoundTrip() {
        // Alpha is 0x80 rather than 0xff, so the eight-digit form must carry the alpha byte
        // through the round trip.
        int color = 0x80123abc;
        assertEquals("80123abc", ColorUtils.getARGBWithString(color));
        assertEquals(color, ColorUtils.getColorFromString("#" + ColorUtils.getARGBWithString(color)));
        // Parsing getColorWithString's output yields 0xff123abc, so that form comes back fully
        // opaque whatever alpha went in.
        assertEquals(0xff123abc, ColorUtils.getColorFromString(ColorUtils.getColorWithString(color)));
    }

    @Test
    public void lightColoursNeedDarkText() {
        assertTrue(ColorUtils.isLightColor(0xffffffff));
        assertFalse(ColorUtils.isLightColor(0xff202020));
    }
}
