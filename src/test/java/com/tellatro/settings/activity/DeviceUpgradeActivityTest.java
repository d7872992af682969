/*
 * Checks two ways the firmware-upgrade code ends without doing any work. DeviceUpgradeActivity
 * throws a NullPointerException during create, at the Bluetooth look-up. GetPathFromUri4kitkat
 * gives null for a Downloads document whose id is not numeric. The second test first registers a
 * provider with the package manager shadow, so that the built URI resolves to a documents
 * provider.
 */
package com.tellatro.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.provider.DocumentsContract;

import com.tellatro.R;
import com.tellatro.settings.utils.GetPathFromUri4kitkat;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeActivityTest {

    /** DeviceManagementActivity starts it with no extras; the Bluetooth service's hidden name finds none. */
    @Test
    public void theUpgradeScreenStopsAsItStartsAtTheBluetoothLookUp() {
        ActivityController<DeviceUpgradeActivity> controller = Robolectric.buildActivity(DeviceUpgradeActivity.class);

        // The exception comes after the views are bound, so the title can still be read through
        // controller.get().
        assertThrows(NullPointerException.class, controller::create);
        assertEquals(controller.get().getString(R.string.device_upgrade), controller.get().title.getText().toString());
    }

    /** A file picked from the Downloads provider of a recent Android, whose document id is not a number, gives no path. */
    @Test
    public void aDownloadsDocumentWithANonNumericIdGivesNoPath() {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo downloads = new ProviderInfo();
        downloads.authority = StringDecoder.decode("}{qx");
        downloads.packageName = "com.android.providers.downloads";
        downloads.name = "com.android.providers.downloads.DownloadStorageProvider";
        // The provider is registered together with the documents-provider interface filter, so the
        // URI below points at a registered documents provider.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));

        // The id "msf:12" is not a plain number, so the helper returns null instead of a path.
        assertNull(GetPathFromUri4kitkat.getPath(app, DocumentsContract.buildDocumentUri(downloads.authority, "msf:12")));
    }
}
