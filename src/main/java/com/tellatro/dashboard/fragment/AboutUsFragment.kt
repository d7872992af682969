/*
 * Shows the app's version name on the about screen and hides the toolbar's notification item while
 * this screen is active. The version is read from the package manager in onViewCreated, after the
 * layout from onCreateView exists, and is passed into a formatted string resource.
 */
package com.tellatro.dashboard.fragment

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment

class AboutUsFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets This Fragment Update The ActionBar Options.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about_us, container, false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        var menuItem = menu.findItem(R.id.dashboard_toolbar_menu_notification)
        // Set each time the menu is prepared, since the other dashboard fragments make this same
        // item visible again.
        menuItem.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Version Number
        val pInfo: PackageInfo?
        var version: String? = null
        val pm: PackageManager? = this@AboutUsFragment.mContext?.packageManager

        // When the context or package manager is null, or the lookup throws NameNotFoundException,
        // version stays null and that null is still passed as the format argument below.
        try {
            pInfo = pm?.getPackageInfo(mContext?.packageName.toString(), 0)
            version = pInfo?.versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        val aboutUsVersionTextView = requireView().findViewById<AppCompatTextView>(R.id.about_us_version_textView)
        // Set Version Number
        val versionText = resources.getString(R.string.about_us_version, version)
        aboutUsVersionTextView.text = versionText
    }
}
