package com.tellatro.transaction.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import com.google.gson.Gson;
import com.tellatro.transaction.model.Transaction;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TransactionDetailActivityTest {

    @Test
    public void theDetailShowsItsCoinTypeThenItsRequestStopsAtTheHiddenBaseUrl() {
        Transaction transaction = new Transaction();
        transaction.setCoinType("coin");
        transaction.setId("0xabc");
        // The extras MyWalletActivity.onItemClick passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransactionDetailActivity.class)
                .putExtra(StringDecoder.decode("}zt\u007f"), new Gson().toJson(transaction))
                .putExtra(StringDecoder.decode("~|v"), "7")
                .putExtra(StringDecoder.decode("~}t"), "coin");
        ActivityController<TransactionDetailActivity> controller =
                Robolectric.buildActivity(TransactionDetailActivity.class, intent);

        assertThrows(IllegalArgumentException.class, controller::create);
        assertEquals("coin", controller.get().transactionDetailCoinTypeTitleTextView.getText().toString());
    }
}
