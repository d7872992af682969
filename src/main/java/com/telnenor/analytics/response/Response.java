/*
 * Models the reply to both IngressApiInterface uploads: an integer CODE and a nested Message. Only
 * the SerializedName strings decide the JSON mapping, and getCODE returns null when CODE is
 * absent.
 */
package com.telnenor.analytics.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("CODE")
    @Expose
    private Integer cODE;

    @SerializedName("MESSAGE")
    @Expose
    private Message mESSAGE;

    public Integer getCODE() {
        return cODE;
    }

    public Message getMESSAGE() {
        return mESSAGE;
    }

    public void setCODE(Integer cODE) {
        this.cODE = cODE;
    }

    public void setMESSAGE(Message mESSAGE) {
        this.mESSAGE = mESSAGE;
    }

}
