package com.tellatro.createwallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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

    @Test
    public void tokenListAndSearchStopAtTheHiddenBaseUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ERC20Activity.class)
                .putExtra(StringDecoder.decode("\u007f~q"), "{\"id\":\"w1\",\"coinType\":\"" + StringDecoder.decode("\u007f{p") + "\"}");
        ActivityController<ERC20Activity> controller = Robolectric.buildActivity(ERC20Activity.class, intent).create().start().resume();
        // The first page of tokens is asked for once the list is on screen.
        assertThrows(IllegalArgumentException.class, controller::visible);
        ERC20Activity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.erc20_wallet_search_menu_item);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ERC20SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("w1", search.getStringExtra(StringDecoder.decode("~|v")));
        // The search screen loads every token as it starts.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildActivity(ERC20SearchActivity.class, search).setup());
    }
}
