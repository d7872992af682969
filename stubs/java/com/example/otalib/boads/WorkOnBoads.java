package com.example.otalib.boads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for WorkOnBoads of the Bluetooth chip vendor's OTA library (com.example.otalib), which
 * is not part of this project. Like the library it runs an upgrade on the caller's worker thread
 * and leaves the radio to the host: what it sends goes to the host's Handler as messages with
 * Constant's codes in arg1 (a command for the command characteristic, data for the data
 * characteristic, the progress bar's maximum and position), and the host passes the chip's
 * notifications back through setBluetoothNotifyData. Its commands are its own small framing, not
 * the vendor's: an opcode, the image type, then the address and the length (4 bytes each, low
 * byte first); the chip answers each with a status byte, 0 for done.
 */
public class WorkOnBoads {
    private static final byte OP_READ_PART = 0x01;
    private static final byte OP_LOAD = 0x02;
    private static final byte OP_RESET = 0x03;
    private static final byte OP_ENTRY_ISP = 0x04;
    private static final int USER_TYPE = 4;
    private static final int MAX_IMAGE = 512 * 1024;
    private static final int BLOCK = 240;
    private static final long REPLY_SECONDS = 3;

    private final Handler handler;
    private final BlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
    private boolean encrypt;

    public WorkOnBoads(Context context, Handler handler) {
        this.handler = handler;
    }

    /** Encrypted images need the vendor's key, which the stand-in lacks: their loads fail. */
    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /** Asks the chip about one part (APPTYPE, CONFGTYPE, PATCHTYPE); 0 when it answers done. */
    public int ReadPart(int type) {
        if (type < Constant.APPTYPE || type > Constant.PATCHTYPE) {
            return Constant.INVALIDPARAMETERERROR;
        }
        return command(OP_READ_PART, type, 0, 0);
    }

    /** Burns an image of the given type; 0 when the chip has taken it, else a Constant error. */
    public int LoadBinary(byte[] data, int type) {
        if (type < Constant.APPTYPE || type > Constant.PATCHTYPE) {
            return Constant.INVALIDPARAMETERERROR;
        }
        return load(data, type, 0);
    }

    /** Burns user data at the address given in hexadecimal. */
    public int WriteUserData(byte[] data, String address) {
        final long at;
        try {
            at = Long.parseLong(address, 16);
        } catch (NumberFormatException e) {
            return Constant.USERADDRERROR;
        }
        return load(data, USER_TYPE, at);
    }

    public void ResetTarget() {
        send(Constant.MSG_ARG1_SEND_OTA_CMD, frame(OP_RESET, 0, 0, 0));
    }

    /** Sends the boot loader's entry command, then tells the host with a message of this arg1. */
    public void EntryIspMoudle(int arg1) {
        send(Constant.MSG_ARG1_SEND_OTA_CMD, frame(OP_ENTRY_ISP, 0, 0, 0));
        final Message message = handler.obtainMessage();
        message.arg1 = arg1;
        handler.sendMessage(message);
    }

    /** A notification of the chip, from the command (CMDCHARC) or data (DATCHARC) channel. */
    public void setBluetoothNotifyData(byte[] data, int type) {
        if (type == Constant.CMDCHARC && data.length > 0) {
            replies.offer(data);
        }
    }

    private int load(byte[] data, int type, long address) {
        if (data == null || data.length == 0) {
            return Constant.LOADBINARYFILEERROR;
        }
        if (data.length > MAX_IMAGE) {
            return Constant.FILETOBIGERROR;
        }
        if (encrypt) {
            send(Constant.MSG_ARG1_OTA_ENCRPT_KEY_FAILED, null);
            return Constant.LOADBINARYFILEERROR;
        }
        send(Constant.MSG_ARG1_PROGRESS_BAR_MAX, null, data.length);
        final int started = command(OP_LOAD, type, address, data.length);
        if (started != 0) {
            return started;
        }
        for (int offset = 0; offset < data.length; offset += BLOCK) {
            final byte[] block = new byte[Math.min(BLOCK, data.length - offset)];
            System.arraycopy(data, offset, block, 0, block.length);
            send(Constant.MSG_ARG1_SEND_OTA_DATA, block);
            send(Constant.MSG_ARG1_PROGRESS_BAR_UPDATA, null, offset + block.length);
        }
        return reply();
    }

    private int command(byte opcode, int type, long address, int length) {
        replies.clear();
        send(Constant.MSG_ARG1_SEND_OTA_CMD, frame(opcode, type, address, length));
        return reply();
    }

    /** The chip's answer: 0 done, EXECFORMATERROR refused, NORESPONSEERROR none in time. */
    private int reply() {
        final byte[] answer;
        try {
            answer = replies.poll(REPLY_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return Constant.NORESPONSEERROR;
        }
        if (answer == null) {
            return Constant.NORESPONSEERROR;
        }
        return answer[0] == 0 ? 0 : Constant.EXECFORMATERROR;
    }

    private static byte[] frame(byte opcode, int type, long address, int length) {
        final byte[] frame = new byte[10];
        frame[0] = opcode;
        frame[1] = (byte) type;
        for (int i = 0; i < 4; i++) {
            frame[2 + i] = (byte) (address >> (8 * i));
            frame[6 + i] = (byte) (length >> (8 * i));
        }
        return frame;
    }

    private void send(int arg1, byte[] bytes) {
        send(arg1, bytes, bytes == null ? 0 : bytes.length);
    }

    private void send(int arg1, byte[] bytes, int arg2) {
        final Message message = handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = bytes;
        handler.sendMessage(message);
    }
}
