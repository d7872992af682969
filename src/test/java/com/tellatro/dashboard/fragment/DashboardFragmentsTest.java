package com.tellatro.dashboard.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.tellatro.R;
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's fragments, hosted as DashBoardActivity hosts them: added to a running activity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentsTest {
    private final AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);

    private void show(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void aboutUsShowsTheAppVersion() {
        show(new AboutUsFragment());
        TextView version = host.findViewById(R.id.about_us_version_textView);
        assertEquals(host.getString(R.string.about_us_version, "1.0.3"), version.getText().toString());
    }

    @Test
    public void theExchangeButtonOpensItsHiddenLink() {
        show(new CurrenciesExchangeFragment());
        host.findViewById(R.id.currencies_exchange_web_app_button).performClick();
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("z\u007fw"), web.getAction());
        assertEquals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("{yz"), web.getDataString());
    }

    @Test
    public void dashboardPricesStopAtThePriceApisHiddenBaseUrl() {
        assertThrows(IllegalArgumentException.class, () -> show(new DashboardFragment()));
    }
}
