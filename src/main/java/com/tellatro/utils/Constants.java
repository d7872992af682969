/*
 * Shared constant values: currency codes, locale tags, a content-type string, request codes,
 * intent and preference key strings, and length limits for wallet names and passwords.
 */
package com.tellatro.utils;

public class Constants {



    public static final String ETH = "ETH";
    public static final String QXE = "QXE";
    public static final String BTC = "BTC";
    public static final String AUD = "AUD";
    public static final String USD = "USD";
    public static final int NET = 0;
    public static final String CURRENCY_CNY = "CNY";

    public static final String en_US = "en_US";
    public static final String zh_CN = "zh_CN";

    public static final String APPLICATIONJSON = "application/json; charset=utf-8";
    /**
     * The three request codes 1000, 1001 and 1010 differ from one another, so any handler matching
     * on them can tell them apart.
     */
    public static final int RC_FOR_EXTERNAL_STORAGE = 1001;
    public static final int BACKUP_REQUEST_CODE = 1000;
    public static final int RC_FOR_ERC20_SEARCH = 1010;

    public static final String VERSION_GOT = "VERSION_GOT";
    public static final String KEY = "YOUR_AES_KEY_16B";
    public static final String INITVECTOR = "YOUR_INIT_VECTOR";
    public static final String DISCONNECT_DEVICE = "DISCONNECT_DEVICE";

    public static final String KEY_FOR_PRIVATEKEY = "YOUR_KEY";
    public static final String DEVICE_NAME = "bluetooth_device_name";
    public static final String DEVICE_ADDRESS = "device_address";

    public static final String BIND_DEVICE = "com.tellatro.BIND_DEVICE";
    public static final int WALLET_NAME_LENGTH =15;
    /**
     * Password length bounds are 8 and 30; whether a bound is inclusive is decided where the
     * values are compared.
     */
    public static final int PWD_LENGTH_MIN=  8;
    public static final int PWD_LENGTH_MAX=  30;

}
