/*
 * Feeds ParseData JSON built the way server replies are built and checks which replies become
 * beans and which give null. Errors need both of their fields and users need six. Transactions and
 * wallets take a default for each missing field. A bad list entry, an empty wallet list or an
 * unknown model name gives null. The last test hands TokenAuthenticator a 401 that already has a
 * prior response.
 */
package com.tellatro.retrofit;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.tellatro.account.model.HomeWallet;
import com.tellatro.account.model.Wallet;
import com.tellatro.bean.ErrorBean;
import com.tellatro.login.model.UsersBean;
import com.tellatro.transaction.model.Transaction;
import com.telnenor.security.StringDecoder;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Server replies as the screens hand them to ParseData, their fields named by the same keys, and a 401 as OkHttp hands it to TokenAuthenticator. */
@RunWith(RobolectricTestRunner.class)
public class ParseDataTest {

    /**
     * The value a parsed field takes when its key is missing.
     */
    private static final String D = k("~|z");
    private final ParseData parseData = new ParseData();

    private static String k(String key) {
        return StringDecoder.decode(key);
    }

    /** An object of key/value pairs, each key given as its hidden key. */
    private static JSONObject obj(Object... pairs) throws Exception {
        JSONObject object = new JSONObject();
        // Keys sit at even indexes and values at odd ones. An odd-length argument list fails at
        // pairs[i + 1], and a key that is not a String fails the cast.
        for (int i = 0; i < pairs.length; i += 2) object.put(k((String) pairs[i]), pairs[i + 1]);
        return object;
    }

    @Test
    public void errorNeedsBothItsFields() throws Exception {
        JSONObject error = obj("xsr", "E1", "~~t", "bad");
        assertEquals(new ErrorBean("E1", "bad"), parseData.parseErrors(obj("~|s", error)));
        // With one field removed, the same reply gives null rather than a bean with a null field.
        error.remove(k("~~t"));
        assertNull(parseData.parseErrors(obj("~|s", error)));
    }

    @Test
    public void userNeedsSixFieldsAndTakesTheLastTwoAsEmptyWhenMissing() throws Exception {
        JSONObject user = obj("xsu", "1", "xsz", "555", "~su", "Ann", "~|u", "t", "{zu", "USD", "xrr", "en");
        // The bean takes the six given fields in order, and takes "" for the two fields whose keys
        // are absent.
        assertEquals(new UsersBean("1", "555", "Ann", "t", "USD", "en", "", ""),
                parseData.parseData(obj("~|r", user), k("xr{")));
        user.remove(k("xrr"));
        assertNull(parseData.parseData(obj("~|r", user), k("xr{")));
    }

    @Test
    public void transactionFieldsDefaultWhenMissingButANestedNonObjectFailsTheList() throws Exception {
        JSONArray list = new JSONArray().put(obj("}{{|", "5", "~sz", obj("~su", "Bob")));
        assertEquals(singletonList(new Transaction("5", D, D, D, D, D, D, "Bob", D)),
                parseData.parseData(obj("~|r", list), k("}{zy")));
        // The new entry holds a string where the first entry held an object, so the whole list
        // gives null, not just the first entry.
        list.put(obj("~sz", "addr"));
        assertNull(parseData.parseData(obj("~|r", list), k("}{zy")));
    }

    @Test
    public void homeWalletsKeepTheEntriesReadBeforeABadOneAndNoneMeansNull() throws Exception {
        JSONArray wallets = new JSONArray().put(obj("xsu", "w1")).put("bad");
        HomeWallet home = (HomeWallet) parseData.parseData(obj("~|r", obj("}zs~", "9", "yru", wallets)), k("t|r"));
        // Parsing stops at "bad" but keeps w1, so the home wallet holds one wallet.
        assertEquals(new HomeWallet("9", singletonList(new Wallet("w1", D, D, D, D, D, D, D, D, D))), home);
        assertNull(parseData.parseData(obj("~|r", obj("}zs~", "9", "yru", new JSONArray())), k("t|r")));
    }

    @Test
    public void unknownNameGivesNullAndNoNameThrows() throws Exception {
        assertNull(parseData.parseData(obj("~|r", new JSONObject()), "none"));
        // A null name throws NullPointerException, whereas an unknown name gives null.
        assertThrows(NullPointerException.class, () -> parseData.parseData(new JSONObject(), null));
    }

    @Test
    public void a401AfterARefreshedRetryIsGivenUpWithoutRefreshingAgain() throws Exception {
        Request request = new Request.Builder().url("http://localhost/").build();
        Response first = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("").build();
        // priorResponse marks this 401 as the reply to a request that was already retried; a null
        // from authenticate tells OkHttp to give up.
        Response again = first.newBuilder().priorResponse(first).build();
        assertNull(new TokenAuthenticator(RuntimeEnvironment.getApplication()).authenticate(null, again));
    }
}
