package com.tellatro.bluetooth.manager;

import android.content.Context;

import com.tellatro.bluetooth.service.BluetoothService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Frames the cold wallet's commands and writes them through BluetoothService, in pieces of at
 * most 20 bytes (one BLE write each). The device answers on the command channel with frames of
 * the same layout, which the activities put together and read; they acknowledge each reply with
 * {@link #answer(int, int)}.
 *
 * <pre>
 * Frame: an 8-byte header, then the payload.
 *   0       0xDB
 *   1       type: 0x00 a command or reply, 0x10 an acknowledgement (a header alone)
 *   2       sequence number, one more for each command (0 to 255)
 *   3       payload length
 *   4, 5    0x00
 *   6, 7    check: CRC-16/CCITT-FALSE of the payload, high byte first; an acknowledgement
 *           carries the check of the reply it acknowledges
 * Payload:
 *   8       command class
 *   9       0x00
 *   10      command: a request's is odd, its reply's is one more
 *   11, 12  value length, high byte first
 *   13...   value: the request's arguments, each string as a length byte and its UTF-8 bytes;
 *           in a reply, byte 13 is the status and its data follows
 *
 * class command  method                                      reply
 *   1     1      getInitStatus()                              1/2: 13 = 1 initialised, 0 not
 *   1     3      setPassword(password)                        1/4: 13 = 1 set
 *   1     5      getDeviceIdentifier()                        1/6: 13... the identifier
 *   2     1      setPrivateKey(password, serial number,       2/2: 13 = 1 stored, 0 failed,
 *                  wallet name, key, coin type byte)                 2 refused, 3 wrong password
 *   2     3      getPrivateKey(password, serial number)       2/4: 13 status, 14... the key
 *   2     5      deletePrivateKey(password, serial number)    2/6: 13 = 1 deleted
 *   3     1      reset(password)                              3/2: 13 = 1 reset
 *   4     1      otaMode(password), otaMode2() without one    4/2: 13 = 1, 15... ISP address
 *   5     1      getVersion()                                 5/2: 13, 14 version, 15, 16 type
 *   5     3      switchLang(language byte)
 * </pre>
 */
public class CommandManager {
    private static final int MAX_WRITE = 20;
    private static final int HEADER_LENGTH = 8;
    private static final int TYPE_COMMAND = 0x00;
    private static final int TYPE_ACK = 0x10;

    private static CommandManager instance;

    private BluetoothService service;
    private int sequence;

    private CommandManager() {
    }

    /** The one manager of the app; the context isn't kept. */
    public static synchronized CommandManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommandManager();
        }
        return instance;
    }

    /** Called by BluetoothService when it is created: commands go through it from then on. */
    public synchronized void attach(BluetoothService service) {
        this.service = service;
    }

    public synchronized void detach(BluetoothService service) {
        if (this.service == service) {
            this.service = null;
        }
    }

    public boolean getInitStatus() {
        return command(1, 1);
    }

    public boolean setPassword(String password) {
        return command(1, 3, password);
    }

    public boolean getDeviceIdentifier() {
        return command(1, 5);
    }

    public boolean setPrivateKey(String password, String serialNumber, String walletName, String privateKey, int coinType) {
        return command(2, 1, password, serialNumber, walletName, privateKey, (byte) coinType);
    }

    public boolean getPrivateKey(String password, String serialNumber) {
        return command(2, 3, password, serialNumber);
    }

    public boolean deletePrivateKey(String password, String serialNumber) {
        return command(2, 5, password, serialNumber);
    }

    public boolean reset(String password) {
        return command(3, 1, password);
    }

    public boolean otaMode(String password) {
        return command(4, 1, password);
    }

    public boolean otaMode2() {
        return command(4, 1);
    }

    public boolean getVersion() {
        return command(5, 1);
    }

    public boolean switchLang(int language) {
        return command(5, 3, (byte) language);
    }

    /** Acknowledges a reply by its check bytes (its header's bytes 6 and 7). */
    public boolean answer(int check6, int check7) {
        return write(new byte[]{(byte) 0xDB, TYPE_ACK, 0, 0, 0, 0, (byte) check6, (byte) check7});
    }

    /** Frames a command whose arguments are strings or single bytes, and writes it. */
    private synchronized boolean command(int commandClass, int command, Object... arguments) {
        final ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (Object argument : arguments) {
            if (argument instanceof Byte) {
                value.write((Byte) argument);
            } else {
                final byte[] text = String.valueOf(argument).getBytes(StandardCharsets.UTF_8);
                value.write(text.length);
                value.write(text, 0, text.length);
            }
        }
        final int valueLength = value.size();
        final ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(commandClass);
        payload.write(0);
        payload.write(command);
        payload.write(valueLength >> 8);
        payload.write(valueLength);
        payload.write(value.toByteArray(), 0, valueLength);
        final byte[] body = payload.toByteArray();

        final int check = crc16(body);
        final byte[] frame = new byte[HEADER_LENGTH + body.length];
        frame[0] = (byte) 0xDB;
        frame[1] = TYPE_COMMAND;
        frame[2] = (byte) sequence;
        frame[3] = (byte) body.length;
        frame[6] = (byte) (check >> 8);
        frame[7] = (byte) check;
        System.arraycopy(body, 0, frame, HEADER_LENGTH, body.length);
        sequence = (sequence + 1) & 0xFF;
        return write(frame);
    }

    /** Hands the frame to the service in writes of at most 20 bytes; false without a connection. */
    private synchronized boolean write(byte[] frame) {
        if (service == null) {
            return false;
        }
        for (int offset = 0; offset < frame.length; offset += MAX_WRITE) {
            final byte[] chunk = new byte[Math.min(MAX_WRITE, frame.length - offset)];
            System.arraycopy(frame, offset, chunk, 0, chunk.length);
            if (!service.writeCommand(chunk)) {
                return false;
            }
        }
        return true;
    }

    /** CRC-16/CCITT-FALSE: polynomial 0x1021, starting at 0xFFFF. */
    private static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
