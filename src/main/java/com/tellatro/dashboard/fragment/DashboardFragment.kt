/*
 * Lists top crypto currencies in a paged RecyclerView, fetching each page over Retrofit and
 * appending it as the user scrolls. onCreateView builds the API interface. onViewCreated resets
 * the shared list and page counter, loads page 1 and attaches the endless-scroll listener, and
 * every later page comes from onLoadMore. Each response is mapped into DashBoardGraph rows added
 * to cryptoCoinsList, the same list object the adapter holds, so notifyDataSetChanged alone shows
 * them.
 */
package com.tellatro.dashboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.dashboard.adapter.DashboardGraphAdapter
import com.tellatro.dashboard.adapter.EndlessRecyclerViewScrollListener
import com.tellatro.dashboard.model.DashBoardGraph
import com.tellatro.dashboard.model.DashboardTopCryptoResponseModel
import com.tellatro.retrofit.RetrofitAPIClient
import com.tellatro.retrofit.RetrofitApiInterface
import com.tellatro.settings.utils.CurrencyUtils
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder
import java.math.RoundingMode
import java.net.HttpURLConnection
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardFragment : BaseFragment() {

    private lateinit var TAG: String
    private var retrofitApiInterface: RetrofitApiInterface? = null
    private lateinit var dashboardAdapter: DashboardGraphAdapter
    /**
     * Created once in init and handed to the adapter by reference; it outlives each view, so
     * onViewCreated clears it before reuse.
     */
    private lateinit var cryptoCoinsList: MutableList<DashBoardGraph>
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Last page requested; it is 0 until the first load sets it to 1, then rises by one per
     * onLoadMore.
     */
    private var pageIndex = 0
    private var refresh: Boolean? = false

    init {
        TAG = DashboardFragment::class.java.simpleName
        cryptoCoinsList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets This Fragment Update The ActionBar Options.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Retrofit - API Interface
        retrofitApiInterface = RetrofitAPIClient.buildRetrofitClient(StringDecoder.decode("{yr"), false, mContext)
                ?.create(RetrofitApiInterface::class.java)

        // Get Passed Refresh
        val bundle = arguments
        // Stays false when the key is absent and becomes null when there are no arguments; the
        // code here only logs it.
        refresh = bundle?.getBoolean(StringDecoder.decode("zxs"), false)
        AppLogger.log(TAG, StringDecoder.decode("{zp") + refresh)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.dashboard_toolbar_menu_notification)
        menuItem.isVisible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ------------------------------------------------------------------------//
        // Top Crypto Currencies
        cryptoCoinsList.clear()
        // The adapter gets the list cleared just above. That list survives a recreated view, so
        // without the clear a return to the screen would show the old rows followed by a second
        // copy of page 1.
        dashboardAdapter = DashboardGraphAdapter(mContext, cryptoCoinsList)
        linearLayoutManager = LinearLayoutManager(mContext)
        val dashboardCryptoCurrenciesRecyclerView = requireView().findViewById<RecyclerView>(R.id.dashboard_crypto_currencies_recyclerView)
        dashboardCryptoCurrenciesRecyclerView.adapter = dashboardAdapter
        dashboardCryptoCurrenciesRecyclerView.setHasFixedSize(false)
        dashboardCryptoCurrenciesRecyclerView.layoutManager = linearLayoutManager
        // Logged before the reset, so it shows the last page reached by the previous view, or 0 on
        // the first one.
        AppLogger.log(TAG, StringDecoder.decode("{ys") + pageIndex)
        pageIndex = 1
        requireView().findViewById<RecyclerView>(R.id.dashboard_crypto_currencies_recyclerView).removeAllViews()

        // Get Top Crypto Currencies
        getTopCryptoCurrencies(pageIndex)
        // Crypto Currencies - Scroll Listener
        linearLayoutManager.let {
            requireView().findViewById<RecyclerView>(R.id.dashboard_crypto_currencies_recyclerView).addOnScrollListener(object : EndlessRecyclerViewScrollListener(it) {

                // Pages follow the fragment's own counter, not the listener's page argument: after
                // the initial page 1, the first call here requests 2 and the next one 3.
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Triggered Only When New Data Needs To Be Appended To The List
                    pageIndex++
                    // Get Top Crypto Currencies
                    getTopCryptoCurrencies(pageIndex)
                }
            })
        }
    }

    private fun getTopCryptoCurrencies(pageIndex: Int) {
        // Get Offline Defaults
        val currency = SPUtils.getString(mContext, StringDecoder.decode("xs{"),
                StringDecoder.decode("zrz"))
        AppLogger.log(TAG, StringDecoder.decode("{zt") + currency)
        // Call Interface
        var topCryptoCoinsCall: Call<List<DashboardTopCryptoResponseModel>>? = null
        // With no API interface the Call stays null, the enqueue below is skipped, and nothing is
        // added or shown.
        if (null != retrofitApiInterface) {
            // Passes the parameter pageIndex, which shadows the field; both callers send the
            // field's current value.
            topCryptoCoinsCall = retrofitApiInterface?.getTopCryptoCoins(
                    currency.lowercase(Locale.getDefault()),
                    StringDecoder.decode("{z{"),
                    10,
                    pageIndex,
                    true
            )
        }

        topCryptoCoinsCall?.enqueue(object : Callback<List<DashboardTopCryptoResponseModel>> {
            override fun onResponse(call: Call<List<DashboardTopCryptoResponseModel>>,
                                    response: Response<List<DashboardTopCryptoResponseModel>>) {
                if (response.isSuccessful) {
                    // isSuccessful accepts any 2xx code, while this check admits only 200, so a
                    // 204 reply, for example, adds no rows.
                    if (response.code() == HttpURLConnection.HTTP_OK) { // -- 200
                        // OK
                        val topCrypto = response.body()
                        // New Crypto Currency
                        // Basic Crypto Information::
                        var cryptoCoin: DashBoardGraph
                        topCrypto?.forEach {
                            cryptoCoin = DashBoardGraph()
                            cryptoCoin.fullName = it.name // Set Name Of Crypto Currency
                            cryptoCoin.name = it.symbol?.uppercase(Locale.getDefault()) // Set Symbol Of Crypto Currency
                            cryptoCoin.imageUrl = it.image // Set Icon Of Crypto Currency
                            // A dot is the decimal separator in every locale, so toDouble reads
                            // the formatted text back.
                            val df = DecimalFormat(StringDecoder.decode("{y{"), DecimalFormatSymbols(Locale.US))
                            // CEILING rounds toward positive infinity at the pattern's precision,
                            // so a positive value is never shown lower and a negative percentage
                            // moves toward zero.
                            df.roundingMode = RoundingMode.CEILING
                            // Price And Price Change Percentage For 24 Hours (1 Day)::-
                            val price = df.format(it.currentPrice).toDouble().toString() // Set Price
                            // The currency preference is read again for each coin. A match with
                            // the decoded value picks the money_unit_cny format, while any other
                            // stored value, or USD when unset, picks money_unit_usd.
                            if (StringDecoder.decode("z~z") == SPUtils.getString(mContext,
                                            StringDecoder.decode("xs{"),
                                            CurrencyUtils.CURRENCY_USD)) {
                                cryptoCoin.price = mContext?.getString(R.string.money_unit_cny, price)
                            } else {
                                cryptoCoin.price = mContext?.getString(R.string.money_unit_usd, price)
                            }

                            cryptoCoin.changePrice = df.format(it.priceChangePercentage24h).toDouble().toString()
                            // Graph Data::
                            val sparklineIn7d = it.sparklineIn7d
                            val graphDataIsEmpty =
                                    null == sparklineIn7d || sparklineIn7d.priceList.isNullOrEmpty()
                            // A null sparkline or an empty price list leaves chartDataList unset
                            // here.
                            if (!graphDataIsEmpty) {
                                // distinct drops every repeated price, not only neighbours, and
                                // keeps first occurrences in order, so [5, 5, 6, 5] becomes [5,
                                // 6]. The list is non-null here because the check above ruled out
                                // null and empty.
                                val graphDataList = sparklineIn7d?.priceList?.distinct()?.toMutableList()
                                cryptoCoin.chartDataList = (ArrayList(graphDataList!!))
                            } // End if graphDataIsEmpty.
                            // --> Add Items To List And Update Adapter::--
                            cryptoCoinsList.add(cryptoCoin)
                        }
                        // Runs once per page after all rows are appended, so the adapter rebinds
                        // the whole list rather than just the new rows.
                        dashboardAdapter.notifyDataSetChanged()
                    } // OK.
                } // Successful.
            }

            // Network or conversion failures land here; an unsuccessful HTTP reply goes to
            // onResponse instead, which adds nothing for it.
            override fun onFailure(call: Call<List<DashboardTopCryptoResponseModel>>, t: Throwable) {
                // Hide Loading Spinner
                dismissProgressDialog()
                // A fragment left before the reply has no host to show the message on.
                if (null != mContext) showToast(t.message.toString())
            }
        })
    } // End getTopCryptoCurrencies.
}
