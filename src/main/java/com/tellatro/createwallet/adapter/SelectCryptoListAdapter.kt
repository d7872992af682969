/*
 * Renders the coin choices built by its caller as rows with an icon, a name and a code, and
 * reports clicks on supported coins to one registered CryptoTypeItemClickListener. Each bind picks
 * the image source from the item's coinType, fills the two text views and attaches a click handler
 * that filters by coinType before calling the listener. Items outside the accepted set show a
 * toast instead of calling back.
 */
package com.tellatro.createwallet.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.tellatro.R
import com.tellatro.createwallet.model.SelectCryptoItemModel
import com.telnenor.security.StringDecoder

class SelectCryptoListAdapter(
    private val selectCryptoList: List<SelectCryptoItemModel>,
    private val mContext: Context
) : RecyclerView.Adapter<SelectCryptoListAdapter.SelectCryptoViewHolder>() {

    /**
     * Null until setOnCryptoTypeItemClickListener is called; a tap on a supported coin before then
     * does nothing.
     */
    private var cryptoTypeItemClickListener: CryptoTypeItemClickListener? = null

    inner class SelectCryptoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = selectCryptoList.size

    override fun onBindViewHolder(holder: SelectCryptoViewHolder, position: Int) {
        val selectCryptoItem = selectCryptoList[position]

        // Items with this one coinType are drawn from the bundled ic_telnenor drawable and their
        // coinIcon is ignored; every other item loads its coinIcon through Glide.
        var requestBuilder: RequestBuilder<Drawable> = if (selectCryptoItem.coinType == StringDecoder.decode("\u007f{q")) {
            Glide.with(mContext).load(R.drawable.ic_telnenor)
        } else {
            Glide.with(mContext).load(selectCryptoItem.coinIcon)
        }

        requestBuilder.into(holder.itemView.findViewById<AppCompatImageView>(R.id.select_crypto_coin_imageView))
        holder.itemView.findViewById<AppCompatTextView>(R.id.select_crypto_coin_title_textView).text =
            selectCryptoItem.coinName
        holder.itemView.findViewById<AppCompatTextView>(R.id.select_crypto_coin_code_textView).text =
            selectCryptoItem.coinType

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Only items whose coinType equals one of these three decoded strings reach the
                // listener; any other coin shows a short toast and opens nothing, whatever mode
                // the caller is in.
                if (selectCryptoItem.coinType == StringDecoder.decode("~rw")
                    || selectCryptoItem.coinType == StringDecoder.decode("\u007f{p")
                    || selectCryptoItem.coinType == StringDecoder.decode("\u007f{v")) {

                    if (cryptoTypeItemClickListener != null) {
                        cryptoTypeItemClickListener!!.onCryptoTypeClicked(
                            selectCryptoItem
                        )
                    }
                } else {
                    Toast.makeText(mContext, StringDecoder.decode("~ss"), Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectCryptoViewHolder {
        return SelectCryptoViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.select_crypto_item, parent, false)
        )
    }

    fun setOnCryptoTypeItemClickListener(cryptoTypeItemClickListener: CryptoTypeItemClickListener) {
        this.cryptoTypeItemClickListener = cryptoTypeItemClickListener
    }

    interface CryptoTypeItemClickListener {
        fun onCryptoTypeClicked(selectedCryptoItem: SelectCryptoItemModel)
    }
}
