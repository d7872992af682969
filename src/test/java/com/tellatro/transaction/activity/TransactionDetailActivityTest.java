/*
 * Builds TransactionDetailActivity from the extras MyWalletActivity passes, a Transaction
 * serialized with Gson and two strings, and checks what the screen shows before and after its
 * detail request. create() throws once the request is made, yet views bound before that keep their
 * text and the controller still returns the instance. The second test uses this to hand a reply
 * straight to the private handler through reflection, as the request's callback would.
 */
package com.tellatro.transaction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.tellatro.transaction.model.Transaction;
import com.tellatro.transaction.model.TransactionBean;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TransactionDetailActivityTest {

    /**
     * Returned uncreated so each test calls create itself and catches the exception the request
     * throws.
     */
    private static ActivityController<TransactionDetailActivity> controller() {
        Transaction transaction = new Transaction();
        transaction.setCoinType("coin");
        transaction.setId("0xabc");
        // The extras MyWalletActivity.onItemClick passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailActivity.class)
                .putExtra(StringDecoder.decode("}zt\u007f"), new Gson().toJson(transaction))
                .putExtra(StringDecoder.decode("~|v"), "7")
                .putExtra(StringDecoder.decode("~}t"), "coin");
        return Robolectric.buildActivity(TransactionDetailActivity.class, intent);
    }

    @Test
    public void theDetailShowsItsCoinTypeThenItsRequestStopsAtTheHiddenBaseUrl() {
        ActivityController<TransactionDetailActivity> controller = controller();
        assertThrows(IllegalArgumentException.class, controller::create);
        // The title was set from the transaction's coin type before the request was made, so it
        // survives the exception.
        assertEquals("coin", controller.get().transactionDetailCoinTypeTitleTextView.getText().toString());
    }

    @Test
    public void aReplyWithARemarkButNoTransactionTypeHidesTheRemark() throws Exception {
        ActivityController<TransactionDetailActivity> controller = controller();
        assertThrows(IllegalArgumentException.class, controller::create);
        TransactionDetailActivity activity = controller.get();
        // The bean has an amount and a remark but no transaction type.
        TransactionBean transactionBean = new TransactionBean();
        transactionBean.setAmount("1");
        transactionBean.setRemark("rent");
        // The detail reply as the request's callback posts it.
        Field handler = TransactionDetailActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(activity)).handleMessage(Message.obtain(null, 0, transactionBean));
        assertEquals(View.GONE, activity.note.getVisibility());
    }
}
