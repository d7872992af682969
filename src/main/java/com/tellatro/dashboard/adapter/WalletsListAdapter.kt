/*
 * Binds a nullable list of wallets to RecyclerView rows inflated from item_wallets. For each row,
 * onBindViewHolder fills in the coin type, the name and a fiat balance worded for the currency
 * saved in preferences. For recognized coin types it also sets a coin balance and loads an icon
 * through Glide. Taps go to the single listener registered with setOnWalletsItemClickListener,
 * which is read when the tap happens. Null entries and unrecognized coin types have their views
 * cleared, so recycled rows never keep stale content.
 */
package com.tellatro.dashboard.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellatro.AppLogger
import com.tellatro.R
import com.tellatro.customview.GlideApp
import com.tellatro.dashboard.model.walletListResponse.Wallet
import com.tellatro.settings.utils.CurrencyUtils
import com.tellatro.utils.SPUtils
import com.telnenor.security.StringDecoder

/**
 * walletsList may itself be null and may hold null entries; getItemCount and onBindViewHolder
 * handle both cases.
 */
class WalletsListAdapter(val mContext: Context?, private var walletsList: List<Wallet?>?) :
    RecyclerView.Adapter<WalletsListAdapter.WalletViewHolder>() {

    /**
     * Stays null until setOnWalletsItemClickListener is called; until then, taps on rows do
     * nothing.
     */
    private var walletsListItemClickListener: WalletsListItemClickListener? = null

    /**
     * Caches no child views, so each bind looks every child up again with findViewById.
     */
    class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        /**
         * A null list counts as empty, giving zero rows.
         */
        return walletsList?.size ?: 0
    }

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        // A null entry clears the row's text, icon and click listener, so its row shows nothing
        // the recycled view last held.
        val wallet: Wallet? = walletsList?.get(position)
        if (wallet != null) {
            holder.itemView.findViewById<TextView>(R.id.wallets_list_item_type_textView).text = wallet.coinType
            holder.itemView.findViewById<TextView>(R.id.wallets_list_item_name_textView).text = wallet.name

            // TextUtils.isEmpty is true for both null and empty, so either case shows the
            // no-balance string instead of a currency template.
            holder.itemView.findViewById<TextView>(R.id.wallets_list_item_balance_fmt_textView).text = if (!TextUtils.isEmpty(wallet.balanceFmt)) {
                // The saved currency is read on every bind, with CurrencyUtils.CURRENCY_USD as the
                // default when nothing is stored; any value that matches neither decoded code
                // falls to the USD template.
                when (SPUtils.getString(mContext, StringDecoder.decode("xs{"), CurrencyUtils.CURRENCY_USD)) {
                    StringDecoder.decode("zr{") -> mContext?.getString(R.string.money_unit_aud, wallet.balanceFmt)
                    StringDecoder.decode("z~z") -> mContext?.getString(R.string.money_unit_cny, wallet.balanceFmt)
                    else -> mContext?.getString(R.string.money_unit_usd, wallet.balanceFmt)
                }
            } else {
                mContext?.resources?.getString(R.string.dashboard_no_balance)
            }
            // Only known coin types get an icon loaded
            val iconRequest = when (wallet.coinType) {
                // Each coin branch below sets the coin balance text, stores the icon on the wallet
                // and returns a Glide request; unknown types clear the coin balance text and the
                // icon, and return null.
                StringDecoder.decode("\u007f{p") -> {
                    // A balanceCoin equal to zero shows a fixed decoded value in place of the
                    // number. A null balanceCoin makes the comparison false, so the else branch
                    // passes null to the template. The branches below repeat this rule with their
                    // own templates.
                    holder.itemView.findViewById<TextView>(R.id.wallets_list_item_balance_coin_textView).text =
                        if (wallet.balanceCoin?.toDouble() == 0.0) mContext?.getString(
                            R.string.wallet_adapter_eth_balance_type,
                            StringDecoder.decode("xxs")
                        )
                        else mContext?.getString(
                            R.string.wallet_adapter_eth_balance_type,
                            wallet.balanceCoin
                        )
                    // coinIcon is written onto the wallet object itself and then read back as a
                    // string for Glide to load.
                    wallet.coinIcon = StringDecoder.decode("\u007frw")
                    // GlideApp.with needs a non-null mContext here. The request built here is only
                    // attached to the image view by the into call after the when.
                    GlideApp.with(mContext!!).load(wallet.coinIcon.toString())
                }

                StringDecoder.decode("\u007f{q") -> {
                    holder.itemView.findViewById<TextView>(R.id.wallets_list_item_balance_coin_textView).text =
                        if (wallet.balanceCoin?.toDouble() == 0.0) mContext?.getString(
                            R.string.wallet_adapter_qxe_balance_type,
                            StringDecoder.decode("xxs")
                        )
                        else mContext?.getString(
                            R.string.wallet_adapter_qxe_balance_type,
                            wallet.balanceCoin
                        )
                    // Unlike the other branches, this one stores and loads a drawable resource id
                    // rather than a decoded string, so coinIcon accepts both kinds of value.
                    wallet.coinIcon = R.drawable.ic_telnenor
                    GlideApp.with(mContext!!).load(R.drawable.ic_telnenor)
                }

                StringDecoder.decode("\u007f{v") -> {
                    holder.itemView.findViewById<TextView>(R.id.wallets_list_item_balance_coin_textView).text =
                        if (wallet.balanceCoin?.toDouble() == 0.0) mContext?.getString(
                            R.string.wallet_adapter_ltc_balance_type,
                            StringDecoder.decode("xxs")
                        )
                        else mContext?.getString(
                            R.string.wallet_adapter_ltc_balance_type,
                            wallet.balanceCoin
                        )
                    wallet.coinIcon = StringDecoder.decode("\u007fr{")
                    GlideApp.with(mContext!!).load(wallet.coinIcon.toString())
                }

                StringDecoder.decode("~rw") -> {
                    holder.itemView.findViewById<TextView>(R.id.wallets_list_item_balance_coin_textView).text =
                        if (wallet.balanceCoin?.toDouble() == 0.0) {
                            mContext?.getString(
                                R.string.wallet_adapter_btc_balance_type,
                                StringDecoder.decode("xxs")
                            )
                        } else {
                            mContext?.getString(
                                R.string.wallet_adapter_btc_balance_type,
                                wallet.balanceCoin
                            )
                        }
                    wallet.coinIcon = StringDecoder.decode("\u007fru")
                    GlideApp.with(mContext!!).load(wallet.coinIcon.toString())
                }

                else -> {
                    holder.itemView.findViewById<TextView>(R.id.wallets_list_item_balance_coin_textView).text = null
                    // Clearing cancels any request left from an earlier bind of this recycled view
                    // and empties the image, so a stale icon cannot arrive later.
                    GlideApp.with(holder.itemView).clear(holder.itemView.findViewById<ImageView>(R.id.wallets_list_item_icon_imageView))
                    null
                }
            }

            iconRequest?.into(holder.itemView.findViewById<ImageView>(R.id.wallets_list_item_icon_imageView))

            // The listener field is read at tap time, so a listener set after binding still
            // receives taps; the lambda captures this row's wallet.
            holder.itemView.setOnClickListener {
                walletsListItemClickListener?.walletsItemClicked(wallet)
            }

        } else {
            // Logs the null entry with decoded arguments before the row's views are reset.
            AppLogger.log(StringDecoder.decode("{{r"), StringDecoder.decode("{{s"))
            for (id in intArrayOf(R.id.wallets_list_item_type_textView, R.id.wallets_list_item_name_textView,
                    R.id.wallets_list_item_balance_fmt_textView, R.id.wallets_list_item_balance_coin_textView))
                holder.itemView.findViewById<TextView>(id).text = null
            GlideApp.with(holder.itemView).clear(holder.itemView.findViewById<ImageView>(R.id.wallets_list_item_icon_imageView))
            holder.itemView.setOnClickListener(null)
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
     * so the layout's params are resolved against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_wallets, parent, false)
        return WalletViewHolder(view)
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setOnWalletsItemClickListener(walletsListItemClickListener: WalletsListItemClickListener) {
        this.walletsListItemClickListener = walletsListItemClickListener
    }

    interface WalletsListItemClickListener {
        /**
         * Always receives a non-null wallet, because only non-null entries install a click
         * handler.
         */
        fun walletsItemClicked(wallet: Wallet)
    }
}
