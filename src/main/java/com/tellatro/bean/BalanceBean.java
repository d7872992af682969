/*
 * Holds a date string and a balance string as a mutable pair. The date is stored as given and is
 * only converted when read through getDate, while toString prints the raw stored date.
 */
package com.tellatro.bean;

import com.telnenor.security.StringDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BalanceBean {
    private String date;
    private String balance;

    public BalanceBean(String date, String balance) {
        this.date = date;
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Parses the stored date with the first decoded pattern, then formats it with the second. If
     * the parse fails, the exception is swallowed and ret stays null, so callers get null rather
     * than the raw string.
     */
    public String getDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode("}{tz"));
        SimpleDateFormat output = new SimpleDateFormat(StringDecoder.decode("}{t{"));
        String ret = null;
        try {
            Date d = sdf.parse(date);
            ret = output.format(d);

        } catch (ParseException ignored) {
        }
        return ret;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("}{tt") + date + '\'' +
                StringDecoder.decode("}{tu") + balance + '\'' +
                '}';
    }
}
