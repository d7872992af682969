/*
 * Shows a two-page transfer and receive screen on top of BleActivity, and passes password dialog
 * results on to one registered listener. onCreate reads an optional start page from the launch
 * extras. It sets up a toolbar whose back icon finishes the activity, and links a tab bar to a
 * pager with paging turned off. The dialog callbacks log each result and forward it to the
 * listener set last, or only log it when none is set. A native library is loaded when the class is
 * initialised.
 */
package com.tellatro.transaction.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.base.activity.BleActivity
import com.tellatro.base.dialogfragment.InputPasswordFragment
import com.tellatro.dashboard.utils.CustomViewPager
import com.tellatro.transaction.adapter.TransactionViewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.telnenor.security.StringDecoder
import java.util.ArrayList

class TransactionActivity : BleActivity(), InputPasswordFragment.InputPasswordListener {
    private val TAG = TransactionActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, since every findViewById call below looks up views in it.
        setContentView(R.layout.activity_transaction)

        var position: Int? = null
        val b = intent.extras
        if (b != null) {
            position = b.getInt(StringDecoder.decode("}zt{"))
        }
        setSupportActionBar(findViewById(R.id.transaction_activity_toolbar))
        findViewById<Toolbar>(R.id.transaction_activity_toolbar).setNavigationIcon(R.drawable.ic_back_arrow)
        findViewById<Toolbar>(R.id.transaction_activity_toolbar).setNavigationOnClickListener { finish() }
        if (supportActionBar != null)
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The titles are handed to the adapter in this order, so tab 0 is transfer and tab 1 is
        // receive.
        var titleList: MutableList<String> = ArrayList()
        titleList.add(resources.getString(R.string.transfer))
        titleList.add(resources.getString(R.string.receive))
        findViewById<CustomViewPager>(R.id.transaction_activity_viewpager).adapter =
                TransactionViewPagerAdapter(supportFragmentManager, titleList, getIntent())
        // With no extras the first page opens, as getInt gives 0 when the key is absent but extras
        // exist.
        findViewById<CustomViewPager>(R.id.transaction_activity_viewpager).currentItem = position ?: 0
        // Paging is turned off here, and the tab listener below sets currentItem when a tab is
        // picked.
        findViewById<CustomViewPager>(R.id.transaction_activity_viewpager).setPagingEnabled(false)
        findViewById<TabLayout>(R.id.transaction_activity_tabLayout).setupWithViewPager(findViewById<CustomViewPager>(R.id.transaction_activity_viewpager))
        findViewById<TabLayout>(R.id.transaction_activity_tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab?) {
                findViewById<CustomViewPager>(R.id.transaction_activity_viewpager).currentItem = p0?.position as Int
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }
        })
    }

    /**
     * Holds a single listener, so each setter call replaces the one before it.
     */
    private var onPasswordReceivedListener: OnPasswordReceivedListener? = null
    /**
     * Forwards the dialog result only when a listener has been registered.
     */
    override fun onPwdNull() {
        AppLogger.log(this.TAG, StringDecoder.decode("}ztt"))
        if (onPasswordReceivedListener != null) {
            onPasswordReceivedListener!!.onPasswordNull()
        }
    }

    override fun onVerifyPassword(pwd: String?) {
        AppLogger.log(this.TAG, StringDecoder.decode("}ztu"))
        if (onPasswordReceivedListener != null) {
            onPasswordReceivedListener!!.onPasswordVerified(pwd)
        }
    }

    fun setOnPasswordReceivedListener(onPasswordReceivedListener: OnPasswordReceivedListener) {
        this.onPasswordReceivedListener = onPasswordReceivedListener
    }

    interface OnPasswordReceivedListener {
        fun onPasswordNull()
        fun onPasswordVerified(password: String?)
    }

    companion object {
        init {
            // This runs once, when the class is first initialised, before the first instance is
            // created.
            System.loadLibrary(StringDecoder.decode("~sq")) // NDK
        }
    }
}
