package com.tellatro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.tellatro.R;
import com.tellatro.settings.activity.SelectCurrencyActivity;
import com.tellatro.settings.fragment.SettingsFragment;
import com.tellatro.settings.utils.CurrencyUtils;
import com.tellatro.utils.SPUtils;
import com.telnenor.security.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCurrencyActivityTest {

    /** The intent the settings page sends when this entry is clicked, hosted as the dashboard hosts it. */
    public static Intent settingsEntry(int id) {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment()).commitNow();
        host.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void selectCurrency() {
        Intent intent = settingsEntry(R.id.settings_fragment_select_currency_unit_textView);
        assertEquals(SelectCurrencyActivity.class.getName(), intent.getComponent().getClassName());
        SelectCurrencyActivity activity = Robolectric.buildActivity(SelectCurrencyActivity.class, intent).setup().get();
        RadioGroup currencies = activity.findViewById(R.id.select_currency_radioGroup);
        // Nothing saved yet: the readers' default, USD, is the one checked.
        RadioButton checked = activity.findViewById(currencies.getCheckedRadioButtonId());
        assertEquals(CurrencyUtils.INSTANCE.getCURRENCY_USD(), checked.getText().toString());

        for (int i = 0; i < currencies.getChildCount(); i++) {
            RadioButton currency = (RadioButton) currencies.getChildAt(i);
            if (currency.getText().toString().equals(CurrencyUtils.INSTANCE.getCURRENCY_CNY())) currency.performClick();
        }
        // The choice is kept where the price and balance screens read it, then sending it stops at the hidden base URL.
        assertThrows(IllegalArgumentException.class, () -> activity.findViewById(R.id.select_currency_button).performClick());
        assertEquals(CurrencyUtils.INSTANCE.getCURRENCY_CNY(),
                SPUtils.getString(activity, StringDecoder.decode("xs{"), ""));
    }
}
