/*
 * Supplies pager pages from an in-memory fragment list that callers fill through addFragments
 * before the pager asks for count and items.
 */
package com.tellatro.dashboard.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class DashBoardPagerAdapter(supportFragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(supportFragmentManager) {
    private val mFragmentList: MutableList<Fragment> = ArrayList()

    fun addFragments(fragment: Fragment) {
        mFragmentList.add(fragment)
    }

    override fun getCount(): Int = mFragmentList.size

    /**
     * A position beyond the added fragments throws IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment = mFragmentList[position]
}
