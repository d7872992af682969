/*
 * Builds a two-tab sign-in and sign-up screen. After the layout inflates, onViewCreated fills a
 * ViewPager with SignInSignUpViewPagerAdapter, links the TabLayout to it, and adds a listener that
 * moves the pager to whichever tab is selected.
 */
package com.tellatro.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.login.adapter.SignInSignUpViewPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * A simple [Fragment] subclass.
 */
class LoginFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mTabTitles = ArrayList<String>()
        mTabTitles.add(resources.getString(R.string.sign_in))
        mTabTitles.add(resources.getString(R.string.sign_up2))
        // childFragmentManager ties the page fragments to this fragment's lifecycle rather than
        // the activity's. The list order sets the tabs: the titles at index 0 and 1 match the
        // adapter's SignInFragment and SignUpFragment.
        requireView().findViewById<ViewPager>(R.id.signin_signup_viewpager).adapter = SignInSignUpViewPagerAdapter(childFragmentManager, mTabTitles)
        requireView().findViewById<ViewPager>(R.id.signin_signup_viewpager).currentItem = 0
        // setupWithViewPager takes the tab titles from the adapter's getPageTitle, so the tabs
        // read sign in, then sign up.
        requireView().findViewById<TabLayout>(R.id.signin_signup_tablayout).setupWithViewPager(requireView().findViewById(R.id.signin_signup_viewpager))
        requireView().findViewById<TabLayout>(R.id.signin_signup_tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Selecting tab 1 sets currentItem to 1, which shows SignUpFragment.
                requireView().findViewById<ViewPager>(R.id.signin_signup_viewpager).currentItem = tab!!.position
            }
        })


    }

}
