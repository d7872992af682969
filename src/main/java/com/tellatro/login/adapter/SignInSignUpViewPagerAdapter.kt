/*
 * Supplies the two login pages: the page count and titles come from the given list, position 0
 * builds SignInFragment, 1 builds SignUpFragment, and any other position falls back to
 * SignInFragment.
 */
package com.tellatro.login.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.tellatro.login.fragment.SignInFragment
import com.tellatro.login.fragment.SignUpFragment

class SignInSignUpViewPagerAdapter(fragmentManager: FragmentManager, private val mTabTitles: List<String>) :
    FragmentStatePagerAdapter(fragmentManager) {
    override fun getCount(): Int {
        return mTabTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> SignInFragment()
            1 -> SignUpFragment()
            else -> SignInFragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Throws if position is outside the title list.
        return mTabTitles[position]
    }

}
