/*
 * Checks BluetoothDeviceListAdapter's merging of scan batches: results are keyed by device
 * address, rows keep the order in which addresses were first seen, a later batch replaces a row's
 * name, and a result without a record adds a row with a null name. clearDevices empties the list.
 * The result helper builds each scan result from a raw advertisement holding a single
 * complete-local-name field, parsed by ScanRecord's private parser.
 */
package com.tellatro.bluetooth.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;

import com.tellatro.bluetooth.ExtendedBluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceListAdapterTest {

    @Test
    public void scanBatchesMergeIntoOneRowPerAddressWithTheLatestName() throws Exception {
        final BluetoothDeviceListAdapter adapter = new BluetoothDeviceListAdapter(RuntimeEnvironment.getApplication());
        // Address ...02 first appears with no record, so its row starts with no name.
        adapter.update(Arrays.asList(result("C0:FF:EE:00:00:01", "Wallet"), result("C0:FF:EE:00:00:02", null)));
        // Addresses come back in a different order, and ...03 is new.
        adapter.update(Arrays.asList(result("C0:FF:EE:00:00:02", "Spare"), result("C0:FF:EE:00:00:01", "Wallet 2"),
                result("C0:FF:EE:00:00:03", null)));

        // Three distinct addresses, so three rows, not five.
        assertEquals(3, adapter.getCount());
        // The earlier "Wallet" is replaced by the later name.
        assertEquals("Wallet 2", ((ExtendedBluetoothDevice) adapter.getItem(0)).name);
        // A name arriving later fills in the row first seen without one.
        assertEquals("Spare", ((ExtendedBluetoothDevice) adapter.getItem(1)).name);
        assertEquals("C0:FF:EE:00:00:03", ((ExtendedBluetoothDevice) adapter.getItem(2)).device.getAddress());
        // A result without a record leaves the name null.
        assertNull(((ExtendedBluetoothDevice) adapter.getItem(2)).name);

        adapter.clearDevices();
        assertEquals(0, adapter.getCount());
    }

    /** A scan result of this address, advertising this complete local name (or no record). */
    private static ScanResult result(String address, String name) throws Exception {
        // No name means a result without a scan record.
        ScanRecord record = null;
        if (name != null) {
            final byte[] text = name.getBytes(StandardCharsets.UTF_8);
            final byte[] advertisement = new byte[text.length + 2];
            // The length byte counts the type byte and the text: "Wallet" is 6 bytes, so the field
            // is 7, 0x09, then the text, 8 bytes in all.
            advertisement[0] = (byte) (text.length + 1);
            // AD type 0x09 is the complete local name.
            advertisement[1] = 0x09;
            System.arraycopy(text, 0, advertisement, 2, text.length);
            // parseFromBytes is private and static, so it is made accessible and invoked with a
            // null target.
            final Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            record = (ScanRecord) parse.invoke(null, (Object) advertisement);
        }
        // RSSI -60 and timestamp 0; the tests read neither.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), record, -60, 0);
    }
}
