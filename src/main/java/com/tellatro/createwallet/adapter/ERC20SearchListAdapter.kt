/*
 * Binds a list of ERC20Data entries to rows showing coin type, address, balance and an icon, and
 * forwards a tapped entry to a listener registered through setOnERC20SearchItemClickListener. The
 * list is held as given and never changed here, so getItemCount always reflects the list passed
 * in. Icons are fetched with GlideApp from each entry's icon value into the row's image view.
 */
package com.tellatro.createwallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.tellatro.R
import com.tellatro.customview.GlideApp
import com.tellatro.transaction.model.ERC20Data
import com.telnenor.security.StringDecoder

class ERC20SearchListAdapter(
    private val erc20CoinsResponseDataList: List<ERC20Data>,
    private val context: Context
) : RecyclerView.Adapter<ERC20SearchListAdapter.SearchViewHolder>() {

    class SearchViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * Stays null until a listener is registered; taps made before then are ignored.
     */
    private var erc20SearchListItemClickListener: ERC20SearchListItemClickListener? = null

    override fun getItemCount(): Int {
       return erc20CoinsResponseDataList.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.coinType)
            .text = erc20CoinsResponseDataList[position].coinType
        holder.itemView.findViewById<AppCompatTextView>(R.id.address)
            .text = erc20CoinsResponseDataList[position].address

        val amount = erc20CoinsResponseDataList[position].balance
        // The amount text is reset on every bind before the check below, because rows are reused
        // and would otherwise keep the previous entry's balance when this entry's balance is
        // skipped.
        holder.itemView.findViewById<AppCompatTextView>(R.id.amount).text = StringDecoder.decode("xxs")
        // Passing false makes the comparison case-sensitive, so only a balance exactly equal to
        // the decoded string keeps the default text.
        if(!amount.equals(StringDecoder.decode("xxp"),false)) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.amount)
                .text = amount
        }

        GlideApp.with(context)
            .load(erc20CoinsResponseDataList[position].icon)
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.coin_icon))

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (erc20SearchListItemClickListener != null)
                    erc20SearchListItemClickListener!!.ercTokenItemClicked(
                        erc20CoinsResponseDataList[position]
                    )
            }

        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_erc20_wallets,
                    parent,
                    false)
        )
    }

    fun setOnERC20SearchItemClickListener(erc20SearchListItemClickListener: ERC20SearchListItemClickListener) {
        this.erc20SearchListItemClickListener = erc20SearchListItemClickListener
    }

    interface ERC20SearchListItemClickListener {
        fun ercTokenItemClicked(datum: ERC20Data)
    }
}
