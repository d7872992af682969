/*
 * Lets the user pick one ERC20 token for a wallet and hands it back to the calling screen. On
 * start it requests the token list for the wallet id from the intent and shows it in a
 * RecyclerView. Typing in the edit text narrows the list. Both the full list and every filtered
 * list share one click handler: it returns the chosen ERC20Data with RESULT_OK and closes the
 * screen. The full list is kept in a field that the network callback writes and the text watcher
 * reads. The watcher's adapter swaps rely on the layout manager that is set once the response
 * arrives.
 */
package com.tellatro.createwallet.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellatro.AppLogger
import com.tellatro.TellaTroApplication
import com.tellatro.R
import com.tellatro.base.activity.BaseActivity
import com.tellatro.createwallet.adapter.ERC20SearchListAdapter
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.transaction.model.ERC20CoinsResponse
import com.tellatro.transaction.model.ERC20Data
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ERC20SearchActivity : BaseActivity(), SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    var TAG = ERC20SearchActivity::class.java.simpleName
    /**
     * The full server list, replaced as a whole on a 200 response. It starts empty, so typing
     * before the response arrives shows an empty list.
     */
    private var erc20CoinsResponseDataList: List<ERC20Data> = ArrayList()
    private var sessionToken: String? = null
    private lateinit var walletId: String
    private lateinit var erc20SearchAdapter: ERC20SearchListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_erc20_search)

        sessionToken = SPUtils.getString(this, StringDecoder.decode("~|u"), StringDecoder.decode("~|z"))
        // If the extra is absent, toString() on null yields the text "null", and that text is sent
        // as the wallet id.
        walletId = intent.getStringExtra(StringDecoder.decode("~|v")).toString()



        findViewById<Toolbar>(R.id.erc_search_activity_toolbar).setNavigationIcon(R.drawable.ic_back_arrow)
        findViewById<Toolbar>(R.id.erc_search_activity_toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })


        val search = findViewById<AppCompatEditText>(R.id.erc20_search_editText)


        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Runs on every edit and builds a new adapter from the full list each time. Empty text
            // matches every entry, because startsWith("") is true. For example, typing "us" keeps
            // a coin type "USDT" but not "TUSD". The !! throws if any entry has a null coinType.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                // Keep only tokens whose coin type starts with the typed text, ignoring case
                val filteredList: List<ERC20Data> =
                    erc20CoinsResponseDataList.filter {
                        it.coinType!!.startsWith(
                            p0.toString(),
                            true
                        )
                    }

                erc20SearchAdapter =
                    ERC20SearchListAdapter(filteredList, this@ERC20SearchActivity)
                findViewById<RecyclerView>(R.id.erc_search_activity_recyclerView).adapter = erc20SearchAdapter
                // Each new adapter starts without a click handler, so it must be attached again
                // after every rebuild.
                erc20SearchAdapter.setOnERC20SearchItemClickListener(object :
                    ERC20SearchListAdapter.ERC20SearchListItemClickListener {
                    override fun ercTokenItemClicked(erc20SearchDataItem: ERC20Data) {
                        AppLogger.log(TAG, StringDecoder.decode("~}z"))
                        val returnIntent = Intent()
                        returnIntent.putExtra(StringDecoder.decode("~}{"), erc20SearchDataItem)
                        setResult(Activity.RESULT_OK, returnIntent)
                        finish()
                    }

                })

            }

        })


        getAllErc20TokensList()
    }

    /**
     * Filtering comes from the layout's edit text, not from this SearchView. Its query and close
     * callbacks below only return fixed values.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.erc20_search_list_menu, menu)
        val erc20WalletSearchMenuItem = menu?.findItem(R.id.erc20_wallet_search_menu_item)
        val searchView = erc20WalletSearchMenuItem?.actionView as SearchView
        searchView.queryHint = StringDecoder.decode("~sr")
        searchView.setOnQueryTextListener(this)
        searchView.setOnCloseListener(this)
        // Setting isIconified to false opens the search field at once instead of showing only the
        // icon.
        searchView.isIconified = false

        return true
    }

    /**
     * Returning false leaves the submit to the SearchView's default handling.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        return true
    }

    /**
     * Returning true overrides the SearchView's default close behaviour, which is to clear the
     * text and collapse.
     */
    override fun onClose(): Boolean {
        return true
    }

    /**
     * The request carries the wallet id, the fixed arguments 1 and 300, and the app language. If
     * the client or the call is null, nothing is enqueued.
     */
    private fun getAllErc20TokensList() {
        val retrofit = RetrofitAPIClient.buildRetrofitClient(
            StringDecoder.decode("~|q"), true,
            this
        )
        val apiInterface: RetrofitApiInterface? = retrofit?.create(RetrofitApiInterface::class.java)
        val call: Call<ERC20CoinsResponse>? = apiInterface?.getERC20SearchList(
            walletId = walletId,
            1,
            300,
            TellaTroApplication.language
        )
        // The dialog is shown before the request is enqueued. It is dismissed in onFailure and at
        // the end of onResponse.
        showProgressDialog(StringDecoder.decode("~|t"), false)
        call?.enqueue(object : Callback<ERC20CoinsResponse> {
            override fun onFailure(call: Call<ERC20CoinsResponse>, t: Throwable) {
                dismissProgressDialog()
                showToast(t.message.toString())
            }

            override fun onResponse(
                call: Call<ERC20CoinsResponse>,
                response: Response<ERC20CoinsResponse>
            ) {
                if (response.isSuccessful) {
                    // A 2xx code other than 200 goes to the else branch and shows the HTTP
                    // message. A non-2xx response shows nothing and only dismisses the dialog.
                    if (response.code() == 200) {
                        val coinsResponse = response.body()
                        // A missing body or missing data leaves the list empty.
                        erc20CoinsResponseDataList = coinsResponse?.data ?: ArrayList()
                        AppLogger.log(
                            TAG,
                            StringDecoder.decode("\u007f\u007fv") + erc20CoinsResponseDataList
                        )

                        erc20SearchAdapter =
                            ERC20SearchListAdapter(erc20CoinsResponseDataList,
                                this@ERC20SearchActivity
                            )
                        val recyclerView = findViewById<RecyclerView>(R.id.erc_search_activity_recyclerView)
                        recyclerView.adapter = erc20SearchAdapter
                        // This is the only place the layout manager is set. Adapters installed
                        // later by the text watcher reuse it.
                        recyclerView.layoutManager =
                            LinearLayoutManager(this@ERC20SearchActivity)
                        recyclerView.setHasFixedSize(false)


                        erc20SearchAdapter.setOnERC20SearchItemClickListener(object :
                            ERC20SearchListAdapter.ERC20SearchListItemClickListener {
                            override fun ercTokenItemClicked(erc20SearchDataItem: ERC20Data) {
                                AppLogger.log(TAG, StringDecoder.decode("~}z"))
                                val returnIntent = Intent()
                                returnIntent.putExtra(StringDecoder.decode("~}{"), erc20SearchDataItem)
                                setResult(Activity.RESULT_OK, returnIntent)
                                finish()
                            }
                        })

                    } else {
                        showToast(response.message())
                    }
                }
                // Runs on every onResponse path, whether the response was successful or not.
                dismissProgressDialog()
            }
        })
    }
}
