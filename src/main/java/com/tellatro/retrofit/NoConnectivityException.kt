/*
 * Carries a localized offline message, read from the resources of the given context.
 */
package com.tellatro.retrofit

import android.content.Context
import com.tellatro.R
import java.io.IOException

class NoConnectivityException(private val mContext: Context?) : IOException() {

    /**
     * Resolved on each read, so it is null when no context was supplied.
     */
    override val message: String?
        get() = mContext?.getString(R.string.no_internet_error_message)
}
