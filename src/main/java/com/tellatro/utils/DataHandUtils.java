/*
 * Turns raw bytes, including the value of a Bluetooth GATT characteristic or descriptor, into
 * either a list of unsigned ints or hex text; the two GATT overloads of parse only read the value
 * and hand it to the byte-array parse.
 */
package com.tellatro.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.telnenor.security.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class DataHandUtils {

    /**
     * parse indexes this array by a nibble value from 0 to 15, so it must hold at least 16
     * characters.
     */
    private static final char[] HEX_ARRAY = StringDecoder.decode("txw").toCharArray();

    public static List<Integer> bytesToArrayList(byte[] bytes) {
        List<Integer> list = new ArrayList<>();
        if (bytes != null) {
            for (byte hexByte : bytes) {
                // Masking with 0xFF makes the signed byte unsigned, e.g. byte -1 becomes 255.
                list.add(hexByte & 0xFF);
            }
        }
        return list;
    }

    public static String bytesToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null && bytes.length > 0) {
            for (byte hexByte : bytes) {
                String hexStr = Integer.toHexString(hexByte & 0xFF);
                // toHexString gives one character for values below 16, e.g. 10 gives "a", so the
                // length test picks a different prefix for one- and two-character results.
                sb.append(hexStr.length() < 2 ? StringDecoder.decode("txt") + hexStr : StringDecoder.decode("\u007fxw") + hexStr);
            }
            return sb.toString();
        }
        // Null and empty input both give null here, unlike parse, which returns a fixed string for
        // them.
        return null;
    }

    public static String parse(BluetoothGattCharacteristic characteristic) {
        return parse(characteristic.getValue());
    }

    public static String parse(BluetoothGattDescriptor descriptor) {
        return parse(descriptor.getValue());
    }

    public static String parse(byte[] data) {
        if (data == null || data.length == 0) {
            return StringDecoder.decode("~|z");
        }
        // Each byte takes two digits plus a dash, and the last byte has no dash: 3 bytes need 3 *
        // 3 - 1 = 8 characters.
        char[] out = new char[data.length * 3 - 1];
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            out[i * 3] = HEX_ARRAY[v >>> 4];
            out[i * 3 + 1] = HEX_ARRAY[v & 0x0F];
            if (i != data.length - 1) {
                out[i * 3 + 2] = '-';
            }
        }
        return StringDecoder.decode("txu") + new String(out);
    }
}
