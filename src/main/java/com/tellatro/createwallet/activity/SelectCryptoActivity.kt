/*
 * Shows a fixed list of coins to pick from before creating or importing a wallet, with the mode
 * set by an integer extra on the launching intent. onCreate reads that extra into the type field,
 * titles the toolbar to match, builds ten SelectCryptoItemModel entries and hands them to
 * SelectCryptoListAdapter. When the adapter reports a click, the same type field picks the next
 * activity, and the chosen item's coinType travels with it as an extra.
 */
package com.tellatro.createwallet.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.account.activity.ImportWalletActivity
import com.tellatro.base.activity.BaseActivity
import com.tellatro.createwallet.adapter.SelectCryptoListAdapter
import com.tellatro.createwallet.model.SelectCryptoItemModel
import com.telnenor.security.StringDecoder

class SelectCryptoActivity : BaseActivity() {

    private var TAG = SelectCryptoActivity::class.java.simpleName

    /**
     * Mode for this screen: 0 means create and 1 means import. It is a field because the click
     * listener set up at the end of onCreate reads it later, after the intent was parsed.
     */
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.select_crypto_activity)

        // A missing extra falls back to 0, so launching without it opens the create flow.
        type = intent.getIntExtra(StringDecoder.decode("\u007frq"), 0)
        findViewById<Toolbar>(R.id.select_crypto_toolbar).setNavigationIcon(R.drawable.ic_back_arrow)
        // The back arrow closes this screen and returns to whichever activity started it.
        findViewById<Toolbar>(R.id.select_crypto_toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        AppLogger.log(TAG, StringDecoder.decode("\u007frv") + type)
        // Only 0 and 1 set a title; any other value leaves the layout's default title and, in the
        // listener below, makes row clicks start nothing.
        when (type) {
            0 -> findViewById<AppCompatTextView>(R.id.select_crypto_toolbar_title_textView).setText(R.string.create_wallet)
            1 -> findViewById<AppCompatTextView>(R.id.select_crypto_toolbar_title_textView).setText(R.string.import_wallet)
        }
        // Rows appear in the order entries are added here. The fourth entry passes a drawable
        // resource as its first argument where the others pass decoded strings.
        val selectCryptoList: MutableList<SelectCryptoItemModel> = ArrayList()
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("\u007frw"),
                StringDecoder.decode("\u007f{p"), StringDecoder.decode("\u007frt")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("\u007fru"),
                StringDecoder.decode("~rw"), StringDecoder.decode("\u007frz")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("\u007fr{"),
                StringDecoder.decode("\u007f{v"), StringDecoder.decode("x{r")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                R.drawable.ic_telnenor,
                StringDecoder.decode("\u007f{q"), StringDecoder.decode("x{s")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("x{p"),
                StringDecoder.decode("x{q"), StringDecoder.decode("x{v")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("x{w"),
                StringDecoder.decode("x{t"), StringDecoder.decode("x{t")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("x{u"),
                StringDecoder.decode("x{z"), StringDecoder.decode("x{z")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("x{{"),
                StringDecoder.decode("xzr"), StringDecoder.decode("xzs")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("xzp"),
                StringDecoder.decode("xzq"), StringDecoder.decode("xzv")
            )
        )
        selectCryptoList.add(
            SelectCryptoItemModel(
                StringDecoder.decode("xzw"),
                StringDecoder.decode("xzt"), StringDecoder.decode("xzu")
            )
        )
        // The adapter gets this activity as its Context, which it uses for image loading and for
        // its toast.
        val selectCryptoListAdapter = SelectCryptoListAdapter(selectCryptoList, this)
        findViewById<RecyclerView>(R.id.select_crypto_recyclerView).adapter = selectCryptoListAdapter
        findViewById<RecyclerView>(R.id.select_crypto_recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.select_crypto_recyclerView).setHasFixedSize(false)
        selectCryptoListAdapter.setOnCryptoTypeItemClickListener(object :
            SelectCryptoListAdapter.CryptoTypeItemClickListener {
            override fun onCryptoTypeClicked(selectedCryptoItem: SelectCryptoItemModel) {
                // This local shadows the activity's own intent property inside the listener, so
                // the launching intent is not reachable by that name here.
                var intent: Intent?
                when (type) {
                    0 -> {
                        intent = Intent(this@SelectCryptoActivity, CreateWalletActivity::class.java)
                        // Both branches put the coinType under the same decoded key, so the create
                        // and import screens read the chosen coin from one shared extra name.
                        intent.putExtra(StringDecoder.decode("~}t"), selectedCryptoItem.coinType)
                        startActivity(intent)
                    }
                    1 -> {
                        intent = Intent(this@SelectCryptoActivity, ImportWalletActivity::class.java)
                        intent.putExtra(StringDecoder.decode("~}t"), selectedCryptoItem.coinType)
                        startActivity(intent)
                    }
                }
            }

        })
    }
}
