package com.tellatro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tellatro.R;
import com.tellatro.settings.activity.SelectCurrencyActivity;
import com.tellatro.settings.utils.CurrencyUtils;
import com.tellatro.utils.SPUtils;
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCurrencyActivityTest {

    @Test
    public void selectCurrency() {
        SelectCurrencyActivity activity = Robolectric.buildActivity(SelectCurrencyActivity.class).setup().get();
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
                SPUtils.getString(activity, d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xs{"), ""));
    }
}
