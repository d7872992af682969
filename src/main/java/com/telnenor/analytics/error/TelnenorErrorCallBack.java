/*
 * Two-outcome callback that carries a message string for success or failure.
 */
package com.telnenor.analytics.error;

public interface TelnenorErrorCallBack {
    public void onSuccess(String  message);
    public void onFailure(String message);
}
