/*
 * Settings screen that sends taps on four text rows through one click handler. The currency and
 * device-management rows open activities, the Bluetooth row asks the hosting dashboard activity to
 * connect, and the language row shows a message. The Bluetooth path casts mContext to that
 * activity and its application context to TellaTroApplication. A device picked in the scan dialog
 * is only logged.
 */
package com.tellatro.settings.fragment

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.tellatro.AppLogger
import com.tellatro.TellaTroApplication
import com.tellatro.R
import com.tellatro.base.fragment.BaseFragment
import com.tellatro.bluetooth.fragment.BluetoothDeviceScanDialogFragment
import com.tellatro.dashboard.activity.DashBoardActivity
import com.tellatro.settings.activity.DeviceManagementActivity
import com.tellatro.settings.activity.SelectCurrencyActivity
import com.telnenor.security.StringDecoder
import java.util.Objects

class SettingsFragment : BaseFragment(), View.OnClickListener, BluetoothDeviceScanDialogFragment.OnDeviceSelectedListener
{
	private val TAG = SettingsFragment::class.java.simpleName


	override fun onCreate(savedInstanceState: Bundle?)
	{
		// Without this, onPrepareOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}


	override fun onPrepareOptionsMenu(menu: Menu)
	{
		// Hides the notification action on this screen; a menu without this id would throw on the
		// next line.
		val item = menu.findItem(R.id.dashboard_toolbar_menu_notification);
		item.isVisible = false;
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View?
	{
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	)
	{
		super.onViewCreated(view, savedInstanceState);
		// onCreateView has returned the layout by now, so requireView has a view to search here.
		requireView().findViewById<AppCompatTextView>(R.id.settings_fragment_select_currency_unit_textView)
			.setOnClickListener(this);
		requireView().findViewById<AppCompatTextView>(R.id.settings_fragment_select_device_management_textView)
			.setOnClickListener(this);
		requireView().findViewById<AppCompatTextView>(R.id.settings_fragment_bluetooth_connection_textView)
			.setOnClickListener(this);
		requireView().findViewById<AppCompatTextView>(R.id.settings_fragment_select_language_textView)
			.setOnClickListener(this)
	}


	override fun onClick(v: View?)
	{
		// A null view or an unmatched id falls into the empty else branch.
		when (v?.id) {
			R.id.settings_fragment_select_currency_unit_textView -> startActivity(
				Intent(
					activity,
					SelectCurrencyActivity::class.java
				)
			);
			R.id.settings_fragment_select_device_management_textView -> startActivity(
				Intent(
					activity,
					DeviceManagementActivity::class.java
				)
			);
			R.id.settings_fragment_bluetooth_connection_textView -> {
				// Connects only while the application reports no connection; requireNonNull throws
				// when the context is missing.
				if (!(Objects.requireNonNull(mContext?.applicationContext,
						StringDecoder.decode("z\u007fs")
					) as TellaTroApplication).appConnected) {
					(Objects.requireNonNull(mContext,
						StringDecoder.decode("}{v}")
					) as DashBoardActivity).handleConnect();
				} else {
					// Already connected, so only a message is shown.
					showToast(StringDecoder.decode("}{v~"));
				}
			}
			R.id.settings_fragment_select_language_textView -> showToast(
				StringDecoder.decode(
					"~ss"
				)
			)
			else -> {
			}
		}
	}


	// Canceling the scan dialog needs no handling here.
	override fun onDialogCanceled()
	{
	}

	override fun onDeviceSelected(
		device: BluetoothDevice?,
		name: String?
	)
	{
		// A null device logs its address as "null".
		AppLogger.log(
			TAG,
			StringDecoder.decode("}{v\u007f") + device?.address
		);


	}
}
