/*
 * Builds the tab pager's pages from one Intent, giving each new transfer or receive fragment the
 * same three string extras, while tab count and titles come from the title list.
 */
package com.tellatro.transaction.adapter

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tellatro.transaction.fragment.TransactionReceiveFragment
import com.tellatro.transaction.fragment.TransactionTransferFragment
import com.telnenor.security.StringDecoder

class TransactionViewPagerAdapter(fragmentManager: FragmentManager, private val mTabTitles: List<String>, private val intent: Intent) : FragmentStatePagerAdapter(fragmentManager,  FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // Each pair uses the decoded name both as the bundle key and to read the extra, so the
        // fragments read it back under the same key; a missing extra is stored as null.
        val wallet = StringDecoder.decode("\u007f~q") to intent.getStringExtra(StringDecoder.decode("\u007f~q"))
        val otherERC = StringDecoder.decode("\u007f~p") to intent.getStringExtra(StringDecoder.decode("\u007f~p"))
        val serialNumber = StringDecoder.decode("~s{") to intent.getStringExtra(StringDecoder.decode("~s{"))
        val bundle = bundleOf(wallet, otherERC, serialNumber)
        val transactionTransferFragment: Fragment = TransactionTransferFragment()
        val transactionReceiveFragment: Fragment = TransactionReceiveFragment()
        // Both fragments share one Bundle instance, though only one of them is returned.
        transactionTransferFragment.arguments = bundle
        transactionReceiveFragment.arguments = bundle
        // Position 1 gives the receive page; 0 and every other position give the transfer page.
        return if (position == 1) {
            transactionReceiveFragment
        } else {
            transactionTransferFragment
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabTitles[position]
    }

    /**
     * The page count equals the title count, so each page position has a title at the same index.
     */
    override fun getCount(): Int {
        return mTabTitles.size
    }

}
