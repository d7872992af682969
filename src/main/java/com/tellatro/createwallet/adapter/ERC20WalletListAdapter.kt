/*
 * Supplies the rows of a token list, one ERC20Data item per row, showing coin type, address,
 * balance and an icon loaded with Glide. setData swaps in a whole new list and redraws; getView
 * and getItem read the current list by position.
 */
package com.tellatro.createwallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.tellatro.R
import com.tellatro.customview.GlideApp
import com.tellatro.transaction.model.ERC20Data
import com.telnenor.security.StringDecoder

/**
 * The token rows of ERC20Activity's list, drawn as ERC20SearchListAdapter draws its rows.
 */
class ERC20WalletListAdapter(private val context: Context, private var erc20DataList: List<ERC20Data>) : BaseAdapter() {

    fun setData(erc20DataList: List<ERC20Data>) {
        this.erc20DataList = erc20DataList
        notifyDataSetChanged()
    }

    override fun getCount(): Int = erc20DataList.size

    override fun getItem(position: Int): ERC20Data = erc20DataList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_erc20_wallets, parent, false)
        val item = erc20DataList[position]
        view.findViewById<AppCompatTextView>(R.id.coinType).text = item.coinType
        view.findViewById<AppCompatTextView>(R.id.address).text = item.address
        // The amount is reset to a default text first, so a recycled row never keeps the previous
        // item's balance.
        view.findViewById<AppCompatTextView>(R.id.amount).text = StringDecoder.decode("xxs")
        // The balance replaces the default unless it equals this one value, compared
        // case-sensitively.
        if (!item.balance.equals(StringDecoder.decode("xxp"), false)) {
            view.findViewById<AppCompatTextView>(R.id.amount).text = item.balance
        }
        // Glide loads the icon asynchronously and cancels any load still pending for this recycled
        // image view.
        GlideApp.with(context).load(item.icon).into(view.findViewById<AppCompatImageView>(R.id.coin_icon))
        return view
    }
}
