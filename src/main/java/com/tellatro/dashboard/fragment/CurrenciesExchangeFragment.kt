/*
 * Shows a screen whose single button opens a web address in another app. The button's listener is
 * attached in onViewCreated, once the inflated layout exists. Each click builds an Intent from a
 * decoded action and a decoded, parsed URI and starts it, and the toolbar's notification item
 * stays visible while this screen is shown.
 */
package com.tellatro.dashboard.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.telnenor.security.StringDecoder

class CurrenciesExchangeFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets This Fragment Update The ActionBar Options.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_currencies_exchange, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        var menuItem = menu.findItem(R.id.dashboard_toolbar_menu_notification)
        menuItem.isVisible = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handle Work For Web App
        val currenciesExchangeWebAppButton = requireView().findViewById<AppCompatButton>(R.id.currencies_exchange_web_app_button)
        currenciesExchangeWebAppButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Any exception from decoding, parsing or startActivity, such as no installed app
                // handling the Intent, is caught, and the click then has no effect.
                try {
                    val urlString = StringDecoder.decode("{yz")
                    val webIntent = Intent(StringDecoder.decode("z\u007fw"), Uri.parse(urlString))
                    startActivity(webIntent)
                } catch (e: Exception) {
                }
            }
        })
    }
}
