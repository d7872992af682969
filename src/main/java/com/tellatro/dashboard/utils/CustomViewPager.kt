/*
 * A ViewPager whose swiping can be switched off: while paging is disabled, both touch handlers
 * return false, so the pager neither intercepts nor consumes touches and its children receive
 * them.
 */
package com.tellatro.dashboard.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    private var pagerEnabled = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (pagerEnabled) super.onInterceptTouchEvent(event) else false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (pagerEnabled) super.onTouchEvent(event) else false
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagerEnabled = enabled
    }
}
