/*
 * Adapts a Kotlin lambda to DialogInterface.OnClickListener, passing each click's dialog and
 * button index straight through.
 */
package com.tellatro.transaction.fragment

import android.content.DialogInterface

internal class DialogClickListener(private val function: (di: DialogInterface, i: Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        this.function.invoke(di, i)
    }
}
