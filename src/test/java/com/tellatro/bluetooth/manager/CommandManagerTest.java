/*
 * Checks the bytes CommandManager writes to the simulated device. A frame is an 8-byte header,
 * 0xDB, 0, a sequence number, the payload length, two zero bytes and two check bytes, followed by
 * a payload of class, 0, command, a two-byte big-endian value length and the value, whose string
 * arguments are each a length byte and UTF-8 bytes. The sequence starts wherever the first frame
 * put it and rises by one per command. Frames longer than 20 bytes go out in 20-byte pieces;
 * answer writes a bare header, and a lost connection stops every write. Each test gets a fresh
 * ConnectedWallet, the manager from getInstance and an emptied write record.
 */
package com.tellatro.bluetooth.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tellatro.bluetooth.ConnectedWallet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommandManagerTest {
    private ConnectedWallet wallet;
    private CommandManager manager;

    @Before
    public void connect() {
        wallet = new ConnectedWallet();
        manager = CommandManager.getInstance(RuntimeEnvironment.getApplication());
        // Drops the connection's writes, so each test sees only its own commands.
        wallet.takeCommandBytes();
    }

    @Test
    public void eachCommandReachesTheDeviceAsOneFrameOfItsClassCommandAndArguments() {
        // True while the device is connected, as it is here.
        assertTrue(manager.getInitStatus());
        final byte[] first = wallet.takeCommandBytes();
        // The whole first frame: its sequence is taken from itself, the length 5 covers class, 0,
        // command and a zero value length, and its check bytes are 0x8C, 0x6D.
        assertArrayEquals(new byte[]{(byte) 0xDB, 0, first[2], 5, 0, 0, (byte) 0x8C, 0x6D, 1, 0, 1, 0, 0}, first);

        manager.setPassword("12345678");
        // The expected sequence is first[2] plus one, masked in assertFrame: if first[2] is (byte)
        // 0xFF, that is -1 + 1 = 0, and byte 0 is expected.
        assertFrame(1, 3, strings("12345678"), first[2] + 1);
        manager.getDeviceIdentifier();
        assertFrame(1, 5, new byte[0], first[2] + 2);
        manager.getPrivateKey("12345678", "SN1");
        assertFrame(2, 3, strings("12345678", "SN1"), first[2] + 3);
        manager.deletePrivateKey("12345678", "SN1");
        assertFrame(2, 5, strings("12345678", "SN1"), first[2] + 4);
        manager.reset("12345678");
        assertFrame(3, 1, strings("12345678"), first[2] + 5);
        manager.otaMode("12345678");
        assertFrame(4, 1, strings("12345678"), first[2] + 6);
        manager.otaMode2();
        // Same class and command as otaMode, but with an empty value.
        assertFrame(4, 1, new byte[0], first[2] + 7);
        manager.getVersion();
        assertFrame(5, 1, new byte[0], first[2] + 8);
        manager.switchLang(1);
        // The language is one raw byte, with no length prefix.
        assertFrame(5, 3, new byte[]{1}, first[2] + 9);
    }

    @Test
    public void aLongFrameIsWrittenInPiecesOfAtMost20BytesInOrder() {
        final String key = "U2FsdGVkX1+3w6m2eW5jcnlwdGVkIHByaXZhdGUga2V5IGZvciB0aGUgd2FsbGV0";
        // Arguments: 9 + 7 + 8 + 65 string bytes from strings(), plus one zero byte for the final
        // 0, make a 90-byte value and a 103-byte frame.
        manager.setPrivateKey("12345678", "SN0042", "Savings", key, 0);

        final int pieces = wallet.commandWrites.size();
        // Every piece but the last is exactly 20 bytes.
        for (byte[] write : wallet.commandWrites.subList(0, pieces - 1)) {
            assertEquals(20, write.length);
        }
        assertTrue(wallet.commandWrites.get(pieces - 1).length <= 20);
        final byte[] arguments = strings("12345678", "SN0042", "Savings", key);
        // copyOf pads with one zero byte, which stands for the final int argument 0.
        final byte[] value = Arrays.copyOf(arguments, arguments.length + 1);
        // -1 skips the sequence check; earlier tests have already moved the sequence.
        final byte[] frame = assertFrame(2, 1, value, -1);
        // Ceiling division: (103 + 19) / 20 = 6 pieces.
        assertEquals((frame.length + 19) / 20, pieces);
    }

    @Test
    public void answerAcknowledgesAReplyWithItsCheckBytes() {
        // Returns true while connected.
        assertTrue(manager.answer(0x8C, 0x6D));
        // The reply carries 0x10 in the second byte, zero sequence and length, and ends with the
        // two check bytes it was given.
        assertArrayEquals(new byte[]{(byte) 0xDB, 0x10, 0, 0, 0, 0, (byte) 0x8C, 0x6D}, wallet.takeCommandBytes());
    }

    @Test
    public void commandsFailAndWriteNothingOnceTheDeviceIsGone() {
        // Drives the service's callback to the disconnected state.
        shadowOf(wallet.gatt).notifyDisconnection(ConnectedWallet.ADDRESS);

        assertFalse(manager.getInitStatus());
        // Nothing reached the command channel after the disconnection.
        assertEquals(0, wallet.takeCommandBytes().length);
    }

    /** The next frame written: header, payload of this class, command and value; its bytes. */
    private byte[] assertFrame(int commandClass, int command, byte[] value, int sequence) {
        // All writes since the last drain are taken as one frame, so exactly one command must have
        // been written.
        final byte[] frame = wallet.takeCommandBytes();
        assertEquals(0xDB, frame[0] & 0xFF);
        assertEquals(0, frame[1]);
        if (sequence >= 0) {
            // Masking both sides compares the sequence as 0 to 255, whatever the sign of the int
            // passed in.
            assertEquals(sequence & 0xFF, frame[2] & 0xFF);
        }
        // The length is the fourth byte alone, so this holds only for payloads under 256 bytes.
        assertEquals(frame.length - 8, frame[3] & 0xFF);
        // The OR is zero only when both bytes are zero.
        assertEquals(0, frame[4] | frame[5]);
        // Bytes 6 and 7, the check bytes, are skipped; the value length is big-endian, so a
        // 90-byte value reads 0, 90.
        assertArrayEquals(new byte[]{(byte) commandClass, 0, (byte) command, (byte) (value.length >> 8), (byte) value.length},
                Arrays.copyOfRange(frame, 8, 13));
        // The value runs to the end of the frame, so nothing may follow it.
        assertArrayEquals(value, Arrays.copyOfRange(frame, 13, frame.length));
        return frame;
    }

    /** Each string as its length and its UTF-8 bytes. */
    private static byte[] strings(String... texts) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String text : texts) {
            final byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // write(int) keeps the low eight bits: "12345678" gets length byte 8, and a string
            // over 255 bytes would get a wrapped length.
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }
}
