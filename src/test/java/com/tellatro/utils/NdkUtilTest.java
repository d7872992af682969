package com.tellatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telnenor.security.StringDecoder;

import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/** The app's native wallet library, called through NdkUtil as the wallet screens call it. */
public class NdkUtilTest {

    /** The mnemonic of the first BIP-39 test vector (Trezor's vectors.json). */
    private static final String ABANDON = "abandon abandon abandon abandon abandon abandon abandon abandon "
            + "abandon abandon abandon about";
    private static final String KEY_ONE = "0000000000000000000000000000000000000000000000000000000000000001";

    private final NdkUtil ndkUtil = new NdkUtil();

    @BeforeClass
    public static void loadLibrary() {
        // As CreateWalletActivity, ImportWalletActivity and TransactionActivity load it.
        System.loadLibrary(StringDecoder.decode("~sq"));
    }

    @Test
    public void newMnemonicIsTwelveWordsOfTheListWithTheirChecksum() throws Exception {
        List<String> list = Files.readAllLines(Paths.get("/usr/lib/python3/dist-packages/mnemonic/wordlist/english.txt"));
        String mnemonic = ndkUtil.getMnemonic();
        String[] words = mnemonic.split(" ");
        assertEquals(12, words.length);
        BigInteger bits = BigInteger.ZERO;
        for (String word : words) {
            assertTrue(word, list.contains(word));
            bits = bits.shiftLeft(11).add(BigInteger.valueOf(list.indexOf(word)));
        }
        // 128 bits of entropy, then the first 4 bits of their SHA-256.
        byte[] entropy = bits.shiftRight(4).add(BigInteger.ONE.shiftLeft(128)).toByteArray();
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOfRange(entropy, 1, 17));
        assertEquals((hash[0] & 0xff) >> 4, bits.intValue() & 15);
        assertNotEquals(mnemonic, ndkUtil.getMnemonic());
    }

    @Test
    public void mnemonicDerivesThePublishedBip44AddressAndKeyOfEachCoin() {
        assertEquals("1LqBGSKuX5yYUonjxT5qGfpUsXKYYWeabA,L4p2b9VAf8k5aUahF1JCJUzZkgNEAqLfq8DDdQiyAprQAKSbu8hf",
                ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/0'/0'/0/0"));
        assertEquals("LUWPbpM43E2p7ZSh8cyTBEkvpHmr3cB8Ez,T5b4RiWRs7XG8xZ2bCHBoJcn4JrpMTbGRFYXgoZHd7nD8izwqhMK",
                ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/2'/0'/0/0"));
        assertEquals("9858effd232b4033e47d90003d41ec34ecaeda94,"
                        + "1ab42cc412b618bdea3a599e3c9bae199ebf030895b039e9db1e30dafb12b727",
                ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/60'/0'/0/0"));
        // The vector's passphrase TREZOR (seed c55257c3...): its BIP-44 key, as python-mnemonic's seed
        // and an independent BIP-32 derivation give it.
        assertEquals("1PEha8dk5Me5J1rZWpgqSt5F4BroTBLS5y,L47qcNDdda3QMACwfisBm5XHrXvzTLd9H9Cxz3LBH2J8EBPFvMGo",
                ndkUtil.derivedPrivateByMnemonic(ABANDON, "TREZOR", "m/44'/0'/0'/0/0"));
    }

    @Test
    public void keyGivesTheKnownAddressOfEachCoin() {
        assertEquals("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH", ndkUtil.derivedPrivateByKey(0, KEY_ONE));
        assertEquals("LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJ", ndkUtil.derivedPrivateByKey(2, KEY_ONE));
        assertEquals("7e5f4552091a69125d5dfcb7b8c2659029395bdf", ndkUtil.derivedPrivateByKey(60, KEY_ONE));
        // WIF: compressed, and uncompressed with the address of the uncompressed public key.
        assertEquals("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH",
                ndkUtil.derivedPrivateByKey(0, "KwDiBf89QgGbjEhKnhXJuH7LrciVrZi3qYjgd9M7rFU73sVHnoWn"));
        assertEquals("1EHNa6Q4Jz2uvNExL497mE43ikXhwF6kZm",
                ndkUtil.derivedPrivateByKey(0, "5HpHagT65TZzG1PH3CSu63k8DbpvD8s5ip4nEB3kEsreAnchuDf"));
    }

    @Test
    public void pathsAndKeysItCannotReadGiveEmpty() {
        assertEquals("", ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/1'/0'/0/0"));
        assertEquals("", ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/0'/0'/x"));
        assertEquals("", ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "44'/0'/0'/0/0"));
        assertEquals("", ndkUtil.derivedPrivateByKey(0, KEY_ONE.replace('1', '0')));
        assertEquals("", ndkUtil.derivedPrivateByKey(0, "KwDiBf89QgGbjEhKnhXJuH7LrciVrZi3qYjgd9M7rFU73sVHnoWo"));
        assertEquals("", ndkUtil.derivedPrivateByKey(1, KEY_ONE));
    }
}
