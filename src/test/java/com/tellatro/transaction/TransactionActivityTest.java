/*
 * Drives the send and receive pages of TransactionActivity, the wallet list in MyWalletActivity,
 * ScanActivity and TransactionListAdapter under Robolectric. Each activity is built from an intent
 * whose extras carry a wallet as JSON plus, for TransactionActivity, a serial string and a page
 * index. Several tests assert the exception a flow throws, which pins how far that flow gets in
 * this environment. Replies that network callbacks would post are fed into MyWalletActivity's
 * private mHandler through reflection. The main looper is idled after setup so that work posted
 * while the page was created has run before any view is read.
 */
package com.tellatro.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tellatro.R;
import com.tellatro.TellaTroApplication;
import com.tellatro.qrcodescanner.activity.ScanActivity;
import com.tellatro.transaction.activity.MyWalletActivity;
import com.tellatro.transaction.activity.TransactionActivity;
import com.tellatro.transaction.adapter.TransactionListAdapter;
import com.tellatro.transaction.model.Transaction;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The send and receive pages of TransactionActivity, as the wallet screen opens them, and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class TransactionActivityTest {
    /**
     * Serves as the wallet's own address in the intent, as the payee typed on the send page and as
     * the text drawn into the scanned QR code, so each test can compare shown or returned text
     * against this one value.
     */
    private static final String ADDRESS = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";

    /**
     * The JSON is joined from plain strings, so coinType and ADDRESS go in unescaped and must not
     * contain quotes; page 0 opens the send page and page 1 the receive page, as open(0) and
     * open(1) show below.
     */
    private static Intent intent(String coinType, int page) {
        return new Intent(RuntimeEnvironment.getApplication(), TransactionActivity.class)
                .putExtra(StringDecoder.decode("\u007f~q"), "{\"id\":\"w1\",\"coinType\":\"" + coinType
                        + "\",\"address\":\"" + ADDRESS + "\"}")
                .putExtra(StringDecoder.decode("~s{"), "SN1")
                .putExtra(StringDecoder.decode("}zt{"), page);
    }

    /**
     * setup() runs create, start and resume; idling the main looper then runs what those steps
     * posted, such as drawing the receive QR code.
     */
    private static TransactionActivity open(int page) {
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class, intent(StringDecoder.decode("~rw"), page)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sendChecksThePayeeThenStopsAtTheHiddenAddressPattern() {
        TransactionActivity activity = open(0);
        // With the payee field still empty, the send button stops at the address check and shows
        // the toast.
        activity.findViewById(R.id.transaction_transfer_send_button).performClick();
        assertEquals("Invalid address", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.transaction_transfer_payee_address_editText)).setText(ADDRESS);
        // Once a payee is filled in, the same click reaches the address pattern and throws, as
        // AddressChecksTest shows for CommonUtils.
        assertThrows(java.util.regex.PatternSyntaxException.class,
                () -> activity.findViewById(R.id.transaction_transfer_send_button).performClick());
    }

    @Test
    public void sendAsksTheServerForTheDataOnceTheDeviceGivesTheKey() {
        TransactionActivity activity = open(0);
        ((TellaTroApplication) activity.getApplication()).setAppConnected(true);
        // With the application marked connected just above, the password step answers with the
        // confirm toast and then waits for the device's reply broadcast.
        activity.onVerifyPassword("pass1234");
        assertEquals("Please confirm on the device", ShadowToast.getTextOfLatestToast());

        // The device's reply to getPrivateKey: its header, then class 2, reply 4, status 1 and the key.
        byte[] key = "encrypted-key".getBytes();
        // The payload is six bytes of fields plus the key; for the 13-byte "encrypted-key" it is
        // 19 bytes, payload[4] is 14 (the status byte plus the key) and header[3] below is 19.
        byte[] payload = new byte[6 + key.length];
        payload[0] = 2;
        payload[2] = 4;
        payload[4] = (byte) (key.length + 1);
        payload[5] = 1;
        System.arraycopy(key, 0, payload, 6, key.length);
        byte[] header = {(byte) 0xDB, 0, 1, (byte) payload.length, 0, 0, 0x12, 0x34};
        // Header and payload go out as two separate broadcasts in that order, so the activity's
        // receiver gets the reply in pieces rather than as one array.
        for (byte[] piece : Arrays.asList(header, payload)) {
            activity.sendBroadcast(new Intent(StringDecoder.decode("\u007fz{")).putExtra(StringDecoder.decode("\u007f}q"), piece));
        }
        // Building the transaction data stops at Retrofit's hidden base URL.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    @Test
    public void sendFromAnEthereumWalletAsksForTheFeeRangeAsItOpens() {
        // Here setup itself throws, so no activity comes back; the exception rises while the page
        // requests the fee range during creation.
        assertThrows(IllegalArgumentException.class,
                () -> Robolectric.buildActivity(TransactionActivity.class, intent(StringDecoder.decode("\u007f{p"), 0)).setup());
    }

    @Test
    public void scanReturnsTheQrCodesText() throws Exception {
        TransactionActivity activity = open(0);
        activity.findViewById(R.id.transaction_transfer_scan_imageView).performClick();
        // The scan button starts ScanActivity for a result; the test builds ScanActivity from that
        // very intent so it gets the same extras.
        Intent scanIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        // The camera permission is granted before setup so the scan screen opens its preview
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        Camera camera = Camera.open();
        // The frame below is sized from this preview size so onPreviewFrame reads it as a full
        // frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A QR code drawn into the luminance plane of an NV21 preview frame.
        BitMatrix qr = new QRCodeWriter().encode(ADDRESS, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds width*height luminance bytes followed by half as many chroma bytes; a 640 by
        // 480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 0xFF makes the whole luminance plane white, which also leaves a light
        // margin around the code.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Row y of the code lands at row y + 100 and column x + 200 of a frame whose row
                // stride is size.width, so the preview must be at least 400 wide and 300 tall;
                // dark modules become 0 and light ones 0xFF.
                frame[(y + 100) * size.width + x + 200] = qr.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        // One decoded frame is enough for ScanActivity to set RESULT_OK with the text and finish.
        scan.onPreviewFrame(frame, camera);

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals(ADDRESS, shadowOf(scan).getResultIntent().getStringExtra(StringDecoder.decode("~~p")));
    }

    @Test
    public void receiveShowsTheAddressAndItsQrCode() {
        TransactionActivity activity = open(1);
        // The receive page shows the wallet address from the intent's JSON and, once the looper
        // has idled, a QR code drawable for it.
        assertEquals(ADDRESS, ((TextView) activity.findViewById(R.id.transaction_receive_private_key_textView)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.transaction_receive_qr_code_imageView)).getDrawable());
    }

    @Test
    public void savingTheQrCodeWhereStorageIsUnwritableSaysItFailed() throws Exception {
        TransactionActivity activity = open(1);
        // With this permission granted, the save click goes on to writing the picture instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StringDecoder.decode("urs"));
        // A plain file stands where the app's picture folder would be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)).createNewFile());
        // Because a plain file already occupies the folder's path, the folder cannot be made there
        // and the save reports the error string.
        activity.findViewById(R.id.transaction_receive_save_qr_code_button).performClick();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The wallet here has a numeric id and a coin icon but no address, which is all
     * MyWalletActivity reads at creation in these tests.
     */
    private static Intent walletIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MyWalletActivity.class)
                .putExtra(StringDecoder.decode("\u007f~q"), "{\"id\":1,\"coinType\":\"" + StringDecoder.decode("~rw") + "\",\"coinIcon\":\"i\"}");
    }

    @Test
    public void walletBalanceAndTransactionsStopAtTheHiddenBaseUrl() {
        // Setup throws as soon as the wallet screen requests its balance and transaction list.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(MyWalletActivity.class, walletIntent()).setup());
    }

    @Test
    public void scrollingToTheFooterRowAsksForTheNextPage() throws Exception {
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class, walletIntent());
        // create() throws, but the controller still holds the created instance, so its fields and
        // handler stay usable below.
        assertThrows(IllegalArgumentException.class, controller::create);
        MyWalletActivity activity = controller.get();
        // The first page's reply, one transaction, as the transaction request's callback posts it.
        Transaction transaction = new Transaction();
        transaction.setCreatedDate("2020-01-01");
        // The handler is private, so reflection takes it; message what 1 with a list is the shape
        // the transaction request's callback posts.
        Field handler = MyWalletActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(activity)).handleMessage(Message.obtain(null, 1, new ArrayList<>(Collections.singletonList(transaction))));
        // A fixed 480 by 2000 measure and layout gives the list a size without a window; position
        // 1 being last visible means both the single row and the footer after it are on screen.
        activity.listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        activity.listView.layout(0, 0, 480, 2000);
        assertEquals(1, activity.listView.getLastVisiblePosition());

        // Asking for page 2 stops at Retrofit's hidden base URL.
        assertThrows(IllegalArgumentException.class, () -> activity.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE));
    }

    @Test
    public void aTransactionWithANameButNoAddressShowsTheNameAndThePlaceholder() {
        // Only a date and a name are set, so the address is null when the row is drawn.
        Transaction transaction = new Transaction();
        transaction.setCreatedDate("2020-01-01");
        transaction.setName("Alice");
        // A null convertView makes the adapter inflate a new row; the FrameLayout supplies the
        // parent for its layout params.
        View row = new TransactionListAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(transaction))
                .getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Alice" + StringDecoder.decode("\u007fxw") + "\u5730\u5740\u4e3a\u7a7a",
                ((TextView) row.findViewById(R.id.transaction_record_list_address_textView)).getText().toString());
    }

    @Test
    public void transactionActivityWithoutExtrasOpensTheSendPage() {
        // Built with no intent at all, the activity falls back to the first page, index 0, the
        // send page.
        TransactionActivity activity = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.transaction_activity_viewpager)).getCurrentItem());
    }
}
