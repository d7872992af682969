/*
 * Offers three backup choices. The toolbar back arrow finishes with result code 1000 and no data.
 * The hardware image also returns 1000, plus an extra holding the int 1. The mobile and SIM card
 * images only show a toast and keep the screen open.
 */
package com.tellatro.createwallet.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.tellatro.R
import com.tellatro.base.activity.BaseActivity
import com.telnenor.security.StringDecoder

class PrivateKeyBackupActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_key_backup)

        setSupportActionBar(findViewById<Toolbar>(R.id.private_key_backup_toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }
        findViewById<Toolbar>(R.id.private_key_backup_toolbar).setNavigationIcon(R.drawable.ic_back_arrow)
        findViewById<Toolbar>(R.id.private_key_backup_toolbar).setNavigationOnClickListener { v ->
            setResult(1000)
            finish()
        }

        findViewById<AppCompatImageView>(R.id.private_key_backup_hardware_imageView).setOnClickListener {
            val returnIntent = Intent()
            returnIntent.putExtra(StringDecoder.decode("\u007fy{"), 1)
            setResult(1000, returnIntent)
            finish()
        }

        findViewById<AppCompatImageView>(R.id.private_key_backup_mobile_imageView).setOnClickListener {
            showToast(StringDecoder.decode("~ss"))
        }

        findViewById<AppCompatImageView>(R.id.private_key_backup_simcard_imageView).setOnClickListener {
            showToast(StringDecoder.decode("~ss"))
        }


    }
}
