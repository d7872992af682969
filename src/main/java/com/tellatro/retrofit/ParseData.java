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

public class ParseData
{
    private static final String TAG = ParseData.class.getSimpleName();

    /**
     * Returns an ErrorBean built from the nested error object, or null if that object or either of
     * its two string fields is missing. Callers must check for null before using the result.
     */
    public Object parseErrors(JSONObject responseObject)
    {
        ErrorBean errorMessage = null;

        try
        {
            JSONObject errorObject = responseObject.getJSONObject(StringDecoder.decode("~|s"));
            String firstValue = errorObject.getString(StringDecoder.decode("xsr"));
            String secondValue = errorObject.getString(StringDecoder.decode("~~t"));

            errorMessage = new ErrorBean(firstValue, secondValue);

            // Logged only after both fields parsed, so a failed parse logs nothing.
            AppLogger.log(TAG, errorMessage.toString());

        }

        catch (JSONException e)
        {
            // malformed error payload: no ErrorBean is returned
        }

        return errorMessage;
    }

    /**
     * Chooses a branch by comparing apiName with each name in turn, and each branch returns a
     * different type, so the caller must know which type to cast to for the name it passed. A null
     * apiName throws NullPointerException, and a name that matches no branch returns null.
     */
    public Object parseData(JSONObject responseObject, String apiName)
    {
        //--------------------------------------Login Essentials-----------------------------------
        if (apiName.equals(StringDecoder.decode("xrq")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));


                String firstValue = dataObject.getString(StringDecoder.decode("xsu"));
                String secondValue = dataObject.getString(StringDecoder.decode("xsz"));
                String thirdValue = dataObject.getString(StringDecoder.decode("~su"));
                String fourthValue = dataObject.getString(StringDecoder.decode("~|u"));

                // All four fields are required, so any missing key returns null instead of a
                // partial UsersBean.
                return new UsersBean(firstValue, secondValue, thirdValue, fourthValue);


            }
            catch (JSONException e)
            {
                return null;
            }
        }

        if (apiName.equals(StringDecoder.decode("xr{")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String firstValue = dataObject.getString(StringDecoder.decode("xsu"));
                String secondValue = dataObject.getString(StringDecoder.decode("xsz"));
                String thirdValue = dataObject.getString(StringDecoder.decode("~su"));
                String fourthValue = dataObject.getString(StringDecoder.decode("~|u"));
                String fifthValue = dataObject.getString(StringDecoder.decode("{zu"));
                String sixthValue = dataObject.getString(StringDecoder.decode("xrr"));
                // the last two values are optional
                String seventhValue = dataObject.optString(StringDecoder.decode("~rs"));
                // optString gives an empty string when either of these keys is missing, so only
                // the first six keys are required.
                String eighthValue = dataObject.optString(StringDecoder.decode("~rp"));

                return new UsersBean(firstValue, secondValue, thirdValue, fourthValue,
                        fifthValue, sixthValue, seventhValue, eighthValue);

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

                // With org.json optString, a missing key gives an empty string, so a sparse
                // payload still builds a TransactionBean.
                String firstValue = dataObject.optString(StringDecoder.decode("}{{|"));
                String secondValue = dataObject.optString(StringDecoder.decode("}{{y"));
                String thirdValue = dataObject.optString(StringDecoder.decode("}{{z"));
                String fourthValue = dataObject.optString(StringDecoder.decode("}{{{"));
                String fifthValue = dataObject.optString(StringDecoder.decode("}{{t"));
                // Only this field checks has() first, so a missing key gets the shared default
                // used elsewhere in this class instead of optString's empty string.
                String sixthValue = dataObject.has(StringDecoder.decode("}{{\u007f")) ? dataObject.optString(StringDecoder.decode("}{{\u007f")) : StringDecoder.decode("~|z");
                String seventhValue = dataObject.optString(StringDecoder.decode("}{zt"));
                String eighthValue = dataObject.optString(StringDecoder.decode("}{{u"));
                String ninthValue = dataObject.optString(StringDecoder.decode("}{z{"));

                return new TransactionBean(firstValue, secondValue, thirdValue, fourthValue, fifthValue,
                        sixthValue, seventhValue, eighthValue, ninthValue);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        if (apiName.equals(StringDecoder.decode("}{zy")))
        {
            try
            {
                // This payload must be a JSON array. An object under the same key throws and ends
                // in null.
                JSONArray dataArray = responseObject.getJSONArray(StringDecoder.decode("~|r"));

                List<Transaction> transactionList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++)
                {

                    // One entry that is not an object, or a present field that is not a string,
                    // aborts the loop, and the whole list is discarded in favour of null.
                    JSONObject transactionsList = dataArray.getJSONObject(i);
                    JSONObject nestedObject = null;



                    // The nested object is optional. A key that is present but not an object
                    // throws, and that fails the whole list rather than just this entry.
                    if (transactionsList.has(StringDecoder.decode("~sz")))
                    {
                        nestedObject = transactionsList.getJSONObject(StringDecoder.decode("~sz"));

                    }


                    // A missing field in an entry falls back to the shared default rather than
                    // failing, so only wrongly typed values reject the response.
                    String firstValue = transactionsList.has(StringDecoder.decode("}{{|")) ? transactionsList.getString(StringDecoder.decode("}{{|")) : StringDecoder.decode("~|z");

                    String secondValue = transactionsList.has(StringDecoder.decode("~}t")) ? transactionsList.getString(StringDecoder.decode("~}t")) : StringDecoder.decode("~|z");
                    String thirdValue = transactionsList.has(StringDecoder.decode("}zs|")) ? transactionsList.getString(StringDecoder.decode("}zs|")) : StringDecoder.decode("~|z");
                    String fourthValue = transactionsList.has(StringDecoder.decode("xsu")) ? transactionsList.getString(StringDecoder.decode("xsu")) : StringDecoder.decode("~|z");
                    String fifthValue = transactionsList.has(StringDecoder.decode("}{z{")) ? transactionsList.getString(StringDecoder.decode("}{z{")) : StringDecoder.decode("~|z");
                    String sixthValue = transactionsList.has(StringDecoder.decode("}zs}")) ? transactionsList.getString(StringDecoder.decode("}zs}")) : StringDecoder.decode("~|z");

                    String seventhValue = transactionsList.has(StringDecoder.decode("}{zt")) ? transactionsList.getString(StringDecoder.decode("}{zt")) : StringDecoder.decode("~|z");

                    // Both nested values fall back to the default when the nested object is
                    // absent, so nestedObject may stay null without harm.
                    String eighthValue = nestedObject != null && nestedObject.has(StringDecoder.decode("~su")) ? nestedObject.getString(StringDecoder.decode("~su")) : StringDecoder.decode("~|z");
                    String ninthValue = nestedObject != null && nestedObject.has(StringDecoder.decode("~sz")) ? nestedObject.getString(StringDecoder.decode("~sz")) : StringDecoder.decode("~|z");

                    Transaction transaction = new Transaction(firstValue, secondValue,
                            thirdValue, fourthValue, fifthValue, sixthValue, seventhValue,
                            eighthValue, ninthValue);

                    transactionList.add(transaction);


                }
                return transactionList;

            }
            catch (JSONException e)
            {
            } return null;
        }

        if (apiName.equals(StringDecoder.decode("}{zx")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));


                List<BalanceBean> balanceList = new ArrayList<>();

                // Every value here uses getString, so any missing key makes the branch return
                // null.
                String firstValue = dataObject.getString(StringDecoder.decode("~sz"));
                String secondValue = dataObject.getString(StringDecoder.decode("}{{x"));
                String thirdValue = dataObject.getString(StringDecoder.decode("}{{~"));

                // required but unused values: a missing one fails the parse
                dataObject.getString(StringDecoder.decode("~}t"));
                dataObject.getString(StringDecoder.decode("~rr"));

                String fourthValue = dataObject.getString(StringDecoder.decode("}zr|"));
                String fifthValue = dataObject.getString(StringDecoder.decode("xsu"));
                String sixthValue = dataObject.getString(StringDecoder.decode("~su"));
                String seventhValue = dataObject.getString(StringDecoder.decode("~s{"));
                JSONArray balanceArray = null;

                // The balance array is optional. When it is absent, balanceList stays empty and is
                // never null.
                if (dataObject.has(StringDecoder.decode("}{{}")))
                {
                    balanceArray = dataObject.getJSONArray(StringDecoder.decode("}{{}"));

                }

                if (balanceArray != null)
                {
                    for (int i = 0; i < balanceArray.length(); i++)
                    {
                        // A balance entry missing either string fails the whole wallet detail
                        // parse, not just that balance.
                        JSONObject balanceObject = balanceArray.getJSONObject(i);

                        String balanceFirst = balanceObject.getString(StringDecoder.decode("}zr}"));
                        String balanceSecond = balanceObject.getString(StringDecoder.decode("}zr~"));

                        balanceList.add(new BalanceBean(balanceFirst, balanceSecond));
                    }

                }

                // The constructor takes its values by position, so the order of the arguments must
                // match WalletDetailBean's parameters, not the order the keys were read.
                return new WalletDetailBean(firstValue, secondValue, thirdValue, fourthValue,
                        fifthValue, sixthValue, seventhValue, balanceList);


            }
            catch (JSONException e)
            {
                return null;
            }
        }

        if (apiName.equals(StringDecoder.decode("t|r")))
        {
            // stays null while the wallet array is empty; on a bad entry the wallets read so far are returned
            HomeWallet homeWallet = null;

            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String homeWalletText = dataObject.getString(StringDecoder.decode("}zs~"));
                List<Wallet> wallets = new ArrayList<>();
                JSONArray walletArray = dataObject.getJSONArray(StringDecoder.decode("yru"));
                for (int i = 0; i < walletArray.length(); i++)
                {

                    String firstValue;
                    String secondValue;
                    String thirdValue;
                    String fourthValue;
                    String fifthValue;
                    String sixthValue;
                    String seventhValue;
                    String eighthValue;

                    JSONObject walletobj = walletArray.getJSONObject(i);


                    // Every field of a wallet entry is optional and defaults to the shared
                    // default. Only a present value of the wrong type rejects the response.
                    if (walletobj.has(StringDecoder.decode("~sz")))
                    {
                        fourthValue = walletobj.getString(StringDecoder.decode("~sz"));
                    }
                    else
                    {
                        fourthValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("}{{x")))
                    {
                        eighthValue = walletobj.getString(StringDecoder.decode("}{{x"));
                    }
                    else
                    {
                        eighthValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("}{{~")))
                    {
                        seventhValue = walletobj.getString(StringDecoder.decode("}{{~"));
                    }
                    else
                    {
                        seventhValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~}t")))
                    {
                        secondValue = walletobj.getString(StringDecoder.decode("~}t"));
                    }
                    else
                    {
                        secondValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("xsu")))
                    {
                        firstValue = walletobj.getString(StringDecoder.decode("xsu"));
                    }
                    else
                    {
                        firstValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~su")))
                    {
                        thirdValue = walletobj.getString(StringDecoder.decode("~su"));
                    }
                    else
                    {
                        thirdValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~rr")))
                    {
                        fifthValue = walletobj.getString(StringDecoder.decode("~rr"));
                    }
                    else
                    {
                        fifthValue = StringDecoder.decode("~|z");
                    }
                    if (walletobj.has(StringDecoder.decode("~s{")))
                    {
                        sixthValue = walletobj.getString(StringDecoder.decode("~s{"));
                    }
                    else
                    {
                        sixthValue = StringDecoder.decode("~|z");
                    }

                    // The last two Wallet slots are never read from this payload, so they are
                    // always the default.
                    Wallet walletBean = new Wallet(firstValue, secondValue, thirdValue, fourthValue, fifthValue,
                            sixthValue, seventhValue, eighthValue,
                            StringDecoder.decode("~|z"),
                            StringDecoder.decode("~|z"));

                    wallets.add(walletBean);

                    // A new HomeWallet is built on every pass, but each one holds the same growing
                    // list, so the last one built holds every wallet. An empty array skips the
                    // loop and null is returned.
                    homeWallet = new HomeWallet(homeWalletText, wallets);

                }


                return homeWallet;


            }
            catch (JSONException e)
            {
                // The previously built HomeWallet shares the list, so it holds every wallet fully
                // read before the failing entry. A failure before the first entry completes
                // returns null.
                return homeWallet;
            }
        }

        if (apiName.equals(StringDecoder.decode("\u007f\u007fr")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String firstValue = dataObject.getString(StringDecoder.decode("xsu"));
                String secondValue = dataObject.getString(StringDecoder.decode("~}t"));
                String thirdValue = dataObject.getString(StringDecoder.decode("~su"));
                String fourthValue = dataObject.getString(StringDecoder.decode("~sz"));
                String fifthValue = dataObject.getString(StringDecoder.decode("~rr"));
                String sixthValue = dataObject.getString(StringDecoder.decode("~s{"));
                String ninthValue = dataObject.getString(StringDecoder.decode("~rs"));
                String tenthValue = dataObject.getString(StringDecoder.decode("~rp"));

                // The seventh and eighth Wallet slots are filled with the default, while the ninth
                // and tenth come from the payload. The positions must match the Wallet
                // constructor.
                return new Wallet(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue,
                        StringDecoder.decode("~|z"),
                        StringDecoder.decode("~|z"), ninthValue, tenthValue);
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        if (apiName.equals(StringDecoder.decode("t}p")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                String firstValue = dataObject.getString(StringDecoder.decode("xsu"));
                String secondValue = dataObject.getString(StringDecoder.decode("~}t"));
                String thirdValue = dataObject.getString(StringDecoder.decode("~su"));
                String fourthValue = dataObject.getString(StringDecoder.decode("~sz"));

                // Only the first four Wallet fields come from the payload. The remaining six are
                // always the default.
                return new Wallet(firstValue, secondValue, thirdValue, fourthValue,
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

        if (apiName.equals(StringDecoder.decode("}{z~")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                // Both fees are required. A missing one makes the branch return null.
                String firstFee = dataObject.getString(StringDecoder.decode("}zr\u007f"));
                String secondFee = dataObject.getString(StringDecoder.decode("}zrx"));

                return new ETHFeeBean(firstFee, secondFee);
            }
            catch (JSONException e)
            {
            }
            return null;
        }

        if (apiName.equals(StringDecoder.decode("}{z}")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));

                List<BalanceBean> balanceList = new ArrayList<>();

                String firstValue = dataObject.getString(StringDecoder.decode("~sz"));
                String secondValue = dataObject.getString(StringDecoder.decode("}{{x"));
                String thirdValue = dataObject.getString(StringDecoder.decode("}{{~"));
                String fourthValue = dataObject.getString(StringDecoder.decode("~}t"));
                String fifthValue = dataObject.getString(StringDecoder.decode("~rr"));
                String sixthValue = dataObject.getString(StringDecoder.decode("}zr|"));
                String seventhValue = dataObject.getString(StringDecoder.decode("xsu"));

                String eighthValue = dataObject.getString(StringDecoder.decode("~su"));

                String ninthValue = dataObject.getString(StringDecoder.decode("~s{"));
                JSONArray balanceArray = null;

                // As in the wallet detail branch, the balance array may be absent, which leaves an
                // empty list. A bad entry returns null.
                if (dataObject.has(StringDecoder.decode("}{{}")))
                {
                    balanceArray = dataObject.getJSONArray(StringDecoder.decode("}{{}"));

                }

                if (balanceArray != null)
                {
                    for (int i = 0; i < balanceArray.length(); i++)
                    {
                        JSONObject balanceObject = balanceArray.getJSONObject(i);

                        String balanceFirst = balanceObject.getString(StringDecoder.decode("}zr}"));
                        String balanceSecond = balanceObject.getString(StringDecoder.decode("}zr~"));

                        balanceList.add(new BalanceBean(balanceFirst, balanceSecond));
                    }

                }


                // The argument order differs from the order the keys were read. The values go to
                // WalletDetailERC20 by position.
                return new WalletDetailERC20(firstValue, secondValue, thirdValue, fourthValue, fifthValue,
                        sixthValue, seventhValue, eighthValue, ninthValue, balanceList);

            }
            catch (JSONException e)
            {
            }

            return null;
        }


        //------------------------------------Address Essentials-----------------------------------
        if (apiName.equals(StringDecoder.decode("t~t")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r"));
                // The values are read out of order and named by their constructor position, so
                // renaming or reordering them changes which field each key lands in.
                String thirdValue = dataObject.getString(StringDecoder.decode("xsu"));
                String fifthValue = dataObject.getString(StringDecoder.decode("}{zz"));
                String secondValue = dataObject.getString(StringDecoder.decode("~}t"));
                String fourthValue = dataObject.getString(StringDecoder.decode("~su"));
                String firstValue = dataObject.getString(StringDecoder.decode("~sz"));


                return new AddressBean(firstValue, secondValue, thirdValue, fourthValue, fifthValue);


            }
            catch (JSONException e)
            {
            }

            return null;
        }

        if (apiName.equals(StringDecoder.decode("tsv")))
        {
            try
            {
                // The payload must be an array. One entry missing any of its five strings discards
                // the whole list, and null is returned.
                JSONArray dataArray = responseObject.getJSONArray(StringDecoder.decode("~|r"));
                List<AddressBean> addresses = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++)
                {

                    JSONObject walletObject = dataArray.getJSONObject(i);
                    String firstValue = walletObject.getString(StringDecoder.decode("~sz"));
                    String secondValue = walletObject.getString(StringDecoder.decode("~}t"));
                    String thirdValue = walletObject.getString(StringDecoder.decode("xsu"));
                    String fourthValue = walletObject.getString(StringDecoder.decode("~su"));
                    String fifthValue = walletObject.getString(StringDecoder.decode("}{zz"));

                    // The argument order is the same as in the single-address branch, so both
                    // branches fill AddressBean fields alike.
                    AddressBean addressBean = new AddressBean
                            (firstValue, secondValue, thirdValue, fourthValue, fifthValue);
                    addresses.add(addressBean);
                }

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

                String firstValue = dataObject.optString(StringDecoder.decode("}zrz"));
                String secondValue = dataObject.optString(StringDecoder.decode("}zr{"));
                String thirdValue = StringDecoder.decode("~|z");
                String fourthValue = StringDecoder.decode("~|z");
                JSONObject nestedObject = dataObject.optJSONObject(StringDecoder.decode("}zrt"));

                // The fourth value is only read when the nested object also carries the third
                // value's key. A nested object without that key leaves both values at the default.
                if (nestedObject != null && nestedObject.has(StringDecoder.decode("~sz")))
                {
                    thirdValue = nestedObject.optString(StringDecoder.decode("~sz"));
                    fourthValue = nestedObject.has(StringDecoder.decode("}{zu")) ? nestedObject.optString(StringDecoder.decode("}{zu")) : StringDecoder.decode("~|z");
                }

                String fifthValue = dataObject.optString(StringDecoder.decode("}zru"));
                String sixthValue = dataObject.optString(StringDecoder.decode("}{{\u007f"));
                String seventhValue = dataObject.optString(StringDecoder.decode("\u007frq"));
                String eighthValue = dataObject.optString(StringDecoder.decode("us{"));
                return new FirmwareBean(firstValue, secondValue, thirdValue, fourthValue
                        , fifthValue, sixthValue, seventhValue, eighthValue);
            }
            catch (Exception e)
            {
            }
            return null;
        }

        if (apiName.equals(StringDecoder.decode("}{z\u007f")))
        {
            try
            {
                // The required fields sit two objects deep. If either level is missing, the branch
                // returns null.
                JSONObject dataObject = responseObject.getJSONObject(StringDecoder.decode("~|r")).getJSONObject(StringDecoder.decode("}zry"));
                String firstValue = dataObject.getString(StringDecoder.decode("}{{\u007f"));
                String secondValue = dataObject.getString(StringDecoder.decode("us{"));
                String thirdValue = dataObject.getString(StringDecoder.decode("}{zu"));

                // All three fields are required, so a partial update payload yields null rather
                // than a UpdateBean with empty fields.
                return new UpdateBean(firstValue, secondValue, thirdValue);

            }
            catch (JSONException e)
            {
            }
            return null;
        }

        // Reached only when apiName matches no branch.
        return null;

    }
}
