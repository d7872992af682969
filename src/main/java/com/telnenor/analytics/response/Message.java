/*
 * Wraps the single RESULT string found under the MESSAGE key of a Response; it stays null when
 * that key is absent.
 */
package com.telnenor.analytics.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("RESULT")
    @Expose
    private String rESULT;

    public String getRESULT() {
        return rESULT;
    }

    public void setRESULT(String rESULT) {
        this.rESULT = rESULT;
    }

}
