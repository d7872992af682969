/*
 * Hosts each dashboard fragment by adding it to android.R.id.content of a started activity and
 * committing at once, then checks the views it shows or the intents it starts. The host is a plain
 * AppCompatActivity, or WalletsHost when the fragment needs the balance listener. Several tests
 * expect an IllegalArgumentException from the network setup and then assert on the state the
 * fragment reached before it. The last test binds one adapter row twice, to show what a reused row
 * keeps.
 */
package com.tellatro.dashboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tellatro.R;
import com.tellatro.dashboard.adapter.WalletsListAdapter;
import com.tellatro.dashboard.model.walletListResponse.Wallet;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dashboard's fragments, hosted as DashBoardActivity hosts them: added to a running activity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started host activity.
     */
    private final AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);

    private void show(Fragment fragment) {
        show(host, fragment);
    }

    private static void show(FragmentActivity host, Fragment fragment) {
        // commitNow runs the transaction synchronously, so the fragment's views already exist when
        // the next line looks them up on the host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void aboutUsShowsTheAppVersion() {
        show(new AboutUsFragment());
        TextView version = host.findViewById(R.id.about_us_version_textView);
        // The expected text is the format string filled with "1.0.3", so this test must change
        // whenever the app's version changes.
        assertEquals(host.getString(R.string.about_us_version, "1.0.3"), version.getText().toString());
    }

    @Test
    public void theExchangeButtonOpensItsHiddenLink() {
        show(new CurrenciesExchangeFragment());
        host.findViewById(R.id.currencies_exchange_web_app_button).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(StringDecoder.decode("z\u007fw"), web.getAction());
        assertEquals(StringDecoder.decode("{yz"), web.getDataString());
    }

    @Test
    public void dashboardPricesStopAtThePriceApisHiddenBaseUrl() {
        assertThrows(IllegalArgumentException.class, () -> show(new DashboardFragment()));
    }

    /** The part of DashBoardActivity the wallet list needs: the listener that shows the total. */
    public static class WalletsHost extends AppCompatActivity implements WalletsFragment.WalletBalanceListener {
        final List<String> totals = new ArrayList<>();

        @Override
        public void updateBalance(String totalBalance) {
            totals.add(totalBalance);
        }
    }

    @Test
    public void theWalletListShowsItsEmptyStateThenStopsAtTheHiddenBaseUrlBeforeAnyTotal() {
        WalletsHost wallets = Robolectric.setupActivity(WalletsHost.class);
        WalletsFragment fragment = new WalletsFragment();
        // As DashBoardActivity.loadFragment gives it: the refresh flag under its key.
        Bundle args = new Bundle();
        args.putBoolean(StringDecoder.decode("zxs"), true);
        fragment.setArguments(args);

        // The empty-state views are set before the exception. The assertions below rely on that
        // order, and on updateBalance not having been called yet.
        assertThrows(IllegalArgumentException.class, () -> show(wallets, fragment));
        assertEquals(View.VISIBLE, wallets.findViewById(R.id.wallet_screen_no_wallet_found_textView).getVisibility());
        assertEquals(View.VISIBLE, wallets.findViewById(R.id.wallet_screen_create_wallet_button).getVisibility());
        assertEquals(View.GONE, wallets.findViewById(R.id.wallets_list_recyclerView).getVisibility());
        assertTrue(wallets.totals.isEmpty());
    }

    @Test
    public void aRecycledWalletRowOfAnUnknownCoinTypeDropsTheCoinBalanceOfTheWalletBefore() {
        // As the wallet list response gives them: a coin type the adapter knows, then one it does not.
        WalletsListAdapter adapter = new WalletsListAdapter(host, Arrays.asList(
                new Wallet("0x1", "1.5", "2", StringDecoder.decode("\u007f{q"), null, 0, 1, "First", null, ""),
                new Wallet("0x2", "3", "4", "DOGE", null, 0, 2, "Second", null, "")));
        // A single holder is bound to row 0 and then to row 1, as a RecyclerView does when it
        // reuses a row. The second wallet's coin type is one the adapter does not format, so the
        // coin balance must be empty rather than left over from row 0.
        WalletsListAdapter.WalletViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        TextView coinBalance = row.itemView.findViewById(R.id.wallets_list_item_balance_coin_textView);
        assertEquals("", coinBalance.getText().toString());
    }
}
