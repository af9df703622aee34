/*
 * Checks the Utils temperature rules: status bands at their edges in both units, °C/°F
 * conversions, number formatting, and the range labels that change with the unit set by
 * changeShowF.
 */
package com.valvatro.temp.bot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The temperature rules that readings, Home and History rest on.
 */
public class UtilsTest extends AppTest {

    @Test
    public void statusBandsInCelsiusAndFahrenheit() {
        // Each pair straddles a band edge: below 32.0 or above 42.0 gives 0, 32.0–37.3 gives 1,
        // 37.4–38.4 gives 2, and 38.5–42.0 gives 3. The converted °F values must land in the same
        // band.
        double[] celsius = {31.9, 32.0, 37.3, 37.4, 38.4, 38.5, 42.0, 42.1};
        int[] status = {0, 1, 1, 2, 2, 3, 3, 0};
        for (int i = 0; i < celsius.length; i++) {
            assertEquals("C " + celsius[i], status[i], Utils.getTempStatusC(celsius[i]));
            assertEquals("F " + celsius[i], status[i], Utils.getTempStatusF(Utils.C2F(celsius[i])));
        }
        // The °F bands start at 99.2 and 101.2, the values the °F range labels show.
        assertEquals(2, Utils.getTempStatusF(99.2));
        assertEquals(3, Utils.getTempStatusF(101.2));
    }

    @Test
    public void conversionsAndFormats() {
        // 37.3 × 1.8 + 32 = 99.14.
        assertEquals(99.14, Utils.C2F(37.3), 1e-9);
        assertEquals(37.0, Utils.F2C(98.6), 1e-4);
        // forMatTemp drops a trailing ".0" and keeps one decimal (99.14 → "99.1"), while
        // formatTemp(37) keeps "37.0".
        assertEquals("37", Utils.forMatTemp(37.0));
        assertEquals("99.1", Utils.forMatTemp(99.14));
        assertEquals("37.0", Utils.formatTemp(37));
    }

    @Test
    public void rangeLabelsFollowTheUnit() {
        Utils.changeShowF(false);
        assertEquals("32°C≤T≤37.3°C", Utils.getScopeTempNormal());
        assertEquals("37.4°C≤T≤38.4°C", Utils.getScopeTempHigh());
        assertEquals("38.5°C≤T≤42°C", Utils.getScopeTempVeryHigh());
        // The °F labels use C2F of the °C edges, so 32 → 89.6 and 42 → 107.6.
        Utils.changeShowF(true);
        assertEquals("89.6°F≤F≤99.1°F", Utils.getScopeTempNormal());
        assertEquals("99.2°F≤F≤101.1°F", Utils.getScopeTempHigh());
        assertEquals("101.2°F≤F≤107.6°F", Utils.getScopeTempVeryHigh());
    }
}
