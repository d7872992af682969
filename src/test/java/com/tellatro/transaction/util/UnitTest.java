/*
 * Checks Unit's conversion of decimal amount strings into integer base-unit strings without
 * exponent notation: btc2Satoshi scales by 10^8 (0.5 gives 50000000) and etherErc scales by 10 to
 * the given decimals (1.5 with 18 gives 1500000000000000000). A non-numeric amount throws
 * NumberFormatException and null decimals throw NullPointerException.
 */
package com.tellatro.transaction.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitTest {

    @Test
    public void amountsScaleToWholeBaseUnitsInPlainNotation() {
        assertEquals("50000000", Unit.INSTANCE.btc2Satoshi("0.5"));
        assertEquals("100000000", Unit.INSTANCE.btc2Satoshi("1"));
        assertEquals("1500000000000000000", Unit.INSTANCE.etherErc("1.5", "18"));
        assertEquals("1000000", Unit.INSTANCE.etherErc("1", "6"));
    }

    @Test
    public void badAmountOrMissingDecimalsThrow() {
        assertThrows(NumberFormatException.class, () -> Unit.INSTANCE.btc2Satoshi("abc"));
        assertThrows(NullPointerException.class, () -> Unit.INSTANCE.etherErc("1", null));
    }
}
