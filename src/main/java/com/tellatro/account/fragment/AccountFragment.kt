/*
 * Shows the account screen and sends the user on to the wallet, address book or change-password
 * activity. onViewCreated makes this fragment the click listener for three text views. onClick
 * maps the tapped view's id to an Intent for the matching activity. onCreate turns on options-menu
 * handling so that onPrepareOptionsMenu runs, and that method hides the notification item while
 * this fragment is showing.
 */
package com.tellatro.account.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.tellatro.R
import com.tellatro.account.activity.ChangeAccountPasswordActivity
import com.tellatro.account.activity.ManageAddressActivity
import com.tellatro.account.activity.ManageWalletActivity
import com.tellatro.base.fragment.BaseFragment

class AccountFragment : BaseFragment() ,
    View.OnClickListener
{


    override fun onCreate(savedInstanceState: Bundle?) {
        // Without this flag the host does not call onPrepareOptionsMenu for this fragment, so the
        // notification item would not be hidden.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the view itself; container is
        // passed only so the parent's layout params apply.
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    // handles  click listener events
    override fun onClick(v: View?) {
        val intent =
                when (v?.id) {
                    R.id.account_fragment_manage_wallets_textView -> {
                        Intent(activity, ManageWalletActivity::class.java)
                    }
                    R.id.account_fragment_address_book_textView -> {
                        Intent(activity, ManageAddressActivity::class.java)
                    }
                    R.id.account_fragment_change_password_textView -> {
                        Intent(activity, ChangeAccountPasswordActivity::class.java)
                    }
                    else -> {
                        // Any other id, or a null view, returns before startActivity, so only the
                        // three wired text views navigate.
                        return
                    }
                }
            startActivity(intent)
    }

    // This function is used to disable notification icon to visiblity false
    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.dashboard_toolbar_menu_notification)
        item.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // tap listener
        requireView().findViewById<AppCompatTextView>(R.id.account_fragment_manage_wallets_textView)
            .setOnClickListener(this)

        // All three views share this fragment as their listener, and onClick tells them apart by
        // id.
        requireView().findViewById<AppCompatTextView>(R.id.account_fragment_address_book_textView)
            .setOnClickListener(this)

        requireView().findViewById<AppCompatTextView>(R.id.account_fragment_change_password_textView)
            .setOnClickListener(this)
    }

}
