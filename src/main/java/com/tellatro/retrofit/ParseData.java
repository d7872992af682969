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
import com.telnenor.security.d9tcjr56psnmpqne4chhj0hfll;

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
            JSONObject errorObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|s"));
            String firstValue = errorObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsr"));
            String secondValue = errorObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~~t"));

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
        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xrq")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));


                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsz"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|u"));

                // All four fields are required, so any missing key returns null instead of a
                // partial UsersBean.
                return new UsersBean(firstValue, secondValue, thirdValue, fourthValue);


            }
            catch (JSONException e)
            {
                return null;
            }
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xr{")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsz"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|u"));
                String fifthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("{zu"));
                String sixthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xrr"));
                // the last two values are optional
                String seventhValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rs"));
                // optString gives an empty string when either of these keys is missing, so only
                // the first six keys are required.
                String eighthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rp"));

                return new UsersBean(firstValue, secondValue, thirdValue, fourthValue,
                        fifthValue, sixthValue, seventhValue, eighthValue);

            }
            catch (JSONException e)
            {
                return null;
            }
        }
        //------------------------------------Transaction Essentials-----------------------------------

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z|")))
        {
            try
            {
                // a missing payload ends in the catch below
                JSONObject dataObject = responseObject.optJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));

                // With org.json optString, a missing key gives an empty string, so a sparse
                // payload still builds a TransactionBean.
                String firstValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{|"));
                String secondValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{y"));
                String thirdValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{z"));
                String fourthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{{"));
                String fifthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{t"));
                // Only this field checks has() first, so a missing key gets the shared default
                // used elsewhere in this class instead of optString's empty string.
                String sixthValue = dataObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{\u007f")) ? dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{\u007f")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                String seventhValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zt"));
                String eighthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{u"));
                String ninthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z{"));

                return new TransactionBean(firstValue, secondValue, thirdValue, fourthValue, fifthValue,
                        sixthValue, seventhValue, eighthValue, ninthValue);
            }
            catch (Exception e)
            {
                return null;
            }
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zy")))
        {
            try
            {
                // This payload must be a JSON array. An object under the same key throws and ends
                // in null.
                JSONArray dataArray = responseObject.getJSONArray(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));

                List<Transaction> transactionList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++)
                {

                    // One entry that is not an object, or a present field that is not a string,
                    // aborts the loop, and the whole list is discarded in favour of null.
                    JSONObject transactionsList = dataArray.getJSONObject(i);
                    JSONObject nestedObject = null;



                    // The nested object is optional. A key that is present but not an object
                    // throws, and that fails the whole list rather than just this entry.
                    if (transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz")))
                    {
                        nestedObject = transactionsList.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));

                    }


                    // A missing field in an entry falls back to the shared default rather than
                    // failing, so only wrongly typed values reject the response.
                    String firstValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{|")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{|")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");

                    String secondValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    String thirdValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zs|")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zs|")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    String fourthValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    String fifthValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z{")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z{")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    String sixthValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zs}")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zs}")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");

                    String seventhValue = transactionsList.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zt")) ? transactionsList.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zt")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");

                    // Both nested values fall back to the default when the nested object is
                    // absent, so nestedObject may stay null without harm.
                    String eighthValue = nestedObject != null && nestedObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su")) ? nestedObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    String ninthValue = nestedObject != null && nestedObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz")) ? nestedObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");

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

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zx")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));


                List<BalanceBean> balanceList = new ArrayList<>();

                // Every value here uses getString, so any missing key makes the branch return
                // null.
                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{x"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{~"));

                // required but unused values: a missing one fails the parse
                dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rr"));

                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr|"));
                String fifthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                String sixthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                String seventhValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~s{"));
                JSONArray balanceArray = null;

                // The balance array is optional. When it is absent, balanceList stays empty and is
                // never null.
                if (dataObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{}")))
                {
                    balanceArray = dataObject.getJSONArray(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{}"));

                }

                if (balanceArray != null)
                {
                    for (int i = 0; i < balanceArray.length(); i++)
                    {
                        // A balance entry missing either string fails the whole wallet detail
                        // parse, not just that balance.
                        JSONObject balanceObject = balanceArray.getJSONObject(i);

                        String balanceFirst = balanceObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr}"));
                        String balanceSecond = balanceObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr~"));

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

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("t|r")))
        {
            // stays null while the wallet array is empty; on a bad entry the wallets read so far are returned
            HomeWallet homeWallet = null;

            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                String homeWalletText = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zs~"));
                List<Wallet> wallets = new ArrayList<>();
                JSONArray walletArray = dataObject.getJSONArray(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("yru"));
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
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz")))
                    {
                        fourthValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));
                    }
                    else
                    {
                        fourthValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{x")))
                    {
                        eighthValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{x"));
                    }
                    else
                    {
                        eighthValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{~")))
                    {
                        seventhValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{~"));
                    }
                    else
                    {
                        seventhValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t")))
                    {
                        secondValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                    }
                    else
                    {
                        secondValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu")))
                    {
                        firstValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                    }
                    else
                    {
                        firstValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su")))
                    {
                        thirdValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                    }
                    else
                    {
                        thirdValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rr")))
                    {
                        fifthValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rr"));
                    }
                    else
                    {
                        fifthValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }
                    if (walletobj.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~s{")))
                    {
                        sixthValue = walletobj.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~s{"));
                    }
                    else
                    {
                        sixthValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                    }

                    // The last two Wallet slots are never read from this payload, so they are
                    // always the default.
                    Wallet walletBean = new Wallet(firstValue, secondValue, thirdValue, fourthValue, fifthValue,
                            sixthValue, seventhValue, eighthValue,
                            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                            d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"));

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

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007f\u007fr")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));
                String fifthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rr"));
                String sixthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~s{"));
                String ninthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rs"));
                String tenthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rp"));

                // The seventh and eighth Wallet slots are filled with the default, while the ninth
                // and tenth come from the payload. The positions must match the Wallet
                // constructor.
                return new Wallet(firstValue, secondValue, thirdValue, fourthValue, fifthValue, sixthValue,
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"), ninthValue, tenthValue);
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("t}p")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));

                // Only the first four Wallet fields come from the payload. The remaining six are
                // always the default.
                return new Wallet(firstValue, secondValue, thirdValue, fourthValue,
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"),
                        d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z"));
            }
            catch (JSONException e)
            {
                return null;
            }
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z~")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                // Both fees are required. A missing one makes the branch return null.
                String firstFee = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr\u007f"));
                String secondFee = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zrx"));

                return new ETHFeeBean(firstFee, secondFee);
            }
            catch (JSONException e)
            {
            }
            return null;
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z}")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));

                List<BalanceBean> balanceList = new ArrayList<>();

                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{x"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{~"));
                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                String fifthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~rr"));
                String sixthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr|"));
                String seventhValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));

                String eighthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));

                String ninthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~s{"));
                JSONArray balanceArray = null;

                // As in the wallet detail branch, the balance array may be absent, which leaves an
                // empty list. A bad entry returns null.
                if (dataObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{}")))
                {
                    balanceArray = dataObject.getJSONArray(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{}"));

                }

                if (balanceArray != null)
                {
                    for (int i = 0; i < balanceArray.length(); i++)
                    {
                        JSONObject balanceObject = balanceArray.getJSONObject(i);

                        String balanceFirst = balanceObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr}"));
                        String balanceSecond = balanceObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr~"));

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
        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("t~t")))
        {
            try
            {
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                // The values are read out of order and named by their constructor position, so
                // renaming or reordering them changes which field each key lands in.
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                String fifthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zz"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                String fourthValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));


                return new AddressBean(firstValue, secondValue, thirdValue, fourthValue, fifthValue);


            }
            catch (JSONException e)
            {
            }

            return null;
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("tsv")))
        {
            try
            {
                // The payload must be an array. One entry missing any of its five strings discards
                // the whole list, and null is returned.
                JSONArray dataArray = responseObject.getJSONArray(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));
                List<AddressBean> addresses = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++)
                {

                    JSONObject walletObject = dataArray.getJSONObject(i);
                    String firstValue = walletObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));
                    String secondValue = walletObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~}t"));
                    String thirdValue = walletObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("xsu"));
                    String fourthValue = walletObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~su"));
                    String fifthValue = walletObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zz"));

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

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("u|z")))
        {
            try
            {
                // a missing payload ends in the catch below
                JSONObject dataObject = responseObject.optJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r"));

                String firstValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zrz"));
                String secondValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zr{"));
                String thirdValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                String fourthValue = d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                JSONObject nestedObject = dataObject.optJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zrt"));

                // The fourth value is only read when the nested object also carries the third
                // value's key. A nested object without that key leaves both values at the default.
                if (nestedObject != null && nestedObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz")))
                {
                    thirdValue = nestedObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~sz"));
                    fourthValue = nestedObject.has(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zu")) ? nestedObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zu")) : d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|z");
                }

                String fifthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zru"));
                String sixthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{\u007f"));
                String seventhValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("\u007frq"));
                String eighthValue = dataObject.optString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("us{"));
                return new FirmwareBean(firstValue, secondValue, thirdValue, fourthValue
                        , fifthValue, sixthValue, seventhValue, eighthValue);
            }
            catch (Exception e)
            {
            }
            return null;
        }

        if (apiName.equals(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{z\u007f")))
        {
            try
            {
                // The required fields sit two objects deep. If either level is missing, the branch
                // returns null.
                JSONObject dataObject = responseObject.getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("~|r")).getJSONObject(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}zry"));
                String firstValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{{\u007f"));
                String secondValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("us{"));
                String thirdValue = dataObject.getString(d9tcjr56psnmpqne4chhj0hfll.qf6gbog6r9l00656q1lieer5cr("}{zu"));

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
