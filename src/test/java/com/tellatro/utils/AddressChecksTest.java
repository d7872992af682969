/*
 * Exercises CommonUtils' address checks and IBAN's conversion and validation directly. A null
 * address is refused before any pattern is compiled, while any other address throws
 * PatternSyntaxException from the address pattern. IBAN2Address reads what follows the
 * four-character country and check prefix as a base-36 number and returns a fixed prefix followed
 * by 40 hex digits, padding short numbers at the front.
 */
package com.tellatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.util.regex.PatternSyntaxException;

/** CommonUtils' address checks and IBAN, as the address book and the scan parser call them. */
@RunWith(RobolectricTestRunner.class)
public class AddressChecksTest {

    /**
     * Forty hex digits, twenty bytes; the same value NdkUtilTest derives as the Ethereum address
     * of private key one.
     */
    private static final String HEX = "7e5f4552091a69125d5dfcb7b8c2659029395bdf";

    @Test
    public void nullAddressesAreInvalidAndOthersStopAtTheHiddenPattern() {
        assertFalse(CommonUtils.INSTANCE.isValidBitcoinAddress(null, StringDecoder.decode("~rw")));
        assertFalse(CommonUtils.INSTANCE.isValidEthAddress(null));
        // The address pattern is a key, read as itself: no valid regex, so no coin's rule is reached.
        assertThrows(PatternSyntaxException.class,
                () -> CommonUtils.INSTANCE.isValidBitcoinAddress("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH", null));
        assertThrows(PatternSyntaxException.class, () -> CommonUtils.INSTANCE.isValidEthAddress("0x" + HEX));
    }

    @Test
    public void ibanBodyReadInBase36GivesTheHexAddressPaddedAtTheFront() {
        // The body is HEX written in base 36 and upper-cased, so converting it back must return
        // HEX exactly.
        String body = new BigInteger(HEX, 16).toString(36).toUpperCase();
        assertEquals(StringDecoder.decode("\u007f{z") + HEX, IBAN.IBAN2Address("XE00" + body));

        // Dropping four hex digits leaves a 36-digit number, so the result needs front padding to
        // reach 40 digits; it must start with the prefix and the padding and end with the shorter
        // digits.
        String shorter = HEX.substring(4);
        String address = IBAN.IBAN2Address("XE00" + new BigInteger(shorter, 16).toString(36));
        assertTrue(address, address.startsWith(StringDecoder.decode("\u007f{z") + StringDecoder.decode("xxp")));
        assertTrue(address, address.endsWith(shorter));
    }

    @Test
    public void ibanWithAGoodChecksumIsRefusedByTheHiddenShapePattern() {
        // This IBAN's mod-97 checksum holds, yet validateIBAN still returns false, so the refusal
        // comes from the shape check rather than the checksum.
        assertFalse(IBAN.validateIBAN("GB82WEST12345698765432"));
    }
}
