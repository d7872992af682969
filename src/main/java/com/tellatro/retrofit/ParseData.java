/*
 * Turns JSON responses into model objects for the rest of the app. parseErrors reads the nested
 * error object into an ErrorBean and logs it. parseData compares apiName against keys from
 * StringDecoder.decode to pick one branch. That branch reads the payload stored under a common key
 * and builds the matching bean, list or wallet. Nearly every failure is caught inside its branch
 * and turned into a null result, and an apiName that matches no branch also gives null. The only
 * state is the log tag, so calls need no set order. Callers must cast the returned Object to the
 * type that goes with the apiName they passed.
 */
package com.tellatro.retrofit;

import com.tellatro.AppLogger;
import com.tellatro.account.model.AddressBean;
import com.tellatro.account.model.HomeWallet;
import com.tellatro.account.model.Wallet;
import com.tellatro.bean.BalanceBean;
import com.tellatro.bean.ErrorBean;
import com.tellatro.bean.UpdateBean;
import com.tellatro.login.model.UsersBean;
import com.tellatro.settings.model.FirmwareBean;
import com.tellatro.transaction.model.ETHFeeBean;
import com.tellatro.transaction.model.Transaction;
import com.tellatro.transaction.model.TransactionBean;
import com.tellatro.transaction.model.WalletDetailBean;
import com.tellatro.transaction.model.WalletDetailERC20;
import com.telnenor.security.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state, so one instance can parse any number of responses in turn.
 */
public class ParseData
{
    /**
     * The simple class name, used as the log tag when an error payload is logged.
     */
    private static final String TAG = ParseData.class.getSimpleName();

    /**
     * Reads an error object from the response, then a code and a message from inside it, and
     * returns an ErrorBean typed as Object. It returns null when the error object or either string
     * cannot be read. Only JSONException is caught, so a null responseObject throws a
     * NullPointerException to the caller.
     */
    public Object parseErrors(JSONObject responseObject)
    {
        // Starts as null, so any exception before the constructor runs leaves null as the result.
        ErrorBean errorMessage = null;

        try
        {
            JSONObject errorObject = responseObject.getJSONObject(StringDecoder.decode("~|s"));
            String code = errorObject.getString(StringDecoder.decode("xsr"));
            String message = errorObject.getString(StringDecoder.decode("~~t"));

            errorMessage = new ErrorBean(code, message);

            // Logging comes after construction, so only error payloads that parse fully are
            // logged, through ErrorBean.toString.
            AppLogger.log(TAG, errorMessage.toString());

        }

        catch (JSONException e)
        {
            // malformed error payload: no ErrorBean is returned
        }

        // The ErrorBean, or null when the payload could not be read.
        return errorMessage;
    }

    /**
     * Each if below returns on every path, including its catch, so only the first branch whose key
     * equals apiName runs. apiName must not be null, because equals is called on it. Every key and
     * fallback value is produced by StringDecoder.decode at the point of use.
     */
    public Object parseData(JSONObject responseObject, String apiName)
    {
        //--------------------------------------Login Essentials-----------------------------------
        if (apiName.equals(StringDecoder.decode("xrq")))
        {
            try
            {
                // All four values use getString, so a missing payload or any missing field makes
                // the branch return null rather than a partly filled UsersBean.
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));


                String id = dataObject.getString(StringDecoder.decode("xsu"));
                String mobile = dataObject.getString(StringDecoder.decode("xsz"));
                String name = dataObject.getString(StringDecoder.decode("~su"));
                String sessionToken = dataObject.getString(StringDecoder.decode("~|u"));

                // The short constructor; the profile branch below passes the longer set of fields.
                return new UsersBean(id, mobile, name, sessionToken);


            }
            catch (JSONException e)
            {
                return null;
            }
        }

        // Reads the same four required fields as the branch above, plus currency and language,
        // which are also required.
        if (apiName.equals(StringDecoder.decode("xr{")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String id = dataObject.getString(StringDecoder.decode("xsu"));
                String mobile = dataObject.getString(StringDecoder.decode("xsz"));
                String name = dataObject.getString(StringDecoder.decode("~su"));
                String sessionToken = dataObject.getString(StringDecoder.decode("~|u"));
                String currencyType = dataObject.getString(StringDecoder.decode("{zu"));
                String language = dataObject.getString(StringDecoder.decode("xrr"));
                // the last two values are optional
                String bluetoothInfo = dataObject.optString(StringDecoder.decode("~rs"));
                // optString supplies the org.json fallback, an empty string, when the key is
                // absent, so these two values never cause the null return.
                String coldWalletSn = dataObject.optString(StringDecoder.decode("~rp"));

                return new UsersBean(id, mobile, name, sessionToken,
                        currencyType, language, bluetoothInfo, coldWalletSn);

            }
            catch (JSONException e)
            {
                return null;
            }
        }
        //------------------------------------Transaction Essentials-----------------------------------

        if (apiName.equals(StringDecoder.decode("}{z|")))
        {
            try
            {
                // a missing payload ends in the catch below
                JSONObject dataObject = responseObject.optJSONObject(StringDecoder.decode("~|r"));

                // Every field is read with optString, so an absent field becomes an empty string
                // instead of failing. Once the payload is present, this branch always returns a
                // TransactionBean.
                String amount = dataObject.optString(StringDecoder.decode("}{{|"));
                String fees = dataObject.optString(StringDecoder.decode("}{{y"));
                String amountFmt = dataObject.optString(StringDecoder.decode("}{{z"));
                String feesFmt = dataObject.optString(StringDecoder.decode("}{{{"));
                String fromAddress = dataObject.optString(StringDecoder.decode("}{{t"));
                // Unlike the fields around it, remark falls back to the shared placeholder from
                // StringDecoder.decode that other branches use for absent values, not to
                // optString's empty string.
                String remark = dataObject.has(StringDecoder.decode("}{{\u007f")) ? dataObject.optString(StringDecoder.decode("}{{\u007f")) : StringDecoder.decode("~|z");
                String txType = dataObject.optString(StringDecoder.decode("}{zt"));
                String toAddress = dataObject.optString(StringDecoder.decode("}{{u"));
                String status = dataObject.optString(StringDecoder.decode("}{z{"));

                return new TransactionBean(amount, fees, amountFmt, feesFmt, fromAddress,
                        remark, txType, toAddress, status);
            }
            catch (Exception e)
            {
                // Catches Exception rather than JSONException, so the NullPointerException from a
                // missing payload also ends here as null.
                return null;
            }
        }

        // The payload here must be an array, and each element becomes one Transaction in array
        // order. An empty array gives an empty list, not null.
        if (apiName.equals(StringDecoder.decode("}{zy")))
        {
            try
            {
                // A payload that is missing or not an array throws JSONException, and the branch
                // returns null.
                JSONArray dataArray = responseObject.getJSONArray(StringDecoder.decode("~|r"));

                List<Transaction> transactionList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++)
                {

                    JSONObject transactionObject = dataArray.getJSONObject(i);
                    // Stays null when the entry has no nested object, and name and address below
                    // then take the placeholder.
                    JSONObject nestedObject = null;



                    if (transactionObject.has(StringDecoder.decode("~sz")))
                    {
                        // If the key is present but its value is not an object, getJSONObject
                        // throws. The whole list is then dropped and the branch returns null.
                        nestedObject = transactionObject.getJSONObject(StringDecoder.decode("~sz"));

                    }


                    // Each top-level field is checked with has before getString, so an absent key
                    // gives the placeholder instead of aborting the list.
                    String amount = transactionObject.has(StringDecoder.decode("}{{|")) ? transactionObject.getString(StringDecoder.decode("}{{|")) : StringDecoder.decode("~|z");

                    String coinType = transactionObject.has(StringDecoder.decode("~}t")) ? transactionObject.getString(StringDecoder.decode("~}t")) : StringDecoder.decode("~|z");
                    String createdDate = transactionObject.has(StringDecoder.decode("}zs|")) ? transactionObject.getString(StringDecoder.decode("}zs|")) : StringDecoder.decode("~|z");
                    String id = transactionObject.has(StringDecoder.decode("xsu")) ? transactionObject.getString(StringDecoder.decode("xsu")) : StringDecoder.decode("~|z");
                    String status = transactionObject.has(StringDecoder.decode("}{z{")) ? transactionObject.getString(StringDecoder.decode("}{z{")) : StringDecoder.decode("~|z");
                    String txHash = transactionObject.has(StringDecoder.decode("}zs}")) ? transactionObject.getString(StringDecoder.decode("}zs}")) : StringDecoder.decode("~|z");

                    String txType = transactionObject.has(StringDecoder.decode("}{zt")) ? transactionObject.getString(StringDecoder.decode("}{zt")) : StringDecoder.decode("~|z");

                    // Both checks guard against the null nestedObject first. The nested object is
                    // looked up under the same key that then gives address inside it.
                    String name = nestedObject != null && nestedObject.has(StringDecoder.decode("~su")) ? nestedObject.getString(StringDecoder.decode("~su")) : StringDecoder.decode("~|z");
                    String address = nestedObject != null && nestedObject.has(StringDecoder.decode("~sz")) ? nestedObject.getString(StringDecoder.decode("~sz")) : StringDecoder.decode("~|z");

                    Transaction transaction = new Transaction(amount, coinType,
                            createdDate, id, status, txHash, txType,
                            name, address);

                    // The list keeps the array order, so index i of the result matches element i
                    // of the payload.
                    transactionList.add(transaction);


                }
                // A JSONException anywhere in the loop discards the list built so far. Control
                // falls past the empty catch to the null return.
                return transactionList;

            }
            catch (JSONException e)
            {
            } return null;
        }

        // Builds a WalletDetailBean from one payload object plus an optional balance history
        // array.
        if (apiName.equals(StringDecoder.decode("}{zx")))
        {
            try
            {
                // Every scalar below is read with getString, so any one that is missing makes the
                // branch return null.
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));


                List<BalanceBean> balanceList = new ArrayList<>();

                String address = dataObject.getString(StringDecoder.decode("~sz"));
                String balanceCoin = dataObject.getString(StringDecoder.decode("}{{x"));
                String balanceFmt = dataObject.getString(StringDecoder.decode("}{{~"));

                // required but unused values: a missing one fails the parse
                dataObject.getString(StringDecoder.decode("~}t"));
                dataObject.getString(StringDecoder.decode("~rr"));

                String decimalNumber = dataObject.getString(StringDecoder.decode("}zr|"));
                String id = dataObject.getString(StringDecoder.decode("xsu"));
                String name = dataObject.getString(StringDecoder.decode("~su"));
                String serialNumber = dataObject.getString(StringDecoder.decode("~s{"));
                // Stays null when the history key is absent, which leaves balanceList empty rather
                // than failing.
                JSONArray balanceArray = null;

                // The has check makes the history optional. If the key is present, its value must
                // be an array, or getJSONArray throws.
                if (dataObject.has(StringDecoder.decode("}{{}")))
                {
                    balanceArray = dataObject.getJSONArray(StringDecoder.decode("}{{}"));

                }

                if (balanceArray != null)
                {
                    for (int i = 0; i < balanceArray.length(); i++)
                    {
                        JSONObject balanceObject = balanceArray.getJSONObject(i);

                        // Each history entry needs both a date and a balance. One incomplete entry
                        // fails the whole parse, not just that entry.
                        String date = balanceObject.getString(StringDecoder.decode("}zr}"));
                        String balance = balanceObject.getString(StringDecoder.decode("}zr~"));

                        balanceList.add(new BalanceBean(date, balance));
                    }

                }

                // The history list is passed in payload order and may be empty.
                return new WalletDetailBean(address, balanceCoin, balanceFmt, decimalNumber,
                        id, name, serialNumber, balanceList);


            }
            catch (JSONException e)
            {
                return null;
            }
        }

        // Builds a HomeWallet holding a total balance and one Wallet per element of the wallet
        // array.
        if (apiName.equals(StringDecoder.decode("t|r")))
        {
            // stays null while the wallet array is empty; on a bad entry the wallets read so far are returned
            HomeWallet homeWallet = null;

            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                // The total and the wallet array are required, and a missing one ends in the
                // catch.
                String totalBalance = dataObject.getString(StringDecoder.decode("}zs~"));
                List<Wallet> wallets = new ArrayList<>();
                JSONArray walletArray = dataObject.getJSONArray(StringDecoder.decode("yru"));
                for (int i = 0; i < walletArray.length(); i++)
                {

                    String id;
                    String coinType;
                    String name;
                    String address;
                    String createType;
                    String serialNumber;
                    String balanceFmt;
                    String balanceCoin;

                    // getJSONObject throws when an element is not an object, which jumps to the
                    // catch with the wallets read so far.
                    JSONObject walletobj = walletArray.getJSONObject(i);


                    // Each of the eight fields below is checked on its own, so an absent key gives
                    // the placeholder for that field alone and never aborts the loop.
                    if (walletobj.has(StringDecoder.decode("~sz")))
                    {
                        address = walletobj.getString(StringDecoder.decode("~sz"));
                    }
                    else
                    {
                        address = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("}{{x")))
                    {
                        balanceCoin = walletobj.getString(StringDecoder.decode("}{{x"));
                    }
                    else
                    {
                        balanceCoin = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("}{{~")))
                    {
                        balanceFmt = walletobj.getString(StringDecoder.decode("}{{~"));
                    }
                    else
                    {
                        balanceFmt = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~}t")))
                    {
                        coinType = walletobj.getString(StringDecoder.decode("~}t"));
                    }
                    else
                    {
                        coinType = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("xsu")))
                    {
                        id = walletobj.getString(StringDecoder.decode("xsu"));
                    }
                    else
                    {
                        id = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~su")))
                    {
                        name = walletobj.getString(StringDecoder.decode("~su"));
                    }
                    else
                    {
                        name = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~rr")))
                    {
                        createType = walletobj.getString(StringDecoder.decode("~rr"));
                    }
                    else
                    {
                        createType = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~s{")))
                    {
                        serialNumber = walletobj.getString(StringDecoder.decode("~s{"));
                    }
                    else
                    {
                        serialNumber = StringDecoder.decode("~|z");
                    }

                    // The constructor takes its arguments by position. The last two are fixed to
                    // the placeholder because this response carries no values for them.
                    Wallet walletBean = new Wallet(id, coinType, name, address, createType,
                            serialNumber, balanceFmt, balanceCoin,
                            StringDecoder.decode("~|z"),
                            StringDecoder.decode("~|z"));

                    wallets.add(walletBean);

                    // A new HomeWallet is built each time round, wrapping the same growing wallets
                    // list. With three entries, three HomeWallets are built; the last one is
                    // returned and its list holds all three wallets.
                    homeWallet = new HomeWallet(totalBalance, wallets);

                }


                return homeWallet;


            }
            catch (JSONException e)
            {
                return homeWallet;
            }
        }

        // All eight values are required here, including the two that the profile branch treats as
        // optional, so a missing one returns null.
        if (apiName.equals(StringDecoder.decode("\u007f\u007fr")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String id = dataObject.getString(StringDecoder.decode("xsu"));
                String coinType = dataObject.getString(StringDecoder.decode("~}t"));
                String name = dataObject.getString(StringDecoder.decode("~su"));
                String address = dataObject.getString(StringDecoder.decode("~sz"));
                String createType = dataObject.getString(StringDecoder.decode("~rr"));
                String serialNumber = dataObject.getString(StringDecoder.decode("~s{"));
                String bluetoothInfo = dataObject.getString(StringDecoder.decode("~rs"));
                String coldWalletSn = dataObject.getString(StringDecoder.decode("~rp"));

                // The two balance positions get the placeholder, because this payload carries no
                // balance values.
                return new Wallet(id, coinType, name, address, createType, serialNumber,
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"), bluetoothInfo, coldWalletSn);
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        // Needs only id, coin type, name and address. The six remaining constructor positions are
        // filled with the placeholder.
        if (apiName.equals(StringDecoder.decode("t}p")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String id = dataObject.getString(StringDecoder.decode("xsu"));
                String coinType = dataObject.getString(StringDecoder.decode("~}t"));
                String name = dataObject.getString(StringDecoder.decode("~su"));
                String address = dataObject.getString(StringDecoder.decode("~sz"));

                return new Wallet(id, coinType, name, address,
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"));
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        // Reads a minimum and a maximum fee as strings into an ETHFeeBean. Both are required.
        if (apiName.equals(StringDecoder.decode("}{z~")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String min = dataObject.getString(StringDecoder.decode("}zr\u007f"));
                String max = dataObject.getString(StringDecoder.decode("}zrx"));

                return new ETHFeeBean(min, max);
            }
            catch (JSONException e)
            {
            }
            // Reached only after a JSONException, or when the fee payload could not be read.
            return null;
        }

        // Parses the same way as the wallet detail branch, but also passes coinType and createType
        // on to WalletDetailERC20 instead of only checking that they exist.
        if (apiName.equals(StringDecoder.decode("}{z}")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));

                List<BalanceBean> balanceList = new ArrayList<>();

                String address = dataObject.getString(StringDecoder.decode("~sz"));
                String balanceCoin = dataObject.getString(StringDecoder.decode("}{{x"));
                String balanceFmt = dataObject.getString(StringDecoder.decode("}{{~"));
                String coinType = dataObject.getString(StringDecoder.decode("~}t"));
                String createType = dataObject.getString(StringDecoder.decode("~rr"));
                String decimalNumber = dataObject.getString(StringDecoder.decode("}zr|"));
                String id = dataObject.getString(StringDecoder.decode("xsu"));

                String name = dataObject.getString(StringDecoder.decode("~su"));

                String serialNumber = dataObject.getString(StringDecoder.decode("~s{"));
                // As in the wallet detail branch, the history is optional, and any incomplete
                // entry fails the whole parse.
                JSONArray balanceArray = null;

                if (dataObject.has(StringDecoder.decode("}{{}")))
                {
                    balanceArray = dataObject.getJSONArray(StringDecoder.decode("}{{}"));

                }

                if (balanceArray != null)
                {
                    for (int i = 0; i < balanceArray.length(); i++)
                    {
                        JSONObject balanceObject = balanceArray.getJSONObject(i);

                        String date = balanceObject.getString(StringDecoder.decode("}zr}"));
                        String balance = balanceObject.getString(StringDecoder.decode("}zr~"));

                        balanceList.add(new BalanceBean(date, balance));
                    }

                }


                // The values go to WalletDetailERC20 by position, in the order they were read.
                return new WalletDetailERC20(address, balanceCoin, balanceFmt, coinType, createType,
                        decimalNumber, id, name, serialNumber, balanceList);

            }
            catch (JSONException e)
            {
            }

            // Reached only through the empty catch above.
            return null;
        }


        //------------------------------------Address Essentials-----------------------------------
        if (apiName.equals(StringDecoder.decode("t~t")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                // The values are read out of order; each goes to the AddressBean field it is named
                // after.
                String id = dataObject.getString(StringDecoder.decode("xsu"));
                String userId = dataObject.getString(StringDecoder.decode("}{zz"));
                String coinType = dataObject.getString(StringDecoder.decode("~}t"));
                String name = dataObject.getString(StringDecoder.decode("~su"));
                String address = dataObject.getString(StringDecoder.decode("~sz"));


                return new AddressBean(address, coinType, id, name, userId);


            }
            catch (JSONException e)
            {
            }

            // Reached only when some field or the payload itself could not be read.
            return null;
        }

        // The payload must be an array. Each element becomes one AddressBean, and every element
        // needs all five fields.
        if (apiName.equals(StringDecoder.decode("tsv")))
        {
            try
            {
                JSONArray dataArray = responseObject.getJSONArray(StringDecoder.decode("~|r"));
                List<AddressBean> addresses = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++)
                {

                    // One element that is not an object or lacks a field throws, so the list built
                    // so far is discarded and the branch returns null.
                    JSONObject addressObject = dataArray.getJSONObject(i);
                    String address = addressObject.getString(StringDecoder.decode("~sz"));
                    String coinType = addressObject.getString(StringDecoder.decode("~}t"));
                    String id = addressObject.getString(StringDecoder.decode("xsu"));
                    String name = addressObject.getString(StringDecoder.decode("~su"));
                    String userId = addressObject.getString(StringDecoder.decode("}{zz"));

                    AddressBean addressBean = new AddressBean
                            (address, coinType, id, name, userId);
                    addresses.add(addressBean);
                }

                // An empty payload array gives an empty list.
                return addresses;


            }
            catch (JSONException e)
            {

            }
            return null;
        }

        //------------------------------Firmware Essentials---------------------------------------------

        if (apiName.equals(StringDecoder.decode("u|z")))
        {
            try
            {
                // a missing payload ends in the catch below
                JSONObject dataObject = responseObject.optJSONObject(StringDecoder.decode("~|r"));

                // The top-level fields use optString, so absent ones become empty strings rather
                // than failures.
                String appFile = dataObject.optString(StringDecoder.decode("}zrz"));
                String configFile = dataObject.optString(StringDecoder.decode("}zr{"));
                // These start at the placeholder so that they have a value when the nested object
                // is missing or lacks the address key.
                String userDataAddress = StringDecoder.decode("~|z");
                String userData = StringDecoder.decode("~|z");
                // optJSONObject returns null when the key is absent or is not an object, and the
                // check below tests for that null.
                JSONObject nestedObject = dataObject.optJSONObject(StringDecoder.decode("}zrt"));

                // userData is only read when the nested object also carries the userDataAddress
                // key. A nested object without that key leaves both values at the default.
                if (nestedObject != null && nestedObject.has(StringDecoder.decode("~sz")))
                {
                    userDataAddress = nestedObject.optString(StringDecoder.decode("~sz"));
                    // Inside the nested object, userData is still optional and falls back to the
                    // placeholder on its own.
                    userData = nestedObject.has(StringDecoder.decode("}{zu")) ? nestedObject.optString(StringDecoder.decode("}{zu")) : StringDecoder.decode("~|z");
                }

                String patchFile = dataObject.optString(StringDecoder.decode("}zru"));
                String remark = dataObject.optString(StringDecoder.decode("}{{\u007f"));
                String type = dataObject.optString(StringDecoder.decode("\u007frq"));
                String version = dataObject.optString(StringDecoder.decode("us{"));
                return new FirmwareBean(appFile, configFile, userDataAddress, userData
                        , patchFile, remark, type, version);
            }
            catch (Exception e)
            {
            }
            // Reached through the catch, which takes any Exception, including the
            // NullPointerException from a missing payload.
            return null;
        }

        // The update details sit one level deeper, under a second key inside the payload.
        if (apiName.equals(StringDecoder.decode("}{z\u007f")))
        {
            try
            {
                // Both levels are read with getJSONObject, so a missing outer or inner object
                // throws and the branch returns null.
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r")).getJSONObject(StringDecoder.decode("}zry"));
                String remark = dataObject.getString(StringDecoder.decode("}{{\u007f"));
                // remark, version and url are all required, and any missing one gives null.
                String version = dataObject.getString(StringDecoder.decode("us{"));
                String url = dataObject.getString(StringDecoder.decode("}{zu"));

                return new UpdateBean(remark, version, url);

            }
            catch (JSONException e)
            {
            }
            return null;
        }

        // An apiName that matches no branch also returns null, so the caller cannot tell it apart
        // from a parse failure.
        return null;

    }
}
