/*
 * Runs the main screen after sign-in: a side drawer, a bottom navigation bar, a three-page view
 * pager whose swiping is turned off, and a content frame that loadFragment fills. It also binds
 * BluetoothService and, once bound, reconnects to a stored 17-character address. A broadcast
 * receiver reacts to connection-state and data broadcasts. It reassembles multi-packet messages
 * that start with 0xDB and, for a version reply, stores and rebroadcasts the firmware version and
 * type. onCreate must set application and bind the service. onResume then registers the receiver
 * once, and onDestroy tears both down. The receiver and the service connection share
 * mBluetoothLeService, mDeviceAddress, application.appConnected and handler.
 */
package com.tellatro.dashboard.activity

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.tellatro.AppLogger
import com.tellatro.TellaTroApplication
import com.tellatro.R
import com.tellatro.account.fragment.AccountFragment
import com.tellatro.base.activity.BleActivity
import com.tellatro.bluetooth.service.BluetoothService
import com.tellatro.createwallet.activity.SelectCryptoActivity
import com.tellatro.dashboard.adapter.DashBoardPagerAdapter
import com.tellatro.dashboard.fragment.AboutUsFragment
import com.tellatro.dashboard.fragment.CurrenciesExchangeFragment
import com.tellatro.dashboard.fragment.DashboardFragment
import com.tellatro.dashboard.fragment.WalletsFragment
import com.tellatro.dashboard.utils.CustomViewPager
import com.tellatro.login.activity.PrivacyPolicyActivity
import com.tellatro.login.activity.SignInSignUpActivity
import com.tellatro.settings.fragment.SettingsFragment
import com.tellatro.settings.utils.CurrencyUtils
import com.tellatro.utils.DataHandUtils
import com.tellatro.utils.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.infideap.drawerbehavior.AdvanceDrawerLayout
import com.telnenor.analytics.TelnenorAnalytics
import com.telnenor.security.StringDecoder
import java.io.IOException
import java.util.Locale
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Implements both navigation listener interfaces, but only the two side NavigationViews are wired
 * to this class's onNavigationItemSelected. The bottom bar gets its own anonymous listener in
 * onCreate. WalletBalanceListener is served by updateBalance.
 */
class DashBoardActivity : BleActivity(), NavigationView.OnNavigationItemSelectedListener,
        BottomNavigationView.OnNavigationItemSelectedListener, WalletsFragment.WalletBalanceListener {

    /**
     * Set only in onCreateOptionsMenu, so it can still be null while onCreate runs; the ?. calls
     * that toggle the notification item then do nothing.
     */
    private var menus: Menu? = null

    private val TAG = DashBoardActivity::class.java.simpleName
    var mBluetoothLeService: BluetoothService? = null
    private var application: TellaTroApplication? = null
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the activity. It
     * carries the delayed device commands and is cleared in onDestroy.
     */
    val handler = Handler()

    /**
     * Receives the BluetoothService instance asynchronously after bindService in onCreate, and
     * clears it when the service goes away. The receiver below checks the reference before every
     * use.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            mBluetoothLeService = (service as BluetoothService.LocalBinder).service
            // A failed initialize() stops here: the reference stays set, but no automatic
            // reconnect is tried.
            if (mBluetoothLeService != null && !mBluetoothLeService!!.initialize()) {
                AppLogger.log(TAG, StringDecoder.decode("z|t"))
                return
            }
            AppLogger.log(TAG, StringDecoder.decode("z|u"))
            // The stored device address; the second argument is the default returned when nothing
            // was saved.
            val address = SPUtils.getString(this@DashBoardActivity,
                    StringDecoder.decode("\u007fst"), StringDecoder.decode("~|z"))
            if (!TextUtils.isEmpty(address)) {
                AppLogger.log(TAG, StringDecoder.decode("z|z"))
                // 17 is the length of a textual Bluetooth address in the form XX:XX:XX:XX:XX:XX:
                // six hex pairs plus five colons. Any other stored value is ignored. The address
                // is uppercased with the default locale before connecting.
                if (address.length == 17) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService!!.connect(address.uppercase(Locale.getDefault()))
                    }
                }
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            AppLogger.log(TAG, StringDecoder.decode("zss"))
            // Dropping the reference makes every receiver branch that needs the service skip its
            // call until the next bind.
            mBluetoothLeService = null
        }
    }

    /**
     * Guards against a second registerReceiver call in onResume, which runs on every return to
     * this screen.
     */
    private var gattReceiverRegistered = false

    /**
     * Compares each broadcast's action with the same decoded constants that
     * makeGattUpdateIntentFilter registers. So every branch below matches exactly one filtered
     * action.
     */
    private val mGattUpdateReceiver = object : BroadcastReceiver() {

        // Bytes 6 and 7 of the most recent 8-byte packet that starts with 0xDB, echoed back
        // through commandManager.answer when a version reply completes.
        private var data6: Int? = null
        private var data7: Int? = null
        // True while packets are being collected into templeBytes; set by a header packet and
        // cleared once the collected size reaches combineSize.
        private var combine = false
        // Total byte count expected for the message being collected, header included.
        private var combineSize = 0
        // Accumulates the raw packets of one message; it lives in the receiver object, so it
        // persists across broadcasts until reset.
        private var templeBytes = ByteArray(0)

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            AppLogger.log(TAG, StringDecoder.decode("z}r") + action.toString())

            if (StringDecoder.decode("zxp") == action) {
                AppLogger.log(TAG, StringDecoder.decode("z}s"))
                // The address from the extra is kept in mDeviceAddress so the connected branch
                // below can persist it.
                mDeviceAddress = intent.getStringExtra(StringDecoder.decode("z}p"))
                AppLogger.log(TAG, StringDecoder.decode("z}q") + mDeviceAddress)
                if (mBluetoothLeService != null) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService!!.connect(mDeviceAddress)
                    }
                }
            } else if (StringDecoder.decode("zxv") == action) {
                // 断开连接
                if (mBluetoothLeService != null) {
                    mBluetoothLeService?.disconnect()
                }
            } else if (StringDecoder.decode("\u007fyr") == action) {
                // 连接成功
                AppLogger.log(TAG, StringDecoder.decode("\u007fsw"))
                // application is assigned in onCreate, and the receiver is registered only later
                // in onResume, so the !! here has a value.
                application!!.appConnected = true

                SPUtils.putString(this@DashBoardActivity, StringDecoder.decode("~st"), mDeviceAddress)
                // Falls back to the stored address when the broadcast left mDeviceAddress null or
                // empty.
                TellaTroApplication.mac_address = if (TextUtils.isEmpty(mDeviceAddress))
                    SPUtils.getString(this@DashBoardActivity,
                            StringDecoder.decode("\u007fst"), StringDecoder.decode("~|z")) else mDeviceAddress

            } else if (StringDecoder.decode("zxq") == action) {
                // 断开连接
                AppLogger.log(TAG, StringDecoder.decode("z}v"))
                application!!.appConnected = false

            } else if (StringDecoder.decode("\u007fys") == action) {
                AppLogger.log(TAG, StringDecoder.decode("z}w"))

                // The two posts are staggered, language switch at 500 ms and version request at
                // 700 ms, so they go out in that order. The argument is 1 unless the app language
                // equals the decoded constant, in which case it is 0. The version answer comes
                // back later as a data broadcast handled in the branch below.
                handler.postDelayed({
                    commandManager.switchLang(if (TellaTroApplication.language != StringDecoder.decode("z~{")) 1 else 0)
                }, 500)
                handler.postDelayed({ commandManager.version }, 700)
            } else if (StringDecoder.decode("\u007fz{") == action) {
                AppLogger.log(TAG, StringDecoder.decode("z}t"))
                // The raw bytes of one received packet; the extra may be missing.
                val value = intent.getByteArrayExtra(StringDecoder.decode("\u007f}q"))

                AppLogger.log(TAG, "DataHandUtils.bytesToHexStr：" + DataHandUtils.bytesToHexStr(value))
                val list = DataHandUtils.bytesToArrayList(value)
                // An empty packet is dropped before any index is read.
                if (list.size == 0) {
                    return
                }
                if (list[0] != null && list[0] == 0xDB) {
                    if (list.size == 8 && list[1] != null && list[1] == 0x10) {
                        AppLogger.log(TAG, StringDecoder.decode("z}u"))
                    }
                }
                // Any 8-byte packet starting with 0xDB refreshes data6 and data7, including the
                // header that starts a combined message. So those fields are set by the time that
                // message completes.
                if (list[0] != null && list[0] == 0xDB && list.size == 8) {
                    AppLogger.log(TAG, StringDecoder.decode("z}z"))
                    data6 = list[6]
                    data7 = list[7]
                }
                if (list[0] != null && list[0] == 0xDB) {
                    if (list.size == 8 && list[1] != null && list[1] == 0x0) {
                        if (list.size == 8) {
                            // the fourth byte holds the length of the payload that follows the header
                            combineSize = list[3] + 8
                            AppLogger.log(TAG, StringDecoder.decode("\u007f}t") + combineSize)
                            // Example: a header with list[3] = 12 gives combineSize 20. Because
                            // combine is now true, this header is appended below too, so its 8
                            // bytes count toward the 20.
                            combine = true
                        }
                    }

                }
                // Each packet that arrives while combine is true is concatenated onto templeBytes
                // by copying the old buffer and the new packet into a fresh array.
                if (combine && value != null) {
                    val tempBytes1 = templeBytes
                    val tempBytes2 = value
                    val size = templeBytes.size + tempBytes2.size
                    val tempBytes3 = ByteArray(size)
                    System.arraycopy(tempBytes1, 0, tempBytes3, 0, tempBytes1.size)
                    System.arraycopy(tempBytes2, 0, tempBytes3, tempBytes1.size, tempBytes2.size)
                    templeBytes = tempBytes3
                    AppLogger.log(TAG, StringDecoder.decode("z}{") + size)
                    // Collection ends once the buffer reaches or passes the expected size. It is
                    // parsed only when the size matches exactly; in every case the buffer and the
                    // flag are reset below, so an overshooting message is discarded.
                    if (size >= combineSize) {
                        val list = DataHandUtils.bytesToArrayList(templeBytes)
                        AppLogger.log(TAG, StringDecoder.decode("\u007f}z") + DataHandUtils.bytesToHexStr(templeBytes))
                        // A version reply needs the exact length, more than 16 entries, entry 8
                        // equal to 0x05 and entry 10 equal to 0x02. Entries 13 to 16 then hold the
                        // version and the type.
                        if (size == combineSize && list.size > 16 && list[8] != null && list[8] == 0x5) {
                            if (list[10] != null && list[10] == 0x02) {
                                val version_hundreds = list[13]
                                val version_tens = list[14]
                                val type_hundreds = list[15]
                                val type_tens = list[16]

                                commandManager.answer(data6!!, data7!!)

                                // Whole part plus two decimal digits: entries 1 and 23 give 1 +
                                // 23/100 = 1.23.
                                TellaTroApplication.firmware_version = version_hundreds!! +
                                        version_tens!!.toString().toFloat() / 100
                                // Two bytes read high byte first: 0x01 and 0x02 give 1 * 256 + 2 =
                                // 258.
                                TellaTroApplication.firmware_type = type_hundreds!! * 256 + type_tens!!
                                // Both values are saved as strings so they are available after a
                                // restart without querying the device.
                                SPUtils.putString(this@DashBoardActivity,
                                        StringDecoder.decode("z|r"), TellaTroApplication.firmware_version.toString())
                                SPUtils.putString(this@DashBoardActivity,
                                        StringDecoder.decode("z|s"), TellaTroApplication.firmware_type.toString())
                                AppLogger.log(TAG, StringDecoder.decode("z|p") + TellaTroApplication.firmware_version)
                                AppLogger.log(TAG, StringDecoder.decode("z|q") + TellaTroApplication.firmware_type)
                                // Tells other listeners that a new firmware version and type have
                                // been stored.
                                val versionIntent = Intent(StringDecoder.decode("z|v"))
                                sendBroadcast(versionIntent)
                            }
                        }
                        combine = false
                        templeBytes = ByteArray(0)
                    }
                }
            }
        }
    }

    /**
     * Opened from the notification item in the toolbar menu.
     */
    private fun createWalletScreen() {
        val intent = Intent(this, SelectCryptoActivity::class.java)
        startActivity(intent)
    }

    /**
     * Sets the toolbar title and the bottom-bar state for fragmentItem 1 to 6, with any other
     * value falling back to the dashboard. It then replaces the content frame with a new fragment
     * instance. For items 1 to 3, changeTitle true stops after the header update, so the current
     * fragment stays. Items 4 to 6 ignore changeTitle. No back-stack entry is added, so Back does
     * not return to the previous fragment.
     */
    private fun loadFragment(fragmentItem: Int, changeTitle: Boolean, refresh: Boolean) {
        val key = StringDecoder.decode("zxs")
        val fragment: Fragment
        val fragmentTransaction: FragmentTransaction
        val fragmentClass: Class<*>

        when (fragmentItem) {
            1 -> {
                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_title)

                val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
                bottomNavigation.visibility = View.VISIBLE

                val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
                separatorView.visibility = View.VISIBLE

                if (changeTitle) {
                    return
                }

                // Items 1 and 2 hand refresh to the new fragment under the decoded key; the other
                // items pass no arguments.
                val args = bundleOf(key to refresh)
                fragment = DashboardFragment()
                fragment.arguments = args
                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentClass = DashboardFragment::class.java
            }

            2 -> {
                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_wallet_title)

                val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
                bottomNavigation.visibility = View.VISIBLE

                val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
                separatorView.visibility = View.VISIBLE

                if (changeTitle) {
                    return
                }

                val args = bundleOf(key to refresh)
                fragment = WalletsFragment()
                fragment.arguments = args
                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentClass = WalletsFragment::class.java
            }

            3 -> {
                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_currencies_title)

                if (changeTitle) {
                    return
                }

                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragment = CurrenciesExchangeFragment()
                fragmentClass = CurrenciesExchangeFragment::class.java
            }

            4 -> {
                val viewPager = findViewById<CustomViewPager>(R.id.dashboard_viewPager)
                // Items 4 to 6 hide the pager and the separator with GONE but set the bottom bar
                // to INVISIBLE, so the bar still keeps its layout space.
                viewPager.visibility = View.GONE

                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_account_title)

                val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
                bottomNavigation.visibility = View.INVISIBLE

                val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
                separatorView.visibility = View.GONE

                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragment = AccountFragment()
                fragmentClass = AccountFragment::class.java
            }

            5 -> {
                val viewPager = findViewById<CustomViewPager>(R.id.dashboard_viewPager)
                viewPager.visibility = View.GONE

                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_setting_title)

                val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
                bottomNavigation.visibility = View.INVISIBLE

                val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
                separatorView.visibility = View.GONE

                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragment = SettingsFragment()
                fragmentClass = SettingsFragment::class.java
            }

            6 -> {
                val viewPager = findViewById<CustomViewPager>(R.id.dashboard_viewPager)
                viewPager.visibility = View.GONE

                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_about_us_title)

                val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
                bottomNavigation.visibility = View.INVISIBLE

                val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
                separatorView.visibility = View.GONE

                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragment = AboutUsFragment()
                fragmentClass = AboutUsFragment::class.java
            }

            else -> {
                val titleTextView = findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title)
                titleTextView.text = getString(R.string.dashboard_title)

                val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
                bottomNavigation.visibility = View.VISIBLE

                val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
                separatorView.visibility = View.VISIBLE

                fragmentTransaction = supportFragmentManager.beginTransaction()
                fragment = DashboardFragment()
                fragmentClass = DashboardFragment::class.java
            }
        }

        // The simple class name becomes the fragment tag, so a fragment can later be found with
        // findFragmentByTag. commit() schedules the transaction rather than running it at once.
        fragmentTransaction.replace(R.id.dashboard_content_frame, fragment, fragmentClass.simpleName)
        fragmentTransaction.commit()
    }

    /**
     * Must list every action the receiver branches on; an action missing here never reaches
     * onReceive.
     */
    private fun makeGattUpdateIntentFilter(): IntentFilter {
        val intentFilter = IntentFilter()
        intentFilter.addAction(StringDecoder.decode("zxp"))
        intentFilter.addAction(StringDecoder.decode("\u007fyr"))
        intentFilter.addAction(StringDecoder.decode("zxq"))
        intentFilter.addAction(StringDecoder.decode("\u007fys"))
        intentFilter.addAction(StringDecoder.decode("zxv"))
        intentFilter.addAction(StringDecoder.decode("\u007fz{"))
        return intentFilter
    }

    @Throws(IOException::class)
    private fun send() {
        val certificatePinner = CertificatePinner.Builder()
                .add(StringDecoder.decode("zxt"), StringDecoder.decode("zxw"))
                .build()
        val client = OkHttpClient.Builder()
                .certificatePinner(certificatePinner)
                .build()
        val request = Request.Builder()
                .url(StringDecoder.decode("zxu"))
                .build()
        client.newCall(request).execute()
    }

    /**
     * Page order is fixed: 0 dashboard, 1 wallets, 2 currencies. The bottom navigation listener in
     * onCreate relies on these indices.
     */
    private fun setUpViewPager() {
        val pagerAdapter = DashBoardPagerAdapter(supportFragmentManager)
        pagerAdapter.addFragments(DashboardFragment())
        pagerAdapter.addFragments(WalletsFragment())
        pagerAdapter.addFragments(CurrenciesExchangeFragment())
        findViewById<CustomViewPager>(R.id.dashboard_viewPager).setPagingEnabled(false)
        findViewById<CustomViewPager>(R.id.dashboard_viewPager).setAdapter(pagerAdapter)
        // A limit of 3 keeps all three pages alive, so switching tabs does not recreate them.
        findViewById<CustomViewPager>(R.id.dashboard_viewPager).setOffscreenPageLimit(3)
        findViewById<CustomViewPager>(R.id.dashboard_viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Passes the page index as the selected item id, both while scrolling and on
                // selection.
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = position
            }

            override fun onPageSelected(position: Int) {

                findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    /**
     * The privacy-policy check comes before setContentView. Starting that activity does not end
     * this onCreate, so the dashboard is still built underneath it. The stored flag defaults to
     * false, so the policy screen opens whenever the value was never saved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mPrefs: SharedPreferences? = getSharedPreferences(StringDecoder.decode("x}t"), MODE_PRIVATE)
        val isFirstTimeOpenApp = mPrefs?.getBoolean(StringDecoder.decode("x}q"), false)
        if (!isFirstTimeOpenApp!!) {
            val reminderIntent = Intent(this, PrivacyPolicyActivity::class.java)
            reminderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            // Overwrites the flags added on the line above with the same two flags, so the result
            // is CLEAR_TOP plus NEW_TASK either way.
            reminderIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

            startActivity(reminderIntent)
        }
        setContentView(R.layout.activity_dash_board)
        // Must be assigned before the receiver can run, because its connection branches
        // dereference application with !!.
        application = getApplication() as TellaTroApplication

        TelnenorAnalytics.isDebug = false
        TelnenorAnalytics.start(applicationContext)

        val toolbar = findViewById<Toolbar>(R.id.dashboard_toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        val bottomNavigation = findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view)
        bottomNavigation.itemIconTintList = null
        bottomNavigation.visibility = View.VISIBLE

        val separatorView = findViewById<View>(R.id.dashboard_bottom_separator_view)
        separatorView.visibility = View.VISIBLE

        val myBalanceText = findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView)
        myBalanceText.visibility = View.VISIBLE

        val showBalanceText = findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView)
        showBalanceText.visibility = View.VISIBLE

        //check ble support
        isBLESupported()
        // The enable dialog is only offered; the service is bound on the next lines whether or not
        // Bluetooth is on.
        if (!isBLEEnabled()) {
            showBLEDialog()
        }
        val gattServiceIntent = Intent(this, BluetoothService::class.java)
        // BIND_AUTO_CREATE starts the service if needed; mServiceConnection is called back later,
        // not during this call.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE)

        //Dashboard code starts here
        val drawer = findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            override fun onDrawerOpened(drawerView: View) {}
            override fun onDrawerClosed(drawerView: View) {}
            override fun onDrawerStateChanged(newState: Int) {}
        })
        // Drawer look: the content behind a start-side drawer is scaled to 0.8 with corner radius
        // 25 and elevation 20, and the scrim is transparent.
        findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout).useCustomBehavior(Gravity.START)
        findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout).setRadius(Gravity.START, 25f)
        findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout).setViewScale(Gravity.START, 0.8f)
        findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout).setViewElevation(Gravity.START, 20f)
        findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout).setScrimColor(Color.TRANSPARENT)
        // Run after the drawer is configured so the toolbar toggle icon matches the drawer's
        // current open or closed state.
        toggle.syncState()

        //BottomNavigationView
        findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                val itemId = item.itemId
                when (itemId) {
                    R.id.menu_wallet -> {
                        findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                        findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                        findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                        findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                        findViewById<CustomViewPager>(R.id.dashboard_viewPager).currentItem = 1
                        findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_wallet_title)
                    }

                    R.id.menu_currencies_exchange -> {
                        findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                        findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                        findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                        findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                        findViewById<CustomViewPager>(R.id.dashboard_viewPager).currentItem = 2

                        findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_currencies_title)
                    }

                    else -> {
                        findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                        findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                        findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                        findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                        findViewById<CustomViewPager>(R.id.dashboard_viewPager).currentItem = 0
                        findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_title)
                    }
                }

                return true
            }
        })

        // The pager gets its adapter only here, after the bottom listener that changes its page is
        // installed.
        setUpViewPager()
        val navigationViewTop = findViewById<NavigationView>(R.id.dashboard_side_navigation_view_top)
        navigationViewTop.setNavigationItemSelectedListener(this)

        val navigationViewBottom = findViewById<NavigationView>(R.id.dashboard_side_navigation_view_bottom)
        navigationViewBottom.setNavigationItemSelectedListener(this)

        // Any extras at all take the wallet branch below; MainPos is read only for logging here,
        // unlike in onNewIntent.
        val bundle = intent.extras
        val MainPos: Int

        if (bundle != null) {
            MainPos = bundle.getInt(StringDecoder.decode("\u007frs"), 0)
            AppLogger.log(TAG, StringDecoder.decode("zx{") + MainPos)

            findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
            findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
            findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_wallet_title)
            findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
            // Loads item 1 into the content frame with refresh false. Selecting menu_wallet on the
            // next line runs the bottom listener, which moves the pager to page 1.
            loadFragment(1, false, false)
            findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = R.id.menu_wallet
            menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = true

        } else {
            // Without extras the pager simply starts on page 0, and no fragment is loaded into the
            // content frame.
            findViewById<CustomViewPager>(R.id.dashboard_viewPager).currentItem = 0
        }
    }

    /**
     * Keeps the menu so the navigation handlers can show or hide the notification item later.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menus = menu
        menuInflater.inflate(R.menu.dashboard_menu_notification, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * All steps share one try block. An exception from one of them, such as unregisterReceiver for
     * a receiver never registered because onResume never ran, skips the steps after it and is
     * ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            AppLogger.log(TAG, StringDecoder.decode("z\u007fr"))
            unbindService(mServiceConnection)
            unregisterReceiver(mGattUpdateReceiver)
            handler.removeCallbacksAndMessages(null)
            application?.let {
                it.appConnected = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Handles both side navigation views. The drawer is closed first, then the item decides what
     * to show. Account, settings and about hide the balance texts and the notification item.
     * Dashboard and wallet restore them. Returning false for unknown items leaves them unselected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        AppLogger.log(StringDecoder.decode("z\u007fv"), StringDecoder.decode("z\u007fq") + item.itemId)
        findViewById<AdvanceDrawerLayout>(R.id.dashboard_advanced_drawer_layout)?.closeDrawer(Gravity.START)

        when (item.itemId) {

            R.id.side_menu_dashboard -> {
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = R.id.menu_dashboard
                findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_title)
                findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                // The side dashboard and wallet entries load content fragments 1 and 2 with
                // refresh false; only onNewIntent requests a refresh.
                loadFragment(1, false, false)
                menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = true

            }

            R.id.side_menu_wallet -> {
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = R.id.menu_wallet
                findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_wallet_title)
                findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                loadFragment(2, false, false)
                menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = true
            }

            R.id.side_menu_account -> {
                AppLogger.log(StringDecoder.decode("z\u007ft"), StringDecoder.decode("z~v"))

                findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.GONE
                // 0 is written as the selected id here.
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = 0
                loadFragment(4, false, false)
                menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = false

            }

            R.id.side_menu_settings -> {
                AppLogger.log(StringDecoder.decode("z\u007ft"), StringDecoder.decode("z\u007fu"))
                findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.GONE
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = 0
                loadFragment(5, false, false)
                menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = false
            }

            R.id.side_menu_logout -> {
                // Dialog buttons are told apart by comparing which.name, the DialogAction enum
                // constant name, with decoded constants.
                MaterialDialog.Builder(this)
                        .title(StringDecoder.decode("z\u007f{"))
                        .content(StringDecoder.decode("z~r"))
                        .positiveText(StringDecoder.decode("z~s"))
                        .negativeText(StringDecoder.decode("z~p"))
                        .onAny(object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                if (StringDecoder.decode("\u007fzu") == which.name) {
                                    // Clears every stored preference, then writes one value back
                                    // before leaving.
                                    SPUtils.clearPreferences(this@DashBoardActivity)
                                    SPUtils.putString(this@DashBoardActivity,
                                            StringDecoder.decode("~|u"), StringDecoder.decode("~|z"))

                                    val intent = Intent(this@DashBoardActivity, SignInSignUpActivity::class.java)
                                    // CLEAR_TASK with NEW_TASK replaces the whole task, so this
                                    // activity is removed and Back does not return to it.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                } else if (StringDecoder.decode("\u007fzz") == which.name) {
                                    dialog.dismiss()
                                }
                            }
                        }).show()
            }

            R.id.side_menu_about_us -> {
                AppLogger.log(StringDecoder.decode("z\u007ft"), StringDecoder.decode("z~w"))
                findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.GONE
                findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = 0
                loadFragment(6, false, false)
                menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = false
            }

            R.id.side_menu_help_center -> {
                try {
                    // Opens the decoded URI with the decoded action. Any exception, such as no
                    // installed app able to handle it, is swallowed and nothing is shown.
                    val mainIntent = Intent(StringDecoder.decode("z\u007fw"), Uri.parse(StringDecoder.decode("z~q")))
                    startActivity(mainIntent)
                } catch (e: Exception) {
                }
            }

            R.id.side_menu_privacy_policy -> {
                try {
                    val mainIntent = Intent(StringDecoder.decode("z\u007fw"), Uri.parse(StringDecoder.decode("z\u007fz")))
                    startActivity(mainIntent)
                } catch (e: Exception) {
                }
            }

            else -> return false
        }

        return true
    }

    /**
     * Runs when the existing instance is brought forward with new extras. MainPos 0 selects
     * menu_dashboard and MainPos 1 selects menu_wallet; both load item 1 with refresh true. Any
     * other value does nothing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.log(TAG, StringDecoder.decode("z~t"))
        val bundle: Bundle? = intent?.getExtras()
        if (bundle != null) {
            val MainPos = bundle.getInt(StringDecoder.decode("\u007frs"), 0)
            AppLogger.log(TAG, StringDecoder.decode("zx{") + MainPos)
            when (MainPos) {
                0 -> {
                    findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                    findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                    findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_title)
                    findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                    loadFragment(1, false, true)
                    findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = R.id.menu_dashboard
                    menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = true
                }

                1 -> {
                    findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
                    findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).visibility = View.VISIBLE
                    findViewById<View>(R.id.dashboard_bottom_separator_view).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.dashboard_toolbar_title).text = getString(R.string.dashboard_wallet_title)
                    findViewById<CustomViewPager>(R.id.dashboard_viewPager).visibility = View.VISIBLE
                    loadFragment(1, false, true)
                    findViewById<BottomNavigationView>(R.id.dashboard_bottom_navigation_view).selectedItemId = R.id.menu_wallet
                    menus?.findItem(R.id.dashboard_toolbar_menu_notification)?.isVisible = true
                }
            }
        }
    }

    /**
     * Only the notification item is handled here; everything else goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.dashboard_toolbar_menu_notification -> {
                AppLogger.log(TAG, StringDecoder.decode("z~u"))
                createWalletScreen()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered once and kept until onDestroy: the screens opened from here broadcast the
        // device to connect to this receiver, and a second registration would deliver each
        // broadcast twice.
        if (!gattReceiverRegistered) {
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter())
            gattReceiverRegistered = true
        }
    }

    /**
     * Called through WalletBalanceListener with a preformatted total. The stored currency defaults
     * to CurrencyUtils.CURRENCY_USD. Only a value equal to the decoded constant uses
     * money_unit_cny; every other value falls back to the money_unit_usd format.
     */
    override fun updateBalance(totalBalance: String?) {
        findViewById<AppCompatTextView>(R.id.dashboard_my_balance_textView).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView).visibility = View.VISIBLE
        val appExtraCurrency = SPUtils.getString(this, StringDecoder.decode("xs{"), CurrencyUtils.CURRENCY_USD)
        val showBalanceText = findViewById<AppCompatTextView>(R.id.dashboard_show_balance_textView)
        showBalanceText.text = if (StringDecoder.decode("z~z") == appExtraCurrency)
            getString(R.string.money_unit_cny, totalBalance) else getString(R.string.money_unit_usd, totalBalance)

    }
}
