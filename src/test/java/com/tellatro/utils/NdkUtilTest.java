/*
 * Calls NdkUtil's native methods and checks them against published vectors and independent checks.
 * A new mnemonic is checked against the English BIP-39 word list and its checksum, and the abandon
 * mnemonic must derive known BIP-44 results. Raw hex and WIF keys must give known addresses for
 * coin types 0, 2 and 60. The signed EIP-155 example must come back byte for byte. A Bitcoin
 * transaction built from JSON listing UTXOs, payee, amount, fee and change address is parsed byte
 * by byte, and each signature is verified with Bouncy Castle against a SIGHASH_ALL preimage
 * rebuilt here. In the cases tested, input the library cannot use gives an empty string rather
 * than an exception.
 */
package com.tellatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telnenor.security.StringDecoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

/**
 * The app's native wallet library, called through NdkUtil as the wallet screens call it. Under Robolectric,
 * as the other tests: a JVM lets only one class loader load a native library.
 */
@RunWith(RobolectricTestRunner.class)
public class NdkUtilTest {

    /** The mnemonic of the first BIP-39 test vector (Trezor's vectors.json). */
    private static final String ABANDON = "abandon abandon abandon abandon abandon abandon abandon abandon "
            + "abandon abandon abandon about";
    /**
     * Private key one as 64 hex digits; its public key is the curve's generator point, so its
     * addresses are well known.
     */
    private static final String KEY_ONE = "0000000000000000000000000000000000000000000000000000000000000001";

    /** Key one's compressed public key. */
    private static final String PUBLIC_ONE = "0279be667ef9dcbbac55a06295ce870b07029bfcdb2dce28d959f2815b16f81798";
    /** Two outputs of key one to spend: 120000 to a payee, the rest less the fee to a P2SH change address. */
    private static final String PAYMENT = "{\"utxos\":["
            + "{\"txid\":\"4a5e1e4baab89f3a32518a88c31bc87f618f76673e2cc77ab2127b7afdeda33b\",\"vout\":0,\"value\":100000},"
            + "{\"txid\":\"0e3e2357e806b6cdb1f70b54c3a3a17b6714ee1f0e68bebb44a74b1efd512098\",\"vout\":1,\"value\":\"50000\"}],"
            + "\"to\":\"%s\",\"amount\":120000,\"fee\":%d,\"changeAddress\":\"3J98t1WpEZ73CNmQviecrnyiWrnqRhWNLy\"}";
    /** The EIP-155 example transaction's fields. */
    private static final String EIP155 = "{\"nonce\":9,\"gasPrice\":\"20000000000\",\"gasLimit\":21000,"
            + "\"to\":\"0x3535353535353535353535353535353535353535\",\"value\":\"1000000000000000000\","
            + "\"data\":\"\",\"chainId\":1}";

    /** The network argument as TransferHandler passes it. */
    private static final String NET = StringDecoder.decode("}ys}");

    private final NdkUtil ndkUtil = new NdkUtil();

    @BeforeClass
    public static void loadLibrary() {
        // As CreateWalletActivity, ImportWalletActivity and TransactionActivity load it.
        System.loadLibrary(StringDecoder.decode("~sq"));
    }

    @Test
    public void newMnemonicIsTwelveWordsOfTheListWithTheirChecksum() throws Exception {
        // Debian's python3-mnemonic, whose list the build puts into the library.
        List<String> list = Files.readAllLines(
                Paths.get("/usr/lib/python3/dist-packages/mnemonic/wordlist/english.txt"));
        String mnemonic = ndkUtil.getMnemonic();
        // Each word is an index from 0 to 2047, eleven bits, so twelve words give 132 bits.
        String[] words = mnemonic.split(" ");
        assertEquals(12, words.length);
        BigInteger bits = BigInteger.ZERO;
        for (String word : words) {
            assertTrue(word, list.contains(word));
            // Shifting by eleven and adding the index packs the words in order, first word
            // highest.
            bits = bits.shiftLeft(11).add(BigInteger.valueOf(list.indexOf(word)));
        }
        // 128 bits of entropy, then the first 4 bits of their SHA-256.
        byte[] entropy = bits.shiftRight(4).add(BigInteger.ONE.shiftLeft(128)).toByteArray();
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(Arrays.copyOfRange(entropy, 1, 17));
        // The low four bits of the packed words must equal the high four bits of the entropy's
        // SHA-256.
        assertEquals((hash[0] & 0xff) >> 4, bits.intValue() & 15);
        // A second call gives a different phrase, so the entropy is not fixed.
        assertNotEquals(mnemonic, ndkUtil.getMnemonic());
    }

    @Test
    public void mnemonicDerivesThePublishedBip44AddressAndKeyOfEachCoin() {
        // The result is address and key joined by a comma: a Base58 address and WIF key for coin
        // types 0 and 2, and 40 hex digits without 0x plus a hex key for 60.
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
        // The first argument is the BIP-44 coin type, matching the second path element above: 0
        // Bitcoin, 2 Litecoin, 60 Ethereum.
        assertEquals("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH", ndkUtil.derivedPrivateByKey(0, KEY_ONE));
        assertEquals("LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJ", ndkUtil.derivedPrivateByKey(2, KEY_ONE));
        assertEquals("7e5f4552091a69125d5dfcb7b8c2659029395bdf", ndkUtil.derivedPrivateByKey(60, KEY_ONE));
        // WIF: compressed, and uncompressed with the address of the uncompressed public key.
        assertEquals("1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH",
                ndkUtil.derivedPrivateByKey(0, "KwDiBf89QgGbjEhKnhXJuH7LrciVrZi3qYjgd9M7rFU73sVHnoWn"));
        // The uncompressed WIF, which starts with 5, gives the address of the uncompressed public
        // key, not the one above.
        assertEquals("1EHNa6Q4Jz2uvNExL497mE43ikXhwF6kZm",
                ndkUtil.derivedPrivateByKey(0, "5HpHagT65TZzG1PH3CSu63k8DbpvD8s5ip4nEB3kEsreAnchuDf"));
    }

    @Test
    public void pathsAndKeysItCannotReadGiveEmpty() {
        // Coin type 1 in the path is not one the library derives.
        assertEquals("", ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/1'/0'/0/0"));
        // A non-numeric path element gives empty.
        assertEquals("", ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "m/44'/0'/0'/x"));
        // A path without the leading m/ gives empty.
        assertEquals("", ndkUtil.derivedPrivateByMnemonic(ABANDON, "", "44'/0'/0'/0/0"));
        assertEquals("", ndkUtil.derivedPrivateByKey(0, KEY_ONE.replace('1', '0')));
        // Changing the WIF's last character breaks its Base58 checksum.
        assertEquals("", ndkUtil.derivedPrivateByKey(0, "KwDiBf89QgGbjEhKnhXJuH7LrciVrZi3qYjgd9M7rFU73sVHnoWo"));
        // Coin type 1 is refused for raw keys too.
        assertEquals("", ndkUtil.derivedPrivateByKey(1, KEY_ONE));
    }

    @Test
    public void ethereumTransactionIsTheSignedEip155Example() {
        // The v value after the 80 (empty data) is 0x25, 37, which is chainId 1 * 2 + 35 as
        // EIP-155 requires.
        assertEquals("f86c098504a817c800825208943535353535353535353535353535353535353535880de0b6b3a764000080"
                        + "25a028ef61340bd939bc2195fe537567866003e1a15d3c71ff63e1590620aa636276"
                        + "a067cbe9d8997f761aecb703304b3800ccf555c9f3dc64214b297fb1966a3b6d83",
                ndkUtil.buildEthRawTransaction("4646464646464646464646464646464646464646464646464646464646464646", EIP155));
    }

    @Test
    public void bitcoinTransactionPaysPayeeAndChangeFromTheUtxosSignedByTheKey() throws Exception {
        byte[] tx = Hex.decode(ndkUtil.buildBtcRawTransaction(NET, KEY_ONE,
                String.format(PAYMENT, "1EHNa6Q4Jz2uvNExL497mE43ikXhwF6kZm", 10000)));
        // Version 1 as four little-endian bytes, then an input count of 2.
        assertEquals("0100000002", Hex.toHexString(tx, 0, 5));
        // Each input: the outpoint (txid reversed, vout), its scriptSig <DER signature, SIGHASH_ALL> <public key>.
        String[] outpoints = {"3ba3edfd7a7b12b27ac72c3e67768f617fc81bc3888a51323a9fb8aa4b1e5e4a00000000",
                "982051fd1e4ba744bbbe680e1fee14677ba1a3c3540bf7b1cdb606e857233e0e01000000"};
        // Five bytes in: four of version and one of input count.
        int at = 5;
        int[] scriptAt = new int[2];
        for (int i = 0; i < 2; i++) {
            assertEquals(outpoints[i], Hex.toHexString(tx, at, 36));
            scriptAt[i] = at + 36;
            // Skips the 36-byte outpoint, the script's length byte, the script and four bytes of
            // sequence; the length is read as a signed byte, which holds here since each script is
            // about 1 + 72 + 34 = 107 bytes.
            at = scriptAt[i] + 1 + tx[scriptAt[i]] + 4;
            // Each input keeps the default sequence.
            assertEquals("ffffffff", Hex.toHexString(tx, at - 4, 4));
        }
        // 120000 to the payee's P2PKH, 150000 - 120000 - 10000 to the change P2SH, lock time 0.
        assertEquals("02c0d40100000000001976a91491b24bf9f5288532960ac687abb035127b1d28a588ac"
                        + "204e00000000000017a914b472a266d0bd89c13706a4132ccfb16f7c3b9fcb8700000000",
                Hex.toHexString(tx, at, tx.length - at));

        // secp256k1 parameters from Bouncy Castle; init(false, ...) sets the signer up to verify
        // with key one's public key.
        X9ECParameters curve = CustomNamedCurves.getByName("secp256k1");
        ECDSASigner verifier = new ECDSASigner();
        verifier.init(false, new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(PUBLIC_ONE)),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH())));
        // The P2PKH script of key one's public key hash, the output both inputs spend, which
        // SIGHASH_ALL puts into the preimage for the signed input.
        byte[] spent = Hex.decode("76a914751e76e8199196d454941c45d1b3a323f1433bd688ac");
        for (int i = 0; i < 2; i++) {
            // The first push of the scriptSig holds the DER signature plus one hash-type byte, so
            // the DER bytes run from scriptAt + 2 up to but not including that last byte.
            int sigLength = tx[scriptAt[i] + 1];
            byte[] der = Arrays.copyOfRange(tx, scriptAt[i] + 2, scriptAt[i] + 1 + sigLength);
            // The hash-type byte is 1, SIGHASH_ALL.
            assertEquals(1, tx[scriptAt[i] + 1 + sigLength]);
            // 0x21 pushes 33 bytes, the compressed public key.
            assertEquals("21" + PUBLIC_ONE, Hex.toHexString(tx, scriptAt[i] + 2 + sigLength, 34));
            // SIGHASH_ALL: the transaction with this input carrying the script it spends, the other none.
            ByteArrayOutputStream preimage = new ByteArrayOutputStream();
            // Version and input count are copied unchanged.
            preimage.write(tx, 0, 5);
            for (int j = 0; j < 2; j++) {
                // The outpoint is the 36 bytes just before the script length.
                preimage.write(tx, scriptAt[j] - 36, 36);
                // write(int) writes one byte: 25, the spent script's length, for the input being
                // signed and 0 for the other.
                preimage.write(i == j ? spent.length : 0);
                if (i == j) preimage.write(spent);
                // The sequence follows the original script, whose length byte gives its end.
                preimage.write(tx, scriptAt[j] + 1 + tx[scriptAt[j]], 4);
            }
            // Outputs and lock time are copied as they are.
            preimage.write(tx, at, tx.length - at);
            // The hash type as four little-endian bytes, appended only to the preimage.
            preimage.write(new byte[]{1, 0, 0, 0});
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            // Bitcoin signs the double SHA-256 of the preimage.
            byte[] hash = sha256.digest(sha256.digest(preimage.toByteArray()));
            // The DER sequence holds r then s, which the verifier takes as integers.
            ASN1Sequence signature = ASN1Sequence.getInstance(der);
            assertTrue(verifier.verifySignature(hash, ASN1Integer.getInstance(signature.getObjectAt(0)).getValue(),
                    ASN1Integer.getInstance(signature.getObjectAt(1)).getValue()));
        }
    }

    @Test
    public void litecoinTransactionPaysLitecoinAddressesOnly() {
        String tx = ndkUtil.buildLtcRawTransaction(NET, KEY_ONE,
                String.format(PAYMENT, "LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJ", 10000));
        // The payee script carries the same public key hash as spent above, since the payee is key
        // one's own Litecoin address, paid 120000.
        assertTrue(tx, tx.contains("c0d40100000000001976a914751e76e8199196d454941c45d1b3a323f1433bd688ac"));
        // A Bitcoin payee gives empty for a Litecoin transaction.
        assertEquals("", ndkUtil.buildLtcRawTransaction(NET, KEY_ONE,
                String.format(PAYMENT, "1BgGZ9tcN4rm9KBzDn7KprQz87SZ26SAMH", 10000)));
    }

    @Test
    public void transactionsItCannotBuildGiveEmpty() {
        String key = "4646464646464646464646464646464646464646464646464646464646464646";
        // Without chainId the Ethereum transaction is not built.
        assertEquals("", ndkUtil.buildEthRawTransaction(key, EIP155.replace(",\"chainId\":1", "")));
        // The replace drops two digits from the recipient, leaving 38 hex digits, 19 bytes.
        assertEquals("", ndkUtil.buildEthRawTransaction(key, EIP155.replace("0x35", "0x")));
        // A key that is not hex gives empty.
        assertEquals("", ndkUtil.buildEthRawTransaction("xyz", EIP155));
        // More than the outputs hold; a bad payee address; no key.
        assertEquals("", ndkUtil.buildBtcRawTransaction(NET, KEY_ONE,
                String.format(PAYMENT, "1EHNa6Q4Jz2uvNExL497mE43ikXhwF6kZm", 30001)));
        // The fee of 30001 just above fails because 120000 + 30001 = 150001, one more than the
        // UTXOs' 150000; here the payee's last character is changed, breaking its Base58 checksum.
        assertEquals("", ndkUtil.buildBtcRawTransaction(NET, KEY_ONE,
                String.format(PAYMENT, "1EHNa6Q4Jz2uvNExL497mE43ikXhwF6kZn", 10000)));
        // A null key gives empty rather than an exception.
        assertEquals("", ndkUtil.buildLtcRawTransaction(NET, null,
                String.format(PAYMENT, "LVuDpNCSSj6pQ7t9Pv6d6sUkLKoqDEVUnJ", 10000)));
    }
}
