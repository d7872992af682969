package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (not served by any registry): turns an axis value into its label.
 */
public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
