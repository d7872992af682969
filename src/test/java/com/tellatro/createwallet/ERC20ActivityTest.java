package com.tellatro.createwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;

import com.tellatro.R;
import com.tellatro.createwallet.activity.ERC20Activity;
import com.tellatro.createwallet.activity.ERC20SearchActivity;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ERC20ActivityTest {

    /** The token list of a wallet, as the wallet screens start it, up to its first page's request. */
    private static ERC20Activity tokenList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ERC20Activity.class)
                .putExtra(StringDecoder.decode("\u007f~q"), "{\"id\":\"w1\",\"coinType\":\"" + StringDecoder.decode("\u007f{p") + "\"}");
        ActivityController<ERC20Activity> controller = Robolectric.buildActivity(ERC20Activity.class, intent).create().start().resume();
        // The first page of tokens is asked for once the list is on screen.
        assertThrows(IllegalArgumentException.class, controller::visible);
        return controller.get();
    }

    @Test
    public void tokenListAndSearchStopAtTheHiddenBaseUrl() {
        ERC20Activity activity = tokenList();

        shadowOf(activity).clickMenuItem(R.id.erc20_wallet_search_menu_item);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ERC20SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("w1", search.getStringExtra(StringDecoder.decode("~|v")));
        // The search screen loads every token as it starts.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ERC20SearchActivity.class, search).setup());
    }

    @Test
    public void theFooterRowOpensNoWallet() {
        ERC20Activity activity = tokenList();
        // No token has come yet, so the footer is row 0.
        activity.listView.performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reachingTheFooterWhileAPageIsAskedForAsksForNoOther() {
        ERC20Activity activity = tokenList();
        assertEquals(0, activity.listView.getLastVisiblePosition());
        // The first page is still being asked for, so no second one is (it would stop at the base URL).
        activity.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
