/*
 * Shows a paged list of the user's wallets loaded from a server, with an empty state that offers a
 * button to open wallet creation. onViewCreated shows the empty state, sets up pull-to-refresh and
 * the list, and asks getWalletsList for page 1. Each page with wallets updates walletsList, the
 * adapter, the click handler and a scroll listener that asks for further pages through
 * loadNextDataFromApi. It also reports the total balance to the host context through
 * WalletBalanceListener. Refresh, the scroll listener and the request all share pageIndex, which
 * holds the last page asked for.
 */
package com.tellatro.dashboard.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tellatro.TellaTroApplication
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.createwallet.activity.SelectCryptoActivity
import com.tellatro.dashboard.adapter.EndlessRecyclerViewScrollListener
import com.tellatro.dashboard.adapter.WalletsListAdapter
import com.tellatro.dashboard.model.walletListResponse.ErrorResponse
import com.tellatro.dashboard.model.walletListResponse.Wallet
import com.tellatro.dashboard.model.walletListResponse.WalletListResponse
import com.tellatro.AppLogger
import com.tellatro.createwallet.activity.ERC20Activity
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.transaction.activity.MyWalletActivity
import com.tellatro.utils.SPUtils
import com.google.gson.Gson
import com.telnenor.security.StringDecoder
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Objects

class WalletsFragment : BaseFragment() {
    private val TAG = WalletsFragment::class.java.simpleName

    /**
     * Created in onViewCreated, so it is null before then; the first adapter setup, each loaded
     * page and each endless scroll listener all use this same instance.
     */
    var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Last page number requested: it starts at 1, refresh sets it back to 1 and
     * loadNextDataFromApi pre-increments it.
     */
    var pageIndex = 1

    /**
     * Number of wallets asked for in each page request.
     */
    private val pageSize = 20

    private var walletsListAdapter: WalletsListAdapter? = null
    /**
     * Wallets from every page loaded so far. It is replaced by the list parsed from page 1, so it
     * is null until then and stays null if that list is missing.
     */
    private var walletsList: MutableList<Wallet>? = null


    private var sessionToken: String? = null

    /**
     * Each getter looks the view up again through view!!, so using one before onCreateView returns
     * or after the view is destroyed throws NullPointerException.
     */
    private val walletsListRecyclerView: RecyclerView
        get() = view!!.findViewById(R.id.wallets_list_recyclerView)

    private val noWalletFoundImageView: AppCompatImageView
        get() = view!!.findViewById(R.id.wallet_screen_no_wallet_imageView)

    private val noWalletFoundTextView: AppCompatTextView
        get() = view!!.findViewById(R.id.wallet_screen_no_wallet_found_textView)

    private val createWalletButton: AppCompatButton
        get() = view!!.findViewById(R.id.wallet_screen_create_wallet_button)

    /**
     * The host context implements this. It gets the total balance after a page with wallets, or a
     * fixed decoded value after an error response.
     */
    interface WalletBalanceListener {
        fun updateBalance(totalBalance: String?)
    }

    private var walletBalanceListener: WalletBalanceListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this, onPrepareOptionsMenu is not called and the notification item stays as the
        // menu defines it.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        sessionToken = SPUtils.getString(mContext, StringDecoder.decode("~|u"), StringDecoder.decode("~|z"))
        val bundle = this.arguments
        // Null when the fragment has no arguments; the value is only logged.
        val event = bundle?.get(StringDecoder.decode("zxs"))
        AppLogger.log(TAG, StringDecoder.decode("{zp") + event)
        // requireNonNull throws NullPointerException with the given message when mContext is null.
        // The cast throws ClassCastException unless the host context implements
        // WalletBalanceListener.
        walletBalanceListener = Objects.requireNonNull<Context>(mContext, StringDecoder.decode("{zq")) as WalletBalanceListener?
        return inflater.inflate(R.layout.fragment_wallets, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val notificationItem = menu.findItem(R.id.dashboard_toolbar_menu_notification)
        notificationItem.isVisible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty state stays until a page with wallets arrives; walletsList is still null here,
        // so the clear inside does nothing.
        showNoWallets(true)

        linearLayoutManager = LinearLayoutManager(mContext)
        // The request is asynchronous, so its callback runs after this method has attached the
        // adapter and layout manager below.
        getWalletsList(pageIndex)

        view.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).setOnRefreshListener({
            // The reload waits one second on the thread that made the Handler, which is the main
            // thread here.
            Handler().postDelayed({
                // A refresh that comes due after the view is gone does nothing.
                if (this.view == null) return@postDelayed
                this.view!!.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).isRefreshing = false
                // Refresh starts the list again from page 1, even after scrolling has loaded
                // later pages.
                pageIndex = 1
                getWalletsList(pageIndex)
            }, 1000)
        })

        // An empty adapter is attached so the list has one before the first response; a response
        // for page 1 puts a new adapter in its place.
        walletsListAdapter = WalletsListAdapter(mContext, ArrayList<Wallet>())
        walletsListRecyclerView.adapter = walletsListAdapter
        walletsListRecyclerView.setHasFixedSize(false)
        walletsListRecyclerView.layoutManager = linearLayoutManager

        createWalletButton.setOnClickListener {
            createWalletScreen()
        }
    }

    /**
     * Builds a new Retrofit client on every call and asks for one page of pageSize wallets in the
     * app language. Here pageIndex is the parameter, which shadows the field, so the callback
     * tests the page this call asked for even if the field changes meanwhile.
     */
    internal fun getWalletsList(pageIndex: Int) {
        val retrofit = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("~|q"), true, mContext)
        val retrofitApiInterface = retrofit?.create(RetrofitApiInterface::class.java)
        val call = retrofitApiInterface?.getWalletList(pageIndex, pageSize, TellaTroApplication.language)

        // The views are looked up through view!!; the callbacks below return before that when the
        // view is already gone.
        view!!.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).isRefreshing = true

        showProgressDialog(StringDecoder.decode("y{z"), false)
        call?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) {
                    dismissProgressDialog()
                    return
                }
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        // The body is parsed into a JSONObject first, so that its keys decide
                        // which model Gson builds from it.
                        val jsonObject = JSONObject(response.body()?.string())
                        // A body with this key is parsed as a wallet list; a body with the key
                        // tested below is parsed as an error, and any other body is only logged.
                        if (jsonObject.has(StringDecoder.decode("~|r"))) {
                            val walletListResponse = Gson().fromJson<WalletListResponse>(jsonObject.toString(), WalletListResponse::class.java)

                            AppLogger.log(TAG, StringDecoder.decode("{yq") + walletListResponse.data.totalBalance)

                            // Unchecked cast of the parsed list; a missing list gives null here.
                            val wallets = walletListResponse.data.wallets as MutableList<Wallet>?
                            // Page 1 starts the list again; a later page is added to its end.
                            if (pageIndex == 1) walletsList = wallets else if (wallets != null) walletsList?.addAll(wallets)
                            // An empty or missing page leaves the current view and total
                            // balance as they were; only the error branch switches to the empty
                            // state.
                            if (!wallets.isNullOrEmpty()) {
                                walletBalanceListener?.updateBalance(walletListResponse.data.totalBalance)
                                showNoWallets(false)
                                // Page 1 gets a new adapter on the list; a later page only redraws
                                // it, so the wallets shown before and the scroll position stay.
                                if (pageIndex == 1) {
                                    walletsListAdapter = WalletsListAdapter(mContext, walletsList)
                                    walletsListRecyclerView.adapter = walletsListAdapter
                                } else walletsListAdapter?.notifyDataSetChanged()
                                walletsListRecyclerView.setHasFixedSize(false)
                                walletsListRecyclerView.layoutManager = linearLayoutManager
                                // Each successful load replaces the scroll listener, so one
                                // listener asks for the next page.
                                walletsListRecyclerView.clearOnScrollListeners()
                                walletsListRecyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(linearLayoutManager) {
                                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                                        loadNextDataFromApi(page)
                                    }
                                })

                                // The click handler is set again after every page with wallets;
                                // for a later page it goes on the same adapter.
                                walletsListAdapter?.setOnWalletsItemClickListener(object : WalletsListAdapter.WalletsListItemClickListener {
                                    override fun walletsItemClicked(wallet: Wallet) {
                                        AppLogger.log(TAG, StringDecoder.decode("{yu") + wallet.name)
                                        val currentIntent: Intent
                                        // Wallets whose coinType equals either decoded value open
                                        // ERC20Activity, and all others open MyWalletActivity. The
                                        // wallet goes with the intent as a JSON string extra.
                                        when (wallet.coinType) {
                                            StringDecoder.decode("\u007f{p"), StringDecoder.decode("\u007f{q") -> currentIntent = Intent(mContext, ERC20Activity::class.java)
                                            else -> currentIntent = Intent(mContext, MyWalletActivity::class.java)
                                        }
                                        currentIntent.putExtra(StringDecoder.decode("\u007f~q"), Gson().toJson(wallet))
                                        startActivity(currentIntent)
                                    }
                                })

                            }
                        } else if (jsonObject.has(StringDecoder.decode("~|s"))) {
                            // An error body shows the server's message, sends a fixed balance text
                            // to the listener and switches to the empty state. That state also
                            // clears walletsList.
                            val errorResponse = Gson().fromJson<ErrorResponse>(jsonObject.toString(), ErrorResponse::class.java)
                            AppLogger.log(TAG, StringDecoder.decode("{yv") + errorResponse.errors?.code)
                            showToast(errorResponse.errors?.message.toString())
                            walletBalanceListener?.updateBalance(StringDecoder.decode("ysu"))
                            showNoWallets(true)
                        } else {
                            // This branch stops the refresh and dismisses the dialog, and the two
                            // lines after the if chain do the same again.
                            view!!.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).isRefreshing = false
                            dismissProgressDialog()
                            AppLogger.log(TAG, StringDecoder.decode("{yw"))
                        }
                        // Runs after every parsed body, whichever of the three branches was taken.
                        view!!.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).isRefreshing = false
                        dismissProgressDialog()
                    }
                } else {
                    // A response that is not successful shows the HTTP status message as the
                    // toast.
                    dismissProgressDialog()
                    view!!.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).isRefreshing = false
                    AppLogger.log(TAG, StringDecoder.decode("{yt"))
                    showToast(response.message())
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Runs on network or conversion failures. The dialog is dismissed before the view
                // check, so it also goes away when the view is already gone.
                dismissProgressDialog()
                if (view == null) return
                view!!.findViewById<SwipeRefreshLayout>(R.id.wallets_swipe_refresh_layout).isRefreshing = false
                showToast(t.message.toString())
            }
        })
    }

    /**
     * The page argument only decides whether to load; the page asked for comes from the field.
     * Example: after page 1 loads, the listener calls this with page 2, so pageIndex goes from 1
     * to 2 and page 2 is requested. The next call moves it from 2 to 3.
     */
    internal fun loadNextDataFromApi(page: Int) {
        AppLogger.log(TAG, StringDecoder.decode("{{t") + page)
        if (page != 1) {
            // Pre-increment advances pageIndex first, so the request asks for the page after the
            // last one loaded. Page 1 is skipped because the first load already fetched it.
            getWalletsList(++pageIndex)
        }
    }

    internal fun showNoWallets(show: Boolean) {
        if (show) {
            AppLogger.log(TAG, StringDecoder.decode("{zs") + show)
            // Clearing walletsList and redrawing the adapter removes every loaded page, so the
            // list is empty if it is shown again.
            walletsList?.clear()
            walletsListAdapter?.notifyDataSetChanged()
            walletsListRecyclerView.visibility = View.GONE
            noWalletFoundImageView.visibility = View.VISIBLE
            noWalletFoundTextView.visibility = View.VISIBLE
            createWalletButton.visibility = View.VISIBLE
        } else {
            walletsListRecyclerView.visibility = View.VISIBLE
            noWalletFoundImageView.visibility = View.GONE
            noWalletFoundTextView.visibility = View.GONE
            createWalletButton.visibility = View.GONE
        }
    }

    /**
     * Opened from the empty-state button to start creating a wallet.
     */
    private fun createWalletScreen() {
        val intent = Intent(mContext, SelectCryptoActivity::class.java)
        startActivity(intent)
    }
}
